/*
 * Stores per-day study totals in a local SQLite table and sums them for one day, the current week,
 * month or year, or all rows. The constructor opens the database file and creates the table
 * through a generic DAO, so it must run before any other method. Because the DAO is held in a
 * static field, each new instance replaces the one that all instances use. Rows are matched on
 * study_date, a "yyyy-MM-dd" string, which lets the period sums filter with an inclusive string
 * range. Every total adds ListenedTime and RecordedTime, either separately or together.
 */
package ltd.onestep.learn.Code;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import coustom.unity.DateUtils;
import coustom.unity.sqliteutils.DaoFactory;
import coustom.unity.sqliteutils.DbSqlite;
import coustom.unity.sqliteutils.IBaseDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ltd.onestep.learn.dbsqlite.Model.StudyModel;

public class StudyTimeOption {
    private SQLiteDatabase db;
    /**
     * Static, so it is shared by every instance and reassigned by each constructor call.
     */
    private static IBaseDao<StudyModel> dao;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public StudyTimeOption(Context context) {
        // The database is opened here to get its file path; the DAO is given that path and works
        // through its own DbSqlite helper.
        db = context.openOrCreateDatabase("learn_language.db", Context.MODE_PRIVATE, null);
        dao = DaoFactory.createGenericDao(new DbSqlite(context, db.getPath()), StudyModel.class);
        // Creating the table here lets every later query assume that it exists.
        dao.createTable();
    }

    /**
     * 添加
     */
    public long add(StudyModel studyModel) {
        return dao.insert(studyModel);
    }

    /**
     * 删除
     */
    public void delete(int id) {
        // The id is turned into a string because the DAO takes its selection arguments as strings.
        dao.delete("study_id=?", id + "");
    }

    public void deleteByDate(String mDate) {
        // Removes every row whose study_date equals mDate, so the date must be written in the same
        // form the other queries use.
        dao.delete("study_date =?", mDate);
    }

    /**
     * 查询全部数据
     */
    public List<StudyModel> getList() {
        List<StudyModel> list = dao.query("", null);
        // A null query result is replaced by an empty list, so callers can iterate without a null
        // check.
        if (list == null) {
            list = new ArrayList<StudyModel>();
        }
        return list;
    }

    public StudyModel getTodayTimeModel(String day){
        // Returns null when no row exists for the day.
        return dao.queryFirstRecord("study_date =?", day);
    }

    public long getTodayStudyTime(String day) {
        // Only the first row for the day is read. With 300 listened and 120 recorded the result is
        // 420, and a day without a row gives 0.
        StudyModel studyModel = dao.queryFirstRecord("study_date =?", day);
        long t = 0;
        if (studyModel != null) {
            t = studyModel.ListenedTime + studyModel.RecordedTime;
        }
        return t;
    }

    public long getAllStudyTime() {
        // Loads every row and adds both times from each one; an empty or null result gives 0.
        List<StudyModel> studyModelList = dao.queryAll();
        long t = 0;
        if (studyModelList != null && studyModelList.size() > 0) {
            for (int i = 0; i < studyModelList.size(); i++) {
                StudyModel studyModel = studyModelList.get(i);
                t = t + studyModel.ListenedTime + studyModel.RecordedTime;
            }
        }
        return t;
    }

    public int getStudyDays() {
        // Counts rows, so the result equals the number of study days only while each date has at
        // most one row.
        List<StudyModel> studyModelList = dao.queryAll();
        int t = 0;
        if (studyModelList != null && studyModelList.size() > 0) {
            t = studyModelList.size();
        }
        return t;
    }

    public long getAllRecordedTime() {
        List<StudyModel> studyModelList = dao.queryAll();
        long t = 0;
        if (studyModelList != null && studyModelList.size() > 0) {
            for (int i = 0; i < studyModelList.size(); i++) {
                StudyModel studyModel = studyModelList.get(i);
                t = t + studyModel.RecordedTime;
            }
        }
        return t;
    }

    public long getAllListenedTime() {
        List<StudyModel> studyModelList = dao.queryAll();
        long t = 0;
        if (studyModelList != null && studyModelList.size() > 0) {
            for (int i = 0; i < studyModelList.size(); i++) {
                StudyModel studyModel = studyModelList.get(i);
                t = t + studyModel.ListenedTime;
            }
        }
        return t;
    }

