/*
 * Stores and reads rows of the t_tag table through a generic DAO built over the app's
 * learn_language.db database. The constructor must run before any other method, because it builds
 * the static dao they all use and creates the table. Each new instance replaces that dao for every
 * instance. Numeric arguments are turned into strings and bound to the ? placeholders of the where
 * clauses.
 */
package ltd.onestep.learn.Partition;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import coustom.unity.sqliteutils.DaoFactory;
import coustom.unity.sqliteutils.DbSqlite;
import coustom.unity.sqliteutils.IBaseDao;

import java.util.ArrayList;
import java.util.List;

public class TagsOption {
    private static IBaseDao<TagModel> dao;
    public TagsOption(Context context){
        // Opens the database file, creating it if absent. Only its path is handed on to DbSqlite,
        // so the handle is closed again.
        SQLiteDatabase db = context.openOrCreateDatabase("learn_language.db", SQLiteDatabase.OPEN_READWRITE, null);
        DbSqlite dbSqlite=new DbSqlite(context,db.getPath());
        db.close();
        dao= DaoFactory.createGenericDao(dbSqlite, TagModel.class);
        dao.createTable();
    }

    public long add(TagModel mark){
        return dao.insert(mark);
    }

    public void delete(int markId){
        dao.delete("tag_id=?",markId+"");
    }

    /**
     * Removes only the tag at that exact time in that file: for (7, 1500) it binds "7" and "1500".
     */
    public void deleteByTagTime(int fileId,int markTime){
        dao.delete("file_id=? and tag_time =?",fileId+"",markTime+"");
    }

    public void deleteByFile(int fileId){
        dao.delete("file_id=?",fileId+"");
    }

    public List<TagModel> getList(int fileId){
        List<TagModel> list= dao.query("file_id=? order by tag_time asc",new String[]{fileId+""});
        // A null query result becomes an empty list; rows come sorted by tag_time, earliest first.
        return list==null?new ArrayList<TagModel>():list;
    }

    public boolean checkMark(TagModel mark){
        List<TagModel> list=dao.query("file_id=? and tag_time=?",new String[]{mark.fileId+"",mark.tagTime+""});
        return  list!=null;
    }

    public void update(TagModel mark){
        dao.update(mark,"tag_id=?",mark.tagId+"");
    }
    public void updateNoPlay(TagModel mark){
        dao.update(mark,"tag_id=?",mark.tagId+"");
        // After saving the tag, sets status to 0 in t_mark on each row of the same file_id whose
        // mark_id differs from this tagId.
        dao.execSQL("update t_mark set status=0 where mark_id!=? and file_id=?" ,new String[]{mark.tagId+"",mark.fileId+""});
    }

}
