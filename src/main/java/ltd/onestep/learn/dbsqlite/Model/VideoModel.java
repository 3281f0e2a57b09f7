/*
 * Maps a video to a row of the VideoModel table, keyed by a text ID, with the same column set as
 * AudioModel except that CategoryID defaults to the video category. State starts at the synced
 * code.
 */
package ltd.onestep.learn.dbsqlite.Model;

import coustom.unity.sqliteutils.Table;

import java.io.Serializable;

@Table(name = "VideoModel")
public class VideoModel extends DBModel implements Serializable {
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
    public int categoryID = CategoryIDType.Video;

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

    /**
     * Has no column annotation, so it is not declared as part of the table; it starts at 0 and
     * lives only on the instance.
     */
    public int isPlaying = 0;
}
