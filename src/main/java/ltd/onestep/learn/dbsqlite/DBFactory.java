/*
 * Keeps one shared connection to the "learn_language.db" SQLite database and sends create,
 * schema-update, insert, delete, query and update calls to a generic DAO for one of eight model
 * classes. The class is picked either from the runtime type of the model passed in or from an int
 * code compared against CategoryIDType constants. Besides the table rows, it keeps a running
 * record count under the shared-preference key "dbDataCount": inserts raise it and deletes lower
 * it. Callers get the instance through getDBFactory before any other call, and close() clears both
 * static fields so the next getDBFactory opens a fresh connection.
 */
package ltd.onestep.learn.dbsqlite;

import android.content.Context;

import coustom.unity.LogUtil;
import coustom.unity.SharedPreferenceUtils;
import coustom.unity.sqliteutils.DaoFactory;
import coustom.unity.sqliteutils.DbSqlite;

import java.util.ArrayList;
import java.util.List;

import ltd.onestep.learn.dbsqlite.Model.AlbumModel;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.DBModel;
import ltd.onestep.learn.dbsqlite.Model.PictureModel;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;
import ltd.onestep.learn.dbsqlite.Model.TagModel;
import ltd.onestep.learn.dbsqlite.Model.TextModel;
import ltd.onestep.learn.dbsqlite.Model.TimeRecordModel;
import ltd.onestep.learn.dbsqlite.Model.VideoModel;

public class DBFactory {

    /**
     * The single instance, created on first getDBFactory call and reset to null by close().
     */
    private static DBFactory mDbFactory;
    /**
     * Connection shared by every method; it is static so the private constructor can skip
     * reopening it while it is still set.
     */
    private static DbSqlite mDbSqlite;
    private final static String DB_NAME = "learn_language.db";

    /**
     * Returns the same instance until close() runs; the context is only used when the instance has
     * to be created.
     */
    public static DBFactory getDBFactory(Context context){
        if (mDbFactory == null) {
            mDbFactory = new DBFactory(context);
        }
        return mDbFactory;
    }

    /**
     * Opens the database only when no connection is held yet, so a second construction after
     * close() reopens it.
     */
    private DBFactory(Context context) {
        if (mDbSqlite == null)
            mDbSqlite = new DbSqlite(context, DB_NAME, 0);
    }

    /**
     * Closes the connection and nulls both statics; anyone still holding the old instance must
     * call getDBFactory again to get a working connection.
     */
    public void close(){
        if (null != mDbSqlite) {
            mDbSqlite.closeDB();
        }
        mDbSqlite = null;
        mDbFactory = null;
    }

    /**
     * Asks DaoFactory for a DAO for each of the eight model classes in turn and has it create that
     * class's table.
     */
    public void createTable() {
        DaoFactory.createGenericDao(mDbSqlite, AudioModel.class).createTable();
        DaoFactory.createGenericDao(mDbSqlite, VideoModel.class).createTable();
        DaoFactory.createGenericDao(mDbSqlite, AlbumModel.class).createTable();
        DaoFactory.createGenericDao(mDbSqlite, PictureModel.class).createTable();
        DaoFactory.createGenericDao(mDbSqlite, RecordModel.class).createTable();
        DaoFactory.createGenericDao(mDbSqlite, TagModel.class).createTable();
        DaoFactory.createGenericDao(mDbSqlite, TextModel.class).createTable();
        DaoFactory.createGenericDao(mDbSqlite, TimeRecordModel.class).createTable();
    }

    /**
     * Runs each DAO's updateTable for the same eight classes in the same order as createTable.
     */
    public void updateTable(){
        DaoFactory.createGenericDao(mDbSqlite, AudioModel.class).updateTable();
        DaoFactory.createGenericDao(mDbSqlite, VideoModel.class).updateTable();
        DaoFactory.createGenericDao(mDbSqlite, AlbumModel.class).updateTable();
        DaoFactory.createGenericDao(mDbSqlite, PictureModel.class).updateTable();
        DaoFactory.createGenericDao(mDbSqlite, RecordModel.class).updateTable();
        DaoFactory.createGenericDao(mDbSqlite, TagModel.class).updateTable();
        DaoFactory.createGenericDao(mDbSqlite, TextModel.class).updateTable();
        DaoFactory.createGenericDao(mDbSqlite, TimeRecordModel.class).updateTable();
    }

