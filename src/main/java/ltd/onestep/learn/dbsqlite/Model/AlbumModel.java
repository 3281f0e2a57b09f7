/*
 * Maps an album to a row of the AlbumModel table, one public field per column, with each
 * annotation giving the column name and its SQLite storage type. The text ID is the primary key.
 * CategoryID defaults to the picture category and State to the synced code, so a freshly built
 * instance is a synced picture album until a caller changes those fields.
 */
package ltd.onestep.learn.dbsqlite.Model;

import coustom.unity.sqliteutils.Table;

import java.io.Serializable;

@Table(name = "AlbumModel")
public class AlbumModel extends DBModel implements Serializable {
    @Table.Column(name = "ID", isPrimaryKey = true, type = "TEXT")
    public String id;

    @Table.Column(name = "CreateTime", isPrimaryKey = false, type = "NUMERIC")
    public long createTime;

    @Table.Column(name = "UpdateTime", isPrimaryKey = false, type = "NUMERIC")
    public long updateTime;

    @Table.Column(name = "Name", isPrimaryKey = false, type = "TEXT")
    public String name;

    /**
     * Stored picture count; nothing in this class keeps it in step with the PictureModel rows
     * whose AlbumID refers to this album.
     */
    @Table.Column(name = "PicCounts", isPrimaryKey = false, type = "INTEGER")
    public int picCounts;

    @Table.Column(name = "NickName", isPrimaryKey = false, type = "TEXT")
    public String nickName;

    @Table.Column(name = "UserID", isPrimaryKey = false, type = "TEXT")
    public String userId;

    @Table.Column(name = "CategoryID", isPrimaryKey = false, type = "INTEGER")
    public int categoryID = CategoryIDType.Picture;

    @Table.Column(name = "CurrentPage", isPrimaryKey = false, type = "INTEGER")
    public int currentPage;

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
