/*
 * Maps one timed study entry to a row of the TimeRecordModel table. Each entry holds a date in
 * TheDate, a count of seconds starting at 0, the owning user, and a LearnType code in TheType that
 * defaults to recording. State starts at the synced code.
 */
package ltd.onestep.learn.dbsqlite.Model;

import coustom.unity.sqliteutils.Table;

@Table(name = "TimeRecordModel")
public class TimeRecordModel extends DBModel {
    @Table.Column(name = "ID", isPrimaryKey = true, type = "TEXT")
    public String id;

    @Table.Column(name = "TheDate", isPrimaryKey = false, type = "NUMERIC")
    public long theDate;

    @Table.Column(name = "Seconds", isPrimaryKey = false, type = "NUMERIC")
    public long seconds = 0;

    @Table.Column(name = "UserID", isPrimaryKey = false, type = "TEXT")
    public String userId;

    @Table.Column(name = "TheType", isPrimaryKey = false, type = "INTEGER")
    public int theType = LearnType.LearnTypeRecord;

    @Table.Column(name = "Reserve1", isPrimaryKey = false, type = "TEXT")
    public String reserve1;

    @Table.Column(name = "Reserve2", isPrimaryKey = false, type = "TEXT")
    public String reserve2;

    @Table.Column(name = "Reserve3", isPrimaryKey = false, type = "TEXT")
    public String reserve3;

    @Table.Column(name = "State", isPrimaryKey = false, type = "INTEGER")
    public int state = FileState.LearnStateSync;

    @Override
    public String toString() {
        // Builds a one-line dump of id, date, seconds, state, user and the three reserve fields,
        // with the text fields wrapped in single quotes; a null text field prints as null.
        return "TimeRecordModel{" +
                "id='" + id + '\'' +
                ", theDate=" + theDate +
                ", seconds=" + seconds +
                ", state=" + state +
                ", userId='" + userId + '\'' +
                ", reserve1='" + reserve1 + '\'' +
                ", reserve2='" + reserve2 + '\'' +
                ", reserve3='" + reserve3 + '\'' +
                '}';
    }
}
