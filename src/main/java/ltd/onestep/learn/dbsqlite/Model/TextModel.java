/*
 * Maps a text document to a row of the TextModel table, keyed by a text ID, with CategoryID
 * defaulting to the text category and State to the synced code. Besides the name, nickname, owning
 * user and file size, it stores a current page and a page count, and it carries the same three
 * spare Reserve text columns as the other models.
 */
package ltd.onestep.learn.dbsqlite.Model;

import coustom.unity.sqliteutils.Table;

@Table(name = "TextModel")
public class TextModel extends DBModel {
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

    @Table.Column(name = "UserID", isPrimaryKey = false, type = "TEXT")
    public String userId;

    @Table.Column(name = "CategoryID", isPrimaryKey = false, type = "INTEGER")
    public int categoryID = CategoryIDType.Text;

    @Table.Column(name = "CurrentPage", isPrimaryKey = false, type = "INTEGER")
    public double currentPage;

    @Table.Column(name = "PageCounts", isPrimaryKey = false, type = "INTEGER")
    public double pageCounts;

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
