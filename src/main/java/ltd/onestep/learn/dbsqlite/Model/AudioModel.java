/*
 * Maps an audio item to a row of the AudioModel table, each annotated field naming its column and
 * SQLite storage type, with the text ID as primary key. CategoryID starts at the audio category
 * and State at the synced code.
 */
package ltd.onestep.learn.dbsqlite.Model;

import coustom.unity.sqliteutils.Table;

import java.io.Serializable;

@Table(name = "AudioModel")
public class AudioModel extends DBModel implements Serializable {
    @Table.Column(name = "ID", isPrimaryKey = true, type = "TEXT")
    public String id;

    @Table.Column(name = "CreateTime", isPrimaryKey = false, type = "NUMERIC")
    public long createTime;

    @Table.Column(name = "UpdateTime", isPrimaryKey = false, type = "NUMERIC")
    public long updateTime;

    @Table.Column(name = "Name", isPrimaryKey = false, type = "TEXT")
    public String name;

    @Table.Column(name = "FileSize", isPrimaryKey = false, type = "NUMERIC")
    public long fileSize;

    @Table.Column(name = "NickName", isPrimaryKey = false, type = "TEXT")
    public String nickName;

    @Table.Column(name = "UserID", isPrimaryKey = false, type = "TEXT")
    public String userId;

    @Table.Column(name = "CategoryID", isPrimaryKey = false, type = "INTEGER")
    public int categoryID = CategoryIDType.Audio;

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
    public int state = FileState.LearnStateSync;    // 同步状态

    /**
     * Has no column annotation, so it is not declared as part of the table; it starts at 0 on
     * every new instance.
     */
    public int isPlaying = 0;
}