    /**
     * Chooses the DAO by the model's runtime type; a null model or a type outside the eight leaves
     * count at -1, so nothing is inserted and the counter is untouched.
     */
    public long insertModel(DBModel model){
        long count = -1;
        if (model instanceof AudioModel) {
            count = DaoFactory.createGenericDao(mDbSqlite, AudioModel.class).insert(model);
        }else if (model instanceof VideoModel){
            count = DaoFactory.createGenericDao(mDbSqlite, VideoModel.class).insert(model);
        }else if (model instanceof AlbumModel){
            count = DaoFactory.createGenericDao(mDbSqlite, AlbumModel.class).insert(model);
        }else if (model instanceof PictureModel){
            count = DaoFactory.createGenericDao(mDbSqlite, PictureModel.class).insert(model);
        }else if (model instanceof RecordModel){
            count = DaoFactory.createGenericDao(mDbSqlite, RecordModel.class).insert(model);
        }else if (model instanceof TagModel){
            count = DaoFactory.createGenericDao(mDbSqlite, TagModel.class).insert(model);
        }else if (model instanceof TextModel){
            count = DaoFactory.createGenericDao(mDbSqlite, TextModel.class).insert(model);
        }else if (model instanceof TimeRecordModel){
            count = DaoFactory.createGenericDao(mDbSqlite, TimeRecordModel.class).insert(model);
        }
        // Any DAO result other than -1 is treated as one stored row, so the counter goes up by
        // exactly one, e.g. 5 becomes 6.
        if (count != -1){
            int dbDataCount = SharedPreferenceUtils.getInt("dbDataCount", 0);
            dbDataCount = dbDataCount + 1;
            SharedPreferenceUtils.putInt("dbDataCount", dbDataCount);
            LogUtil.i("数据库中记录数增加后：dbDataCount = " + dbDataCount);
        }
        return count;
    }

    /**
     * The DAO is chosen from the first element only, so the whole list is handed to that one
     * class's DAO; a null or empty list returns false without touching the database or the
     * counter.
     */
    public boolean batchInsertModel(List<Object> list){
        if (list == null || list.size() == 0){
            return false;
        }
        boolean result = false;
        if (list.get(0) instanceof AudioModel){
            result = DaoFactory.createGenericDao(mDbSqlite, AudioModel.class).batchInsert(list);
        }else if (list.get(0) instanceof VideoModel){
            result = DaoFactory.createGenericDao(mDbSqlite, VideoModel.class).batchInsert(list);
        }else if (list.get(0) instanceof AlbumModel){
            result = DaoFactory.createGenericDao(mDbSqlite, AlbumModel.class).batchInsert(list);
        }else if (list.get(0) instanceof PictureModel){
            result = DaoFactory.createGenericDao(mDbSqlite, PictureModel.class).batchInsert(list);
        }else if (list.get(0) instanceof RecordModel){
            result = DaoFactory.createGenericDao(mDbSqlite, RecordModel.class).batchInsert(list);
        }else if (list.get(0) instanceof TagModel){
            result = DaoFactory.createGenericDao(mDbSqlite, TagModel.class).batchInsert(list);
        }else if (list.get(0) instanceof TextModel){
            result = DaoFactory.createGenericDao(mDbSqlite, TextModel.class).batchInsert(list);
        }else if (list.get(0) instanceof TimeRecordModel){
            result = DaoFactory.createGenericDao(mDbSqlite, TimeRecordModel.class).batchInsert(list);
        }
        // On success the counter grows by the list size, not by a count from the DAO, e.g. 10
        // stored plus a batch of 3 gives 13.
        if (result){
            int dbDataCount = SharedPreferenceUtils.getInt("dbDataCount", 0);
            dbDataCount = dbDataCount + list.size();
            SharedPreferenceUtils.putInt("dbDataCount", dbDataCount);
            LogUtil.i("数据库中记录批量增加" + list.size() + "，增加后：dbDataCount = " + dbDataCount);
        }
        return result;
    }

