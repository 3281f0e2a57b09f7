/*
 * Stores and reads notes in learn_language.db through a generic DAO over NoteModel. The
 * constructor opens the database only to learn its file path, closes it, builds a DbSqlite on that
 * path and creates the note table, so every later call goes through that DAO. Each constructor
 * call overwrites the static context.
 */
package ltd.onestep.learn.Video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import coustom.unity.sqliteutils.DaoFactory;
import coustom.unity.sqliteutils.DbSqlite;
import coustom.unity.sqliteutils.IBaseDao;

import java.util.List;

public class NoteOption {
    /**
     * 上下文
     */
    public static Context mContext;

    private IBaseDao<NoteModel> noteDao;

    public NoteOption(final Context context) {
        mContext = context;
        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase("learn_language.db", Context.MODE_PRIVATE, null);
        DbSqlite dbSqlite = new DbSqlite(context, sqLiteDatabase.getPath());
        sqLiteDatabase.close();
        noteDao = DaoFactory.createGenericDao(dbSqlite, NoteModel.class);
        noteDao.createTable();
    }

    public List<NoteModel> getNotes(int fileId) {
        // Notes are selected by file id and sorted by time tag in the same clause, with the id
        // bound as a string argument.
        List<NoteModel> notes = noteDao.query("file_id=? order by time_tag", new String[]{"" + fileId});
        return notes;
    }

    public void update(NoteModel model) {
        noteDao.update(model, "note_id = ?", "" + model.noteId);
    }

    public void deleteNote(int noteId) {
        noteDao.delete("note_id = ?", "" + noteId);
    }

    public void deleteByFile(int fileId) {
        noteDao.delete("file_id = ?", "" + fileId);
    }

    public long add(NoteModel model) {
        return noteDao.insert(model);
    }
}
