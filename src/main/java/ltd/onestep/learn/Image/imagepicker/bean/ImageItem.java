/*
 * Describes one picked image; it is Serializable so lists of these travel between screens as
 * Intent extras. Equality and hash depend only on the path.
 */
package ltd.onestep.learn.Image.imagepicker.bean;

import java.io.Serializable;

/**
 * 一张图片：名称、路径、大小（字节）、添加时间（毫秒）
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public long addTime;

    /**
     * 路径相同即为同一张图片
     */
    @Override
    public boolean equals(Object o) {
        // An item whose path is null equals nothing, not even itself, so list contains and remove
        // never match it.
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, giving 0 for a null path, so equal items always
        // share a hash.
        return path == null ? 0 : path.hashCode();
    }
}
