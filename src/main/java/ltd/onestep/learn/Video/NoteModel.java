/*
 * Maps one row of table t_note: an integer primary key, the owning file's id, a time tag and the
 * note text, the last three declared non-null.
 */
package ltd.onestep.learn.Video;

import coustom.unity.sqliteutils.Table;

@Table(name = "t_note")
public class NoteModel {
    @Table.Column(isPrimaryKey = true, type = "INTEGER", name = "note_id")
    public Integer noteId;
    @Table.Column(isNull = false, type = "INTEGER", name = "file_id")
    public Integer fileId;
    @Table.Column(isNull = false, type = "INTEGER", name = "time_tag")
    public Integer timeTag;
    @Table.Column(isNull = false, type = "TEXT", name = "note_content")
    public String noteContent;
}
