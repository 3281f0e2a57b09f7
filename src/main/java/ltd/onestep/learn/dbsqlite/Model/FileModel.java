/*
 * Maps a file entry to the t_files table. Its integer file_id is the primary key, and all its
 * other columns are declared non-null TEXT. Unlike most models here it does not extend DBModel,
 * and its play flags such as is_play and is_playing are kept as strings rather than numbers.
 */
package ltd.onestep.learn.dbsqlite.Model;

import coustom.unity.sqliteutils.Table;

@Table(name = "t_files")
public class FileModel {
    @Table.Column(name = "file_id", isPrimaryKey = true, type = "INTEGER")
    public Integer fileId;

    @Table.Column(name = "file_name", isNull = false, type = "TEXT")
    public String fileName;

    @Table.Column(name = "sort", isNull = false, type = "TEXT")
    public String sort;

    @Table.Column(name = "decod_file_name", isNull = false, type = "TEXT")
    public String decodFileName;

    @Table.Column(name = "file_type", isNull = false, type = "TEXT")
    public String fileType;

    @Table.Column(name = "record_file_type", isNull = false, type = "TEXT")
    public String recordFileType;

    @Table.Column(name = "record_file_name", isNull = false, type = "TEXT")
    public String recordFileName;

    @Table.Column(name = "add_time", isNull = false, type = "TEXT")
    public String addTime;

    @Table.Column(name = "is_play", isNull = false, type = "TEXT")
    public String isPlay;

    @Table.Column(name = "is_playing", isNull = false, type = "TEXT")
    public String isPlaying;// 1 正在播放
}
