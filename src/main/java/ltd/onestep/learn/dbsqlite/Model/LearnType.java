/*
 * Activity codes stored in TimeRecordModel's TheType column, defaulting to recording.
 */
package ltd.onestep.learn.dbsqlite.Model;

public class LearnType {
    public static final int LearnTypeRecord = 0;         // 录音
    public static final int LearnTypeListen = 1;         // 收听
}
