/*
 * Holds only the crop-shape choice that ImagePicker.setStyle accepts.
 */
package ltd.onestep.learn.Image.imagepicker.view;

/**
 * 裁剪框的形状。多选时不裁剪，只保留设置项
 */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