    /**
     * 获取本周的听力时长
     */
    public long getWeekListenedTime() {
        long t = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // This week runs from Monday to Sunday, as DateUtils counts it, whatever the locale's
        // first day of week.
        cal.setTimeInMillis(DateUtils.getWeekStartTimeMillis());
        // The range runs from the Monday to the Monday plus six days, the Sunday, and between
        // counts both ends. Both ends are zero-padded "yyyy-MM-dd" strings, so string order
        // matches date order and the range comparison is correct.
        String startDate = dateFormat.format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, 6);
        String endDate = dateFormat.format(cal.getTime());
        List<StudyModel> studyModelList = dao.query("study_date between ? and ?", new String[]{startDate, endDate});
        if (studyModelList != null && studyModelList.size() > 0) {
            for (int i = 0; i < studyModelList.size(); i++) {
                t = t + studyModelList.get(i).ListenedTime;
            }
        }
        return t;
    }

    /**
     * Uses the same week range as getWeekListenedTime but sums RecordedTime.
     */
    public long getWeekRecordedTime() {
        long t = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(DateUtils.getWeekStartTimeMillis());
        String startDate = dateFormat.format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, 6);
        String endDate = dateFormat.format(cal.getTime());
        List<StudyModel> studyModelList = dao.query("study_date between ? and ?", new String[]{startDate, endDate});
        if (studyModelList != null && studyModelList.size() > 0) {
            for (int i = 0; i < studyModelList.size(); i++) {
                t = t + studyModelList.get(i).RecordedTime;
            }
        }
        return t;
    }

    public long getMonthListenedTime() {
        long t = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 keeps the current month and year. getActualMaximum then gives the
        // month's real last day: 28 or 29 in February, and 30 or 31 in other months.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String first = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String last = dateFormat.format(calendar.getTime());
        List<StudyModel> studyModelList = dao.query("study_date between ? and ?", new String[]{first, last});
        if (studyModelList != null && studyModelList.size() > 0) {
            for (int i = 0; i < studyModelList.size(); i++) {
                t = t + studyModelList.get(i).ListenedTime;
            }

        }
        return t;
    }

    /**
     * Uses the same month range as getMonthListenedTime but sums RecordedTime.
     */
    public long getMonthRecordedTime() {
        long t = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String first = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String last = dateFormat.format(calendar.getTime());
        List<StudyModel> studyModelList = dao.query("study_date between ? and ?", new String[]{first, last});
        if (studyModelList != null && studyModelList.size() > 0) {
            for (int i = 0; i < studyModelList.size(); i++) {
                t = t + studyModelList.get(i).RecordedTime;
            }
        }
        return t;
    }

    public long getYearListenedTime() {
        long t = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Only the year is formatted, and fixed month-day suffixes make the range cover the whole
        // calendar year, from January 1 to December 31.
        String first = sdf.format(date) + "-01-01";
        String end = sdf.format(date) + "-12-31";
        List<StudyModel> studyModelList = dao.query("study_date between ? and ?", new String[]{first, end});
        if (studyModelList != null && studyModelList.size() > 0) {
            for (int i = 0; i < studyModelList.size(); i++) {
                t = t + studyModelList.get(i).ListenedTime;
            }
        }
        return t;
    }

    /**
     * Uses the same year range as getYearListenedTime but sums RecordedTime.
     */
    public long getYearRecordedTime() {
        long t = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String first = sdf.format(date) + "-01-01";
        String end = sdf.format(date) + "-12-31";
        List<StudyModel> studyModelList = dao.query("study_date between ? and ?", new String[]{first, end});
        if (studyModelList != null && studyModelList.size() > 0) {
            for (int i = 0; i < studyModelList.size(); i++) {
                t = t + studyModelList.get(i).RecordedTime;
            }
        }
        return t;
    }

    /**
     * 修改
     *
     * @param studyModel 修改数据
     */
    public void update(StudyModel studyModel) {
        // The row to change is selected by StudyDate rather than by id, so studyModel's date
        // decides which stored day is overwritten.
        dao.update(studyModel, "study_date=?", studyModel.StudyDate + "");
    }
}
