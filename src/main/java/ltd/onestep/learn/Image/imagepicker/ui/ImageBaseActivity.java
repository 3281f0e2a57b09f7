package ltd.onestep.learn.Image.imagepicker.ui;

import ltd.onestep.learn.Base.BaseActivity;

/**
 * 图片页面的基类
 */
public class ImageBaseActivity extends BaseActivity {
}
