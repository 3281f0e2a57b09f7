/*
 * Maps one row per study date in t_time, with the text date as primary key and non-null totals for
 * listened and recorded time.
 */
package ltd.onestep.learn.dbsqlite.Model;

import coustom.unity.sqliteutils.Table;

/**
 * 时间累积表
 */
@Table(name = "t_time")
public class StudyModel {
    @Table.Column(name = "study_date", isPrimaryKey = true, type = "TEXT")
    public String StudyDate;

    @Table.Column(name = "listened_time", isNull = false, type = "NUMERIC")
    public long ListenedTime;

    @Table.Column(name = "recorded_time", isNull = false, type = "NUMERIC")
    public long RecordedTime;

}
