/*
 * Seeds the database and preferences directly, then opens MainActivity or StudyStatisticActivity
 * and checks what they show and do. The tests cover list order and long-press deletion on the
 * tabs, the records filter, and the drawer's study figures and links. They also check the week's
 * statistics against the daily goal and the double back press that exits the process. timeRecord
 * rows carry a date, a type and a number of seconds, while record rows carry the source category
 * that the filter reads.
 */
package ltd.onestep.learn;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Set.CircleView;
import ltd.onestep.learn.Set.LearnTimeActivity;
import ltd.onestep.learn.Set.StudyStatisticActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AlbumModel;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.PictureModel;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;
import ltd.onestep.learn.dbsqlite.Model.TimeRecordModel;

import coustom.unity.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8, 19, 20 and 21 on the main screen: the libraries, the drawer, statistics and exit.
 */
public class MainScreenTest extends AppTestBase {
    /**
     * One day in milliseconds, used to date rows on the day or week before.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static DBFactory db() {
        return DBFactory.getDBFactory(BaseApplication.getContext());
    }

    private static void timeRecord(long theDate, int theType, long seconds) {
        TimeRecordModel time = new TimeRecordModel();
        // An id combines date and type, so two calls with the same pair share an id.
        time.id = theDate + "-" + theType;
        time.theDate = theDate;
        time.theType = theType;
        time.seconds = seconds;
        db().insertModel(time);
    }

    private static RecordModel record(String id, int sourceCategory, long createTime) throws Exception {
        RecordModel record = new RecordModel();
        record.id = id;
        record.name = id + ".mp3";
        record.nickName = id;
        record.sourceCategory = sourceCategory;
        record.createTime = createTime;
        // A 10-byte file under filePath goes with each row, so deletion has a file to remove.
        file(new File(BaseApplication.filePath), record.name, new byte[10]);
        db().insertModel(record);
        return record;
    }

    private static CharSequence text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText();
    }

    @Test
    public void librariesListNewestFirstDeleteOnLongPressAndFilterRecords() throws Exception {
        agree();
        for (String id : new String[]{"old", "new"}) {
            AudioModel audio = new AudioModel();
            audio.id = id;
            audio.name = id + ".mp3";
            audio.nickName = id;
            // createTime 2000 is the newer one, so new must be listed first.
            audio.createTime = id.equals("old") ? 1000 : 2000;
            file(new File(BaseApplication.filePath), audio.name, new byte[10]);
            db().insertModel(audio);
        }
        AlbumModel album = new AlbumModel();
        album.id = "album";
        album.nickName = "Trip";
        db().insertModel(album);
        PictureModel picture = new PictureModel();
        picture.id = "pic";
        picture.name = "pic.png";
        picture.albumId = "album";
        File pictureFile = file(new File(BaseApplication.filePath), picture.name, new byte[10]);
        db().insertModel(picture);
        record("fromAudio", 0, 100);
        record("fromVideo", 1, 200);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView audios = main.findViewById(R.id.rec_audio_list);
        assertEquals("new", text(audios, 0, R.id.tv_file_name));
        assertEquals("old", text(audios, 1, R.id.tv_file_name));

        row(audios, 0).performLongClick();
        tapDialogButton(main.getString(R.string.Delete));
        assertEquals(1, db().queryAllModel(0).size());
        // Deletion removes both the row and its copied file.
        assertFalse(new File(BaseApplication.filePath + "new.mp3").exists());
        assertEquals(1, audios.getAdapter().getItemCount());

        ViewPager pager = main.findViewById(R.id.mainPager);
        pager.setCurrentItem(3);
        RecyclerView albums = main.findViewById(R.id.rec_picture_list);
        assertEquals("Trip", text(albums, 0, R.id.tv_file_name));
        row(albums, 0).performLongClick();
        tapDialogButton(main.getString(R.string.Delete));
        // Deleting the album through the dialog must leave queryAllModel(8) empty and also remove
        // its pictures' rows and their file.
        assertTrue(db().queryAllModel(8).isEmpty());
        assertTrue(db().queryPictureModelByAlbumId("album").isEmpty());
        assertFalse(pictureFile.exists());

        pager.setCurrentItem(4);
        View filter = main.findViewById(R.id.btn_main_filter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        RecyclerView records = main.findViewById(R.id.rec_record_list);
        // Both records show before filtering, and the video filter keeps only the one with
        // sourceCategory 1.
        assertEquals(2, records.getAdapter().getItemCount());
        filter.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_video, 0);
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("fromVideo", text(records, 0, R.id.tv_record_item_name));
    }

    @Test
    public void drawerShowsStudyTimeAndOpensItsPages() {
        agree();
        // Sets a goal of 45 minutes; commit writes synchronously, so the value is in place before
        // the screen is created.
        BaseApplication.getSharedPreferences().edit().putInt("dayTimeSet", 45).commit();
        long today = DateUtils.getTodayTimeMillis();
        timeRecord(today, 1, 1200);
        timeRecord(today, 0, 150);
        timeRecord(today - DAY, 1, 3600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Clicks each ImageButton child of the toolbar rather than looking one up by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Today's rows give 1200 + 150 = 1350 s = 22.5 min, shown in whole minutes as 22min.
        assertEquals("22min", ((TextView) main.findViewById(R.id.tv_today_time)).getText().toString());
        // All rows give 1350 + 3600 = 4950 s = 82.5 min, shown as 1h22min.
        assertEquals("1h22min", ((TextView) main.findViewById(R.id.tv_study_times)).getText().toString());
        // Records fall on two distinct dates, today and yesterday.
        assertEquals("2days", ((TextView) main.findViewById(R.id.tv_study_days)).getText().toString());
        // Today's 22.5 min against the 45 min goal is 50 percent.
        assertEquals("50", ((TextView) main.findViewById(R.id.tv_study_pct)).getText().toString());

        main.findViewById(R.id.ll_setStudyTime).performClick();
        assertEquals(LearnTimeActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.ll_studyStatis).performClick();
        assertEquals(StudyStatisticActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = next(main);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy entry opens WebActivity with the address passed as the url extra.
        assertEquals("https://app.example/privacy", privacy.getStringExtra("url"));
        main.findViewById(R.id.ll_myRecordFiles).performClick();
        // The record files entry switches the pager to tab 4, the records list.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.mainPager)).getCurrentItem());
    }

    private static Intent next(MainActivity main) {
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void statisticsSumThisWeekAgainstTheGoal() throws Exception {
        BaseApplication.getSharedPreferences().edit().putInt("dayTimeSet", 45).commit();
        long monday = DateUtils.getWeekStartTimeMillis();
        long today = DateUtils.getTodayTimeMillis();
        // Monday gets 1800 s of type 1 and today 900 s of type 0; the 6000 s on the day before
        // Monday belongs to last week and must be left out.
        timeRecord(monday, 1, 1800);
        timeRecord(today, 0, 900);
        timeRecord(monday - DAY, 1, 6000);
        StudyStatisticActivity statistics = Robolectric.buildActivity(StudyStatisticActivity.class).setup().get();
        // The week totals 1800 + 900 = 2700 s = 45 min, the whole 45 min goal.
        assertEquals("100%", ((TextView) statistics.findViewById(R.id.all_time_percent)).getText().toString());
        // Type 1 is 1800 / 2700 = 66.7 percent, shown as 67, and type 0 is 900 / 2700 = 33.3,
        // shown as 33.
        assertEquals("67%", ((TextView) statistics.findViewById(R.id.listen_time_percent)).getText().toString());
        assertEquals("33%", ((TextView) statistics.findViewById(R.id.record_time_percent)).getText().toString());

        // yValues holds one value per weekday, with Monday at index 0.
        List<Integer> perDay = read(statistics, "yValues");
        assertEquals(7, perDay.size());
        int todayIndex = (int) ((today - monday) / DAY);
        // When today is Monday, both rows fall on index 0 and give 30 + 15 = 45 min; otherwise
        // Monday shows 1800 s = 30 min and today 900 s = 15 min.
        assertEquals(todayIndex == 0 ? 45 : 30, (int) perDay.get(0));
        assertEquals(todayIndex == 0 ? 45 : 15, (int) perDay.get(todayIndex));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        agree();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.onBackPressed();
        // The first press only warns and keeps the screen open.
        assertEquals(main.getString(R.string.exitHint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status so the test survives the
        // exit; allowing every other permission lets setSecurityManager restore the previous
        // manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            main.onBackPressed();
            org.junit.Assert.fail("the process should exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restores the earlier manager even when an assertion fails, so later tests run
            // without the exit trap.
            System.setSecurityManager(previous);
        }
        // The screen has already been asked to finish by the time the exit is attempted.
        assertTrue(main.isFinishing());
    }
}
