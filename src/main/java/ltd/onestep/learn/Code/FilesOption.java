/*
 * Reads and writes the t_files table through a generic DAO built in the constructor. The DAO and
 * the context are static, so each new FilesOption replaces them for every caller, and the static
 * updateTopping and deleteFile need an instance to have been constructed first. The list getters
 * map file_type codes 0 to 4 (audio, video, text, picture, record) onto getFileList, newest first
 * by add_time. deleteFile also clears the rows that TagsOption and ListenOption keep for the file.
 */
package ltd.onestep.learn.Code;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import coustom.unity.CurrentOption;
import coustom.unity.FileUtils;
import coustom.unity.sqliteutils.DaoFactory;
import coustom.unity.sqliteutils.DbSqlite;
import coustom.unity.sqliteutils.IBaseDao;
import coustom.unity.sqliteutils.ResultSet;

import java.util.ArrayList;
import java.util.List;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Listen.ListenOption;
import ltd.onestep.learn.Partition.TagsOption;
import ltd.onestep.learn.dbsqlite.Model.FileModel;

/**
 * Access to the t_files table
 */
public class FilesOption
{
    private static IBaseDao<FileModel> fileDAO;
    public static Context mContext;
    public FilesOption(Context context)
    {
        mContext = context;
        // openOrCreateDatabase makes sure the database file exists and yields its path; that
        // handle is closed at once, and DbSqlite is given only the path.
        SQLiteDatabase db = context.openOrCreateDatabase("learn_language.db", Context.MODE_PRIVATE, null);
        fileDAO = DaoFactory.createGenericDao(new DbSqlite(context, db.getPath()),
                FileModel.class);
        db.close();
        // Called once the DAO exists, so t_files is set up before any query runs.
        fileDAO.createTable();
    }

    public List<FileModel> getAudioList()
    {
        return  getFileList(0);
    }
    public List<FileModel> getVideoList()
    {
        return  getFileList(1);
    }
    public List<FileModel> getTextList()
    {
        return  getFileList(2);
    }
    public List<FileModel> getPictureList()
    {
        return  getFileList(3);
    }
    public List<FileModel> getRecordList()
    {
        return  getFileList(4);
    }
    /**
     * Record files (type 4), further filtered by record_file_type.
     */
    public List<FileModel> getRecordList(int recordFileType)
    {
        return  getFileList(4,recordFileType);
    }

    /**
     * @param file
     * @return
     */
    public long setFileModel(FileModel file)
    {
        return   fileDAO.insert(file);
    }

    /**
     * Finds the file with the given id
     */
    public FileModel getFileModel(long fileId)
    {
        return fileDAO.queryFirstRecord("file_id=?", fileId + "");
    }

    public List<FileModel> getFileList(int fileType)
    {
        List<FileModel> list = fileDAO.query("file_type=? order by add_time desc", new String[]{fileType + ""});
        // A null result from the DAO is turned into an empty list, so callers can iterate without
        // a check.
        if (list == null)
        {
            return new ArrayList<FileModel>();
        } else
        {
            return list;
        }
    }

    /**
     * Files of the given type and record type, newest first
     *
     * @param fileType file type
     * @param recordFileType record file type
     *
     * @return
     */
    public List<FileModel> getFileList(int fileType, int recordFileType)
    {
        List<FileModel> list = fileDAO.query("file_type=? and record_file_type=? order by add_time desc", new String[]{fileType + "",recordFileType + ""});
        if (list == null)
        {
            return new ArrayList<FileModel>();
        } else
        {
            return list;
        }
    }

    /**
     * Record files by play flag
     * @param index
     * @return
     */
    public List<FileModel> getPlayList(int index)
    {
        // file_type is fixed to 4, so only record files are listed; index is compared with
        // is_play, for example 1 for rows marked by updatePlaying.
        List<FileModel> list = fileDAO.query("file_type=? and is_play=? order by add_time desc", new String[]{"4", index + ""});
        if (list == null)
        {
            return new ArrayList<FileModel>();
        } else
        {
            return list;
        }
    }

    /**
     * All files
     *
     * @return
     */
    public List<FileModel> getFileList()
    {
        // An empty where clause with no arguments asks for every row, unsorted; unlike the
        // filtered getters, a null result is passed through as is.
        return fileDAO.query("", null);
    }

    /**
     * Moves the file to the top
     * @param file
     * @return
     */
    public static String updateTopping(FileModel file){
        // New sort is one more than the current maximum, but never below 99: max 120 gives 121,
        // max 42 gives 99. The result is formatted by CurrentOption.getThreeDigitNumber and stored
        // as a string.
        ResultSet sortMax = fileDAO.execQuerySQL("select max(sort) as sort from t_files").get(0);
        // The maximum comes back as text and is parsed, so stored sort values must be numeric
        // strings.
        int maxSort = Integer.parseInt(sortMax.getStringValue("sort"));
        file.sort = CurrentOption.getThreeDigitNumber(maxSort >= 99 ? maxSort + 1 : 99);
        // Only the given file's row is written, so the model must carry its fileId.
        fileDAO.update(file, "file_id=?", file.fileId+"");
        return file.sort;
    }

    public static boolean deleteFile(FileModel file){
        // Rows are removed only when the file on disk was deleted; on failure the database is left
        // untouched and false is returned.
        boolean flag = FileUtils.deleteFile(BaseApplication.filePath + file.fileName);
        if (flag){
            // Both helpers are built from the static mContext set by the last FilesOption
            // constructor.
            TagsOption tagsOption = new TagsOption(mContext);
            ListenOption listenOption = new ListenOption(mContext);
            tagsOption.deleteByFile(file.fileId);
            listenOption.deleteByFile(file.fileId);
            // Tag and listen rows are cleared before the t_files row itself.
            fileDAO.delete("file_id = ?", file.fileId+"" );
        }
        return flag;
    }



    /**
     * @param file_type
     * @param fileName
     * @return
     */
    public  String getFileTypeCount(int file_type,String fileName)
    {
        List<FileModel> list = fileDAO.query("file_type=? and record_file_name=?", new String[]{file_type + "",fileName});
        // Gives the next number for a name: two existing rows with that type and record_file_name
        // yield "3", and a null result yields "1".
        return list == null ?"1":((list.size() + 1)+"");
    }

    /**
     * @param file_type
     * @return
     */
    public String getFileTypeCount(int file_type)
    {
        List<FileModel> list = fileDAO.query("file_type=? ", new String[]{file_type + ""});
        // Same count-plus-one rule over every row of the type, whatever its name.
        return list == null ?"1":((list.size() + 1)+"");
    }

    /**
     * Updates the file
     * @param file
     */
    public void update(FileModel file){
        fileDAO.update(file,"file_id=?" , file.fileId+"" );
    }

    /**
     * Clears the playing flag of all other record files
     */
    public void updateIsPlaying(int fileId){
        // Clears is_playing on every record file except fileId; that file's own flag is left as
        // stored.
        fileDAO.execSQL("update t_files set is_playing='0' where file_type='4' and file_id!=?" , fileId+"" );
    }



    public void updatePlaying(){
        // Touches every row of t_files, whatever its file_type; updateUnPlaying does the same with
        // 0.
        fileDAO.execSQL("update t_files set is_play='1'");
    }

    public void updateUnPlaying(){
        fileDAO.execSQL("update t_files set is_play='0'");
    }


    public boolean hasFile(String fileName)
    {
        List<FileModel> list = fileDAO.query("file_name= ?", new String[]{fileName + "" });
        // True whenever the query gives a list rather than null; the list's size is not looked at.
        return list!=null;
    }
}