    /**
     * Deletes rows whose ID column equals id in the table for the given category code; an unknown
     * code leaves count at 0, so nothing is deleted and the counter is left alone.
     */
    public int deleteModel(int type, String id){
        int count = 0;
        if (type == CategoryIDType.Audio) {
            count = DaoFactory.createGenericDao(mDbSqlite, AudioModel.class).delete("ID = ?", id);
        }else if (type == CategoryIDType.Video){
            count = DaoFactory.createGenericDao(mDbSqlite, VideoModel.class).delete("ID = ?", id);
        }else if (type == CategoryIDType.Album){
            count = DaoFactory.createGenericDao(mDbSqlite, AlbumModel.class).delete("ID = ?", id);
        }else if (type == CategoryIDType.Picture){
            count = DaoFactory.createGenericDao(mDbSqlite, PictureModel.class).delete("ID = ?", id);
        }else if (type == CategoryIDType.Record){
            count = DaoFactory.createGenericDao(mDbSqlite, RecordModel.class).delete("ID = ?", id);
        }else if (type == CategoryIDType.Tag){
            count = DaoFactory.createGenericDao(mDbSqlite, TagModel.class).delete("ID = ?", id);
        }else if (type == CategoryIDType.Text){
            count = DaoFactory.createGenericDao(mDbSqlite, TextModel.class).delete("ID = ?", id);
        }else if (type == CategoryIDType.TimeRecord){
            count = DaoFactory.createGenericDao(mDbSqlite, TimeRecordModel.class).delete("ID = ?", id);
        }
        if (count > 0){
            int dbDataCount = SharedPreferenceUtils.getInt("dbDataCount", 0);
            // The counter is only lowered when it is at least the number deleted, which keeps it
            // from going negative: with 2 stored and 3 deleted it stays at 2 instead of becoming
            // -1.
            if (dbDataCount >= count) {
                dbDataCount = dbDataCount - count;
            }
            SharedPreferenceUtils.putInt("dbDataCount", dbDataCount);
            LogUtil.i("数据库中记录减少后数：dbDataCount = " + dbDataCount);
        }
        return count;
    }

    /**
     * Removes every picture whose AlbumID matches, so one call can delete many rows; the counter
     * drops by that number under the same no-negative rule as deleteModel.
     */
    public int deletePictureModelByAlbumId(String id){
        int count = DaoFactory.createGenericDao(mDbSqlite, PictureModel.class).delete("AlbumID = ?", id);
        if (count > 0){
            int dbDataCount = SharedPreferenceUtils.getInt("dbDataCount", 0);
            if (dbDataCount >= count) {
                dbDataCount = dbDataCount - count;
            }
            SharedPreferenceUtils.putInt("dbDataCount", dbDataCount);
            LogUtil.i("数据库中记录减少后数：dbDataCount = " + dbDataCount);
        }
        return count;
    }

    /**
     * Same as the album variant, but the match is on FileID.
     */
    public int deletePictureModelByFileID(String fileID){
        int count = DaoFactory.createGenericDao(mDbSqlite, PictureModel.class).delete("FileID = ?", fileID);
        if (count > 0){
            int dbDataCount = SharedPreferenceUtils.getInt("dbDataCount", 0);
            if (dbDataCount >= count) {
                dbDataCount = dbDataCount - count;
            }
            SharedPreferenceUtils.putInt("dbDataCount", dbDataCount);
            LogUtil.i("数据库中记录减少后数：dbDataCount = " + dbDataCount);
        }
        return count;
    }

    /**
     * Each category has its own order: most by CreateTime newest first, tags by TagTime ascending,
     * time records by TheDate newest first.
     */
    public List<Object> queryAllModel(int recordType){
        List<Object> models = null;
        if (recordType == CategoryIDType.Audio) {
            models = DaoFactory.createGenericDao(mDbSqlite, AudioModel.class).query(null, null, null, "CreateTime desc");
        }else if (recordType == CategoryIDType.Video){
            models = DaoFactory.createGenericDao(mDbSqlite, VideoModel.class).query(null, null, null, "CreateTime desc");
        }else if (recordType == CategoryIDType.Album){
            models = DaoFactory.createGenericDao(mDbSqlite, AlbumModel.class).query(null, null, null, "CreateTime desc");
        }else if (recordType == CategoryIDType.Picture){
            models = DaoFactory.createGenericDao(mDbSqlite, PictureModel.class).query(null, null, null, "CreateTime desc");
        }else if (recordType == CategoryIDType.Record){
            models = DaoFactory.createGenericDao(mDbSqlite, RecordModel.class).query(null, null, null,  "CreateTime desc");
        }else if (recordType == CategoryIDType.Tag){
            models = DaoFactory.createGenericDao(mDbSqlite, TagModel.class).query(null, null,null,  "TagTime asc");
        }else if (recordType == CategoryIDType.Text){
            models = DaoFactory.createGenericDao(mDbSqlite, TextModel.class).query(null, null, null,  "CreateTime desc");
        }else if (recordType == CategoryIDType.TimeRecord){
            models = DaoFactory.createGenericDao(mDbSqlite, TimeRecordModel.class).query(null, null, null,  "TheDate desc");
        }
        // An unknown category or a null DAO result becomes an empty list, so callers of this
        // method can iterate without a null check; the other query methods here return the DAO
        // result directly.
        if (models == null)
            models = new ArrayList<>();
        return models;
    }

