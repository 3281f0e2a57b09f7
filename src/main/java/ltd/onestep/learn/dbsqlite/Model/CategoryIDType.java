/*
 * Integer codes 0 to 8 for content categories; several model classes use one of them as the
 * default of their CategoryID column.
 */
package ltd.onestep.learn.dbsqlite.Model;

public class CategoryIDType {
    public static final int Audio = 0;      // 音频
    public static final int Video = 1;      // 视频
    public static final int Text = 2;       // 文档
    public static final int Picture = 3;    // 图片
    public static final int Record = 4;     // 录音
    public static final int Import = 5;     // 导入
    public static final int Tag = 6;        // 标签
    public static final int TimeRecord = 7; // 时间轴
    public static final int Album = 8;      // 相册
}
