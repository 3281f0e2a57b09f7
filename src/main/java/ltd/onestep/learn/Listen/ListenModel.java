/*
 * Maps one row of the t_listen table through Table annotations: an integer primary key, an
 * optional file id, and required status text, start and end integers, and selection type text.
 */
package ltd.onestep.learn.Listen;

import coustom.unity.sqliteutils.Table;

@Table(name = "t_listen")
public class ListenModel {

    @Table.Column(name = "listen_id", type = "INTEGER", isPrimaryKey=true)
    public Integer listenId;

    @Table.Column(name = "file_id", type = "INTEGER",isNull=true)
    public Integer fileId;

    @Table.Column(name = "status", type = "TEXT",isNull=false)
    public String status;

    @Table.Column(name = "start_time", type = "INTEGER",isNull=false)
    public int startTime;

    @Table.Column(name = "end_time", type = "INTEGER",isNull=false)
    public int endTime;

    @Table.Column(name = "select_type", type = "TEXT",isNull=false)
    public String selectType;

}
