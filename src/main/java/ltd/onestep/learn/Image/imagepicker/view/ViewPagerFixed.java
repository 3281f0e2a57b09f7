/*
 * Passes both constructors straight to ViewPager, the two-argument one serving XML inflation, and
 * adds no behaviour of its own.
 */
package ltd.onestep.learn.Image.imagepicker.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片翻页
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
