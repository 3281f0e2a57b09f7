/*
 * Maps a tag to a row of the TagModel table, keyed by a text ID and holding a text FileID and a
 * numeric TagTime, with State starting at the synced code.
 */
package ltd.onestep.learn.dbsqlite.Model;

import coustom.unity.sqliteutils.Table;

@Table(name = "TagModel")
public class TagModel extends DBModel {
    @Table.Column(name = "ID", isPrimaryKey = true, type = "TEXT")
    public String id;

    @Table.Column(name = "CreateTime", isPrimaryKey = false, type = "NUMERIC")
    public long createTime;

    @Table.Column(name = "UpdateTime", isPrimaryKey = false, type = "NUMERIC")
    public long updateTime;

    @Table.Column(name = "FileID", isPrimaryKey = false, type = "TEXT")
    public String fileID;

    @Table.Column(name = "TagTime", isPrimaryKey = false, type = "NUMERIC")
    public long tagTime;

    @Table.Column(name = "UserID", isPrimaryKey = false, type = "TEXT")
    public String userId;

    @Table.Column(name = "Reserve1", isPrimaryKey = false, type = "TEXT")
    public String reserve1;

    @Table.Column(name = "Reserve2", isPrimaryKey = false, type = "TEXT")
    public String reserve2;

    @Table.Column(name = "Reserve3", isPrimaryKey = false, type = "TEXT")
    public String reserve3;

    @Table.Column(name = "State", isPrimaryKey = false, type = "INTEGER")
    public int state = FileState.LearnStateSync;

     /**
      * selectType and status have no column annotation, so they are not declared as part of the
      * table; they start at 1 and 0 on each new instance.
      */
     public int selectType = 1;         //  1 可选

     public int status = 0;

}
