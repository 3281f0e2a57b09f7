package ltd.onestep.learn.Partition;

import coustom.unity.sqliteutils.Table;

/**
 * Maps to table t_tag. Each row is one time mark within a file.
 */
@Table(name="t_tag")
public class TagModel {

    /**
     *@Column 映射成表的一列。
     * name 列名
     * type 列类型
     * isNull 是否允许为空
     * isPrimaryKey 是否是主键
     */
    @Table.Column(name = "tag_id",type ="INTEGER" ,isPrimaryKey = true )
    public Integer tagId;

    /**
     * fileId may be null in the table, but tagTime may not.
     */
    @Table.Column(name = "file_id", type = "INTEGER", isNull = true)
    public Integer fileId;

    @Table.Column(name = "tag_time", type = "INTEGER", isNull = false)
    public int tagTime;

}
