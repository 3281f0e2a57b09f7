/*
 * Holds the picker settings in one process-wide instance that the grid and pager screens read when
 * they run. The select limit and the image loader are the only values kept; every other setter
 * takes its argument and stores nothing.
 */
package ltd.onestep.learn.Image.imagepicker;

import ltd.onestep.learn.Image.imageloader.GlideImageLoader;
import ltd.onestep.learn.Image.imagepicker.view.CropImageView;

/**
 * 图片选择器的设置。这里只做多选：不拍照、不裁剪，裁剪相关的设置只被接收
 */
public class ImagePicker {
    private static ImagePicker mInstance;

    /**
     * Stays null until setImageLoader is called; ImageGridActivity and ImagePageAdapter call
     * displayImage on it directly, so it must be set before those screens open.
     */
    private GlideImageLoader imageLoader;
    /**
     * Read by ImageGridActivity on every tap, so changing it while the grid is open takes effect
     * from the next tap.
     */
    private int selectLimit = 9;

    /**
     * Synchronized lazy creation, so every caller on any thread gets the same instance and sees
     * the same limit and loader.
     */
    public static synchronized ImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public GlideImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setCrop(boolean crop) {
    }

    public void setSaveRectangle(boolean saveRectangle) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    public void setFocusWidth(int focusWidth) {
    }

    public void setFocusHeight(int focusHeight) {
    }

    public void setOutPutX(int outPutX) {
    }

    public void setOutPutY(int outPutY) {
    }
}
