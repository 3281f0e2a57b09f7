/*
 * Stores listening segments of an audio file in the t_listen SQLite table through a generic DAO
 * and keeps them in step with that file's tags. createList rebuilds a file's rows from an ordered
 * tag list. checkUpdate tells whether the stored rows no longer match the tags that TagsOption
 * returns. The getters read rows by status and selection, ordered by start_time. Status '0' marks
 * a ready row and '2' the playing one, and after updatePlay(id) only that row holds '2'.
 */
package ltd.onestep.learn.Listen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import coustom.unity.sqliteutils.DaoFactory;
import coustom.unity.sqliteutils.DbSqlite;
import coustom.unity.sqliteutils.IBaseDao;

import java.util.ArrayList;
import java.util.List;

import ltd.onestep.learn.Partition.TagModel;
import ltd.onestep.learn.Partition.TagsOption;

public class ListenOption {
    /**
     * Static, so each new ListenOption replaces the DAO that every instance uses.
     */
    private static IBaseDao<ListenModel> dao;
    private TagsOption tagsOption;
    public ListenOption(Context context) {
        // The database is opened only to learn its file path; it is closed again and DbSqlite
        // works from that path.
        SQLiteDatabase sqLiteDatabase =  context.openOrCreateDatabase("learn_language.db", Context.MODE_PRIVATE, null);
        DbSqlite dataHelper = new DbSqlite(context,sqLiteDatabase.getPath());
        sqLiteDatabase.close();
        dao = DaoFactory.createGenericDao(dataHelper, ListenModel.class);
        // Runs on every construction, so the table is in place before any call below.
        dao.createTable();
        tagsOption = new TagsOption(context);
    }
    public long add(ListenModel model){
        return dao.insert(model);
    }
    public void delete(int id){
        dao.delete("listen_id=?",id+"");
    }
    public void deleteByFile(int fileID){
        dao.delete("file_id=?",fileID+"");
    }
    /**
     * Returns an empty list rather than null when the DAO finds nothing, so callers can iterate
     * without a check; the other getters follow the same rule.
     */
    public List<ListenModel> getList(int fileID){
        String where = "file_id=? order by start_time asc";
        List<ListenModel> list = dao.query(where,new String[]{fileID+""});
        if (list==null){
            return new ArrayList<>();
        }
        return list;

    }
    /**
     * Replaces every row of the file named by the first tag with one segment per tag. Each segment
     * starts where the previous tag ended, and the first starts at 0, so tags at 3000 and 7000
     * give rows 0–3000 and 3000–7000. The list must be non-empty and ordered by time, and every
     * row starts ready ('0') and unselected ('0').
     */
    public  void createList(List<TagModel> tagModels){
        dao.delete("file_id=?",new String[]{tagModels.get(0).fileId+""});
        int start = 0;
        for (TagModel tagModel:tagModels){
            ListenModel model = new ListenModel();
            model.fileId = tagModel.fileId;
            model.status = "0";
            model.startTime = start;
            model.endTime = tagModel.tagTime;
            model.selectType = "0";
            add(model);
            start = tagModel.tagTime;
        }
    }
    public void update(ListenModel model){
        dao.update(model,"listen_id=?",model.listenId+"");
    }

    /**
     * The second statement sets only the other playing rows back to '0', so muted rows of this and
     * every other file keep their mark.
     */
    public void updatePlay(int id){
        String playing = "update t_listen set status='2' where listen_id=?";
        dao.execSQL(playing,id+"");
        String ready = "update t_listen set status='0' where listen_id!=? and status='2'";
        dao.execSQL(ready,id+"");

    }

    /**
     * Returns true when the rows need rebuilding: the row count is not exactly one more than the
     * tag count, or some tag's time matches no row's endTime. With 3 tags there must be 4 rows,
     * and each tag must end one of them.
     */
    public boolean checkUpdate(int fileId){
        List<TagModel> tags = tagsOption.getList(fileId);
        List<ListenModel> listens = getList(fileId);
        if (tags.size()+1!=listens.size()){
            return true;
        }
        boolean found = false;
        for (TagModel tag: tags){
            found = false;
            for (ListenModel listen:listens){
                if (tag.tagTime==listen.endTime){
                    found = true;
                }
            }
            // Stops at the first unmatched tag, so found stays false and a change is reported.
            // With no tags the loop never runs and the result is true.
            if (!found){
                break;
            }
        }
        return !found;
    }

    /**
     * Only selected rows (select_type '1') that are ready; the playing row is left out.
     */
    public List<ListenModel> getSelectList(int fileID){
        String where = "file_id=? and select_type='1' and status='0' order by start_time asc";
        List<ListenModel> list = dao.query(where,new String[]{fileID+""});
        if (list==null){
            return new ArrayList<>();
        }
        return list;

    }
    public List<ListenModel> getStatusList(int fileID){
        String where = "file_id=? and status='0' order by start_time asc";

        List<ListenModel> list = dao.query(where,new String[]{fileID+""});
        if (list==null){
            return new ArrayList<>();
        }
        return list;
    }
    /**
     * Ready and playing rows together, which leaves out rows with any other status, such as the
     * muted mark.
     */
    public List<ListenModel> getPlayList(Integer fileID){
        String where = "file_id=? and (status='0' or status='2') order by start_time asc";

        List<ListenModel> list = dao.query(where,new String[]{fileID+""});
        if (list==null){
            return new ArrayList<>();
        }
        return list;
    }

}
