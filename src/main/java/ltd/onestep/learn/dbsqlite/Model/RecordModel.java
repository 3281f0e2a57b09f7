/*
 * Maps a recording to a row of the RecordModel table, keyed by a text ID, with CategoryID
 * defaulting to the record category and State to synced. Beyond the columns it shares with the
 * audio and video models, it stores its sources (SourceID, SourceCategory), the recordings
 * combined into it (CombineIDs), and a segment range (SegmentStart, SegmentEnd). isPlaying carries
 * no column annotation and starts at 0 on each instance.
 */
package ltd.onestep.learn.dbsqlite.Model;

import coustom.unity.sqliteutils.Table;

/**
 * 录音记录
 */
@Table(name = "RecordModel")
public class RecordModel extends DBModel {
    @Table.Column(name = "ID", isPrimaryKey = true, type = "TEXT")
    public String id;

    @Table.Column(name = "CreateTime", isPrimaryKey = false, type = "NUMERIC")
    public long createTime;

    @Table.Column(name = "UpdateTime", isPrimaryKey = false, type = "NUMERIC")
    public long updateTime;

    @Table.Column(name = "Name", isPrimaryKey = false, type = "TEXT")
    public String name;

    @Table.Column(name = "NickName", isPrimaryKey = false, type = "TEXT")
    public String nickName;

    @Table.Column(name = "FileSize", isPrimaryKey = false, type = "NUMERIC")
    public long fileSize;

    @Table.Column(name = "UserID", isPrimaryKey = false, type = "TEXT")
    public String userId;

    @Table.Column(name = "CategoryID", isPrimaryKey = false, type = "INTEGER")
    public int categoryID = CategoryIDType.Record;

    /**
     * Readers must split this one text value to get each source ID; a single source is stored with
     * no separator.
     */
    @Table.Column(name = "SourceID", isPrimaryKey = false, type = "TEXT")
    public String sourceID;    // 数据源 可多个 ，分隔

    @Table.Column(name = "SourceCategory", isPrimaryKey = false, type = "TEXT")
    public int sourceCategory;    // 数据源分类

    @Table.Column(name = "CombineIDs", isPrimaryKey = false, type = "TEXT")
    public String combineIDs;       // 如果包含就是合成的啦

    /**
     * TimeInterval and Duration are REAL columns held as doubles, so fractional values are kept
     * through the table.
     */
    @Table.Column(name = "TimeInterval", isPrimaryKey = false, type = "REAL")
    public double timeInterval;

    @Table.Column(name = "Duration", isPrimaryKey = false, type = "REAL")
    public double duration;

    @Table.Column(name = "Reserve1", isPrimaryKey = false, type = "TEXT")
    public String reserve1;

    @Table.Column(name = "Reserve2", isPrimaryKey = false, type = "TEXT")
    public String reserve2;

    @Table.Column(name = "Reserve3", isPrimaryKey = false, type = "TEXT")
    public String reserve3;

    @Table.Column(name = "State", isPrimaryKey = false, type = "INTEGER")
    public int state = FileState.LearnStateSync;

    @Table.Column(name = "SegmentStart", isPrimaryKey = false, type = "INTEGER")
    public int segmentStart;         // 分段开始位置

    @Table.Column(name = "SegmentEnd", isPrimaryKey = false, type = "INTEGER")
    public int segmentEnd;           // 分段结束位置

    public int isPlaying = 0;
}
