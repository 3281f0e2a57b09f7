/*
 * Supplies ViewPager pages, one FIT_CENTER ImageView per ImageItem, loaded through the ImagePicker
 * singleton's loader. Each page object is the view itself, so the pager adds and removes views
 * directly. A tap is reported as a fraction of the page's size. The image list is held by
 * reference and not copied, so a caller that removes items from it and calls notifyDataSetChanged
 * gets the pages rebuilt.
 */
package ltd.onestep.learn.Image.imagepicker.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import ltd.onestep.learn.Image.imagepicker.ImagePicker;
import ltd.onestep.learn.Image.imagepicker.bean.ImageItem;

/**
 * 大图翻页，每页一张图片，点按时回调
 */
public class ImagePageAdapter extends PagerAdapter {
    private final Activity mActivity;
    private final ArrayList<ImageItem> images;
    /**
     * Read at tap time rather than when the page is built, so a listener set after pages exist
     * still gets taps; while it is null, taps are consumed and dropped.
     */
    private PhotoViewClickListener listener;

    public ImagePageAdapter(Activity activity, ArrayList<ImageItem> images) {
        mActivity = activity;
        this.images = images;
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Needs ImagePicker's loader to be set already; width and height are passed as zero.
        ImagePicker.getInstance().getImageLoader().displayImage(mActivity, images.get(position).path, imageView, 0, 0);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event counts as a tap, so a drag ending on the page also
                // reports one.
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    // Coordinates are divided by the view size, giving 0 to 1 on each axis; for
                    // example, lifting at x 270 on a 540-pixel-wide page gives 0.5.
                    listener.onPhotoTap(v, event.getX() / v.getWidth(), event.getY() / v.getHeight());
                }
                // Returning true consumes every touch event on the page, down included, which is
                // what lets ACTION_UP reach this listener.
                return true;
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the page key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt when the data changes, so a removed image leaves no stale page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface PhotoViewClickListener {
        void onPhotoTap(View view, float x, float y);
    }
}
