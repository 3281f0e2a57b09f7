/*
 * Loads an image file from a local path into an ImageView through Glide, tied to the activity's
 * lifecycle; the grid and the pager both call it through the ImagePicker singleton.
 */
package ltd.onestep.learn.Image.imageloader;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 用 Glide 加载本地图片
 */
public class GlideImageLoader {

    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).into(imageView);
    }
}
