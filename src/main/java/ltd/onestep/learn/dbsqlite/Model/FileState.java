/*
 * Sync-state codes 0 to 3 that the models store in their State column, defaulting to synced.
 */
package ltd.onestep.learn.dbsqlite.Model;

/**
 * 笔记状态
 */

public class FileState {
    public static final int LearnStateSync = 0;         // 未编辑 即同步
    public static final int LearnStateAdd = 1;          // 添加
    public static final int LearnStateDelete = 2;       // 删除
    public static final int LearnStateEdit = 3;         // 编辑
}