    /**
     * Pictures belonging to one album, newest CreateTime first.
     */
    public List<Object> queryPictureModelByAlbumId(String id){
        List<Object> models = DaoFactory.createGenericDao(mDbSqlite, PictureModel.class)
                .query(null, "AlbumID = ?", new String[]{id}, "CreateTime desc");
        return models;
    }

    /**
     * A sourceCategoryId of -1 means no filter and returns every record; any other value is turned
     * into a string for the SourceCategory match, e.g. 3 becomes "3".
     */
    public List<Object> queryRecordModelBySourceCategoryId(int sourceCategoryId){
        List<Object> models;
        if (sourceCategoryId == -1){
            models = DaoFactory.createGenericDao(mDbSqlite, RecordModel.class).query(null, null, null, "CreateTime desc");
        }else {
            models = DaoFactory.createGenericDao(mDbSqlite, RecordModel.class)
                    .query(null, "SourceCategory = ?", new String[]{sourceCategoryId + ""}, "CreateTime desc");
        }
        return models;
    }

    /**
     * Looks up a record by its ID column and returns the DAO's first match.
     */
    public Object queryRecordModelById(String recordID){
        return DaoFactory.createGenericDao(mDbSqlite, RecordModel.class).queryFirstRecord("ID = ?", recordID);
    }

    /**
     * Looks up a text entry by its ID column and returns the DAO's first match.
     */
    public Object queryTextModelById(String textID){
        return DaoFactory.createGenericDao(mDbSqlite, TextModel.class).queryFirstRecord("ID = ?", textID);
    }

    /**
     * Matches TheDate exactly against the given value as a decimal string and asks for no
     * particular order.
     */
    public List<Object> queryTimeRecordModelByTheDate(long theDate){
        List<Object> models = DaoFactory.createGenericDao(mDbSqlite, TimeRecordModel.class)
                .query(null, "TheDate = ?", new String[]{theDate + ""}, null);
        return models;
    }

    /**
     * Both bounds are inclusive, so rows with TheDate equal to start or end are returned, oldest
     * first; the bounds are logged for tracing.
     */
    public List<Object> queryTimeRecordModelOfThisWeek(long start,long end){
        LogUtil.i("startTheDate = " + start + ";endTheDate = " + end);
        List<Object> models = DaoFactory.createGenericDao(mDbSqlite, TimeRecordModel.class)
                .query(null, "TheDate >= ? and TheDate <= ?",
                new String[]{start + "", end + ""}, "TheDate asc");
        return models;
    }

    /**
     * Tags attached to one file, in ascending TagTime order.
     */
    public List<Object> queryTagModelByFileID(String fileID){
        List<Object> models = DaoFactory.createGenericDao(mDbSqlite, TagModel.class)
                .query(null, "FileID = ?", new String[]{fileID}, "TagTime asc");
        return models;
    }

    /**
     * Updates the row with the given ID in the table chosen by the model's runtime type; an
     * unmatched type returns 0. The counter is not changed because an update neither adds nor
     * removes rows.
     */
    public int updateModelById(String id, Object model){
        int count = 0;
        if (model instanceof AudioModel) {
            count = DaoFactory.createGenericDao(mDbSqlite, AudioModel.class).update(model, "ID = ?", id);
        }else if (model instanceof VideoModel){
            count = DaoFactory.createGenericDao(mDbSqlite, VideoModel.class).update(model, "ID = ?", id);
        }else if (model instanceof AlbumModel){
            count = DaoFactory.createGenericDao(mDbSqlite, AlbumModel.class).update(model, "ID = ?", id);
        }else if (model instanceof PictureModel){
            count = DaoFactory.createGenericDao(mDbSqlite, PictureModel.class).update(model, "ID = ?", id);
        }else if (model instanceof RecordModel){
            count = DaoFactory.createGenericDao(mDbSqlite, RecordModel.class).update(model, "ID = ?", id);
        }else if (model instanceof TagModel){
            count = DaoFactory.createGenericDao(mDbSqlite, TagModel.class).update(model, "ID = ?", id);
        }else if (model instanceof TextModel){
            count = DaoFactory.createGenericDao(mDbSqlite, TextModel.class).update(model, "ID = ?", id);
        }else if (model instanceof TimeRecordModel){
            count = DaoFactory.createGenericDao(mDbSqlite, TimeRecordModel.class).update(model, "ID = ?", id);
        }
        return count;
    }
}
