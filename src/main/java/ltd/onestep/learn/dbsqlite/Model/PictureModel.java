/*
 * Maps a picture to a row of the PictureModel table, keyed by a text ID. Its AlbumID and FileID
 * references are held as TEXT columns, and State starts at the synced code.
 */
package ltd.onestep.learn.dbsqlite.Model;

import coustom.unity.sqliteutils.Table;

import java.io.Serializable;

@Table(name = "PictureModel")
public class PictureModel extends DBModel implements Serializable {
    @Table.Column(name = "ID", isPrimaryKey = true, type = "TEXT")
    public String id;

    @Table.Column(name = "CreateTime", isPrimaryKey = false, type = "NUMERIC")
    public long createTime;

    @Table.Column(name = "UpdateTime", isPrimaryKey = false, type = "NUMERIC")
    public long updateTime;

    @Table.Column(name = "Name", isPrimaryKey = false, type = "TEXT")
    public String name;

    /**
     * Has no column annotation, so the path is not declared as part of the table and stays null
     * until code assigns it on the instance.
     */
    public String path;

    @Table.Column(name = "AlbumID", isPrimaryKey = false, type = "TEXT")
    public String albumId;

    @Table.Column(name = "FileID", isPrimaryKey = false, type = "TEXT")
    public String fileID;

    @Table.Column(name = "FileSize", isPrimaryKey = false, type = "NUMERIC")
    public long fileSize;

    @Table.Column(name = "Reserve1", isPrimaryKey = false, type = "TEXT")
    public String reserve1;

    @Table.Column(name = "Reserve2", isPrimaryKey = false, type = "TEXT")
    public String reserve2;

    @Table.Column(name = "Reserve3", isPrimaryKey = false, type = "TEXT")
    public String reserve3;

    @Table.Column(name = "State", isPrimaryKey = false, type = "INTEGER")
    public int state = FileState.LearnStateSync;
}
