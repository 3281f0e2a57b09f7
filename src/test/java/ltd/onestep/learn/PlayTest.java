/*
 * Seeds three recordings with createTime 300, 299 and 298 and opens the second of them in
 * PlayActivity from the record tab. Setup also opens the playlist dialog, whose RecyclerView every
 * test reads through the playlist field. playing() finds the current entry by its highlight
 * colour. The tests cover play and pause, ten-second skips clamped at zero, seeking by the bar,
 * the speed cycle, the three loop modes at the end of a track, and deleting or clearing the list.
 * CustomPlayer is static, so assertions read the shared player rather than the activity.
 */
package ltd.onestep.learn;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Code.CustomPlayer;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 18: playing the recordings from the record tab.
 */
public class PlayTest extends AppTestBase {
    private PlayActivity player;
    private RecyclerView playlist;

    @Before
    public void openTheSecondRecording() throws Exception {
        agree();
        mediaLasts(30000);
        // createTime counts down, so "first" gets the largest value; the list shows row 0 as
        // "first" and row 1 as "second", as later assertions confirm.
        long createTime = 300;
        for (String id : new String[]{"first", "second", "third"}) {
            RecordModel record = new RecordModel();
            record.id = id;
            record.name = id + ".mp3";
            record.nickName = id;
            record.sourceCategory = 4;
            record.createTime = createTime--;
            // Each record needs a file of its name under filePath next to its database row.
            file(new File(BaseApplication.filePath), record.name, new byte[10]);
            DBFactory.getDBFactory(BaseApplication.getContext()).insertModel(record);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.mainPager)).setCurrentItem(4);
        row((RecyclerView) main.findViewById(R.id.rec_record_list), 1).performClick();
        player = follow(main, PlayActivity.class).get();
        play(1);
        player.findViewById(R.id.btn_play_list).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        playlist = list.findViewById(R.id.rec_play_view);
    }

    /**
     * Scans every row and returns the title of the last one drawn in colorPrimary, or null if none
     * is highlighted.
     */
    private String playing() {
        int marked = player.getResources().getColor(R.color.colorPrimary);
        String name = null;
        for (int i = 0; i < playlist.getAdapter().getItemCount(); i++) {
            TextView title = row(playlist, i).findViewById(R.id.tv_play_name);
            if (title.getCurrentTextColor() == marked) {
                name = title.getText().toString();
            }
        }
        return name;
    }

    /**
     * Taps the control and lets the player finish what it was asked.
     */
    private void tap(int id) {
        player.findViewById(id).performClick();
        // Runs the main-looper tasks the click posted, so that the assertions see the player's new
        // state.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsPausesSeeksAndChangesSpeed() {
        assertEquals("second", playing());
        assertTrue(CustomPlayer.isPlaying());
        tap(R.id.btn_play);
        assertFalse(CustomPlayer.isPlaying());
        tap(R.id.btn_play);
        assertTrue(CustomPlayer.isPlaying());

        // Worked trace: from 12000, fast adds 10000 to reach 22000. Two retreats give 12000 and
        // then 2000. A third retreat would reach -8000 and is clamped to 0.
        CustomPlayer.setInExactTime(12000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        tap(R.id.btn_play_fast);
        assertEquals(22000, CustomPlayer.getProgress());
        tap(R.id.btn_play_retreat);
        tap(R.id.btn_play_retreat);
        assertEquals(2000, CustomPlayer.getProgress());
        tap(R.id.btn_play_retreat);
        assertEquals(0, CustomPlayer.getProgress());

        SeekBar bar = player.findViewById(R.id.seek_play_bar);
        bar.setProgress(15000);
        // setProgress alone does not seek, so the release of the thumb is simulated by calling the
        // listener's onStopTrackingTouch, which moves the player to 15000.
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(15000, CustomPlayer.getProgress());

        Button speed = player.findViewById(R.id.btn_play_multiple);
        for (String label : new String[]{"0.75x", "0.5x", "1.0x"}) {
            speed.performClick();
            assertEquals(label, speed.getText().toString());
        }
    }

    @Test
    public void pauseStopsTheProgressAndDeletingAnEarlierEntryKeepsTheOrder() {
        tap(R.id.btn_play);
        SeekBar bar = player.findViewById(R.id.seek_play_bar);
        bar.setProgress(12345);
        play(2);
        // A value set by hand while paused must survive two seconds, which shows that no progress
        // update runs while paused.
        assertEquals("paused, no tick moves the bar", 12345, bar.getProgress());

        tap(R.id.btn_play);
        // Deletes "first", which sits before the current entry; the current entry must stay
        // "second", and the list loop must still move on to "third".
        row(playlist, 0).findViewById(R.id.btn_play_delete).performClick();
        assertEquals("second", playing());
        CustomPlayer.setInExactTime(29000);
        play(2);
        assertEquals("the list loop plays the one after", "third", playing());
    }

    @Test
    public void loopModesChooseTheNextRecording() {
        // At 29000 of a 30000 ms track, play(2) reaches the end and triggers the loop mode.
        CustomPlayer.setInExactTime(29000);
        play(2);
        assertEquals("the list loop plays the next one", "third", playing());

        // In single loop the ended track starts again, so "third" stays current and keeps playing.
        tap(R.id.btn_play_one_loop);
        CustomPlayer.setInExactTime(29000);
        play(2);
        assertEquals("third", playing());
        assertTrue(CustomPlayer.isPlaying());

        // In random mode only continued playback is checked, since the next pick is not fixed.
        tap(R.id.btn_play_random);
        CustomPlayer.setInExactTime(29000);
        play(2);
        assertTrue(CustomPlayer.isPlaying());
    }

    @Test
    public void theListPicksDeletesAndClearsThePlaylist() throws Exception {
        android.view.WindowManager.LayoutParams window = ShadowDialog.getLatestDialog().getWindow().getAttributes();
        // The dialog must be taller than three 48 dp rows in pixels; for example, at density 2
        // that is more than 288.
        assertTrue("the dialog's window shows the three rows: " + window.height,
                window.height > 3 * 48 * player.getResources().getDisplayMetrics().density);

        tap(R.id.btn_play_multiple);
        row(playlist, 0).performClick();
        play(1);
        assertEquals("first", playing());
        // The speed is read from CustomPlayer's private static field, to show that picking another
        // row keeps the 0.75x set by the single tap above.
        java.lang.reflect.Field speed = CustomPlayer.class.getDeclaredField("speed");
        speed.setAccessible(true);
        assertEquals("the pick keeps 0.75x", 0.75f, speed.getFloat(null), 0);

        // Deleting "third", which sits after the current entry, leaves two rows and does not
        // change what is playing.
        row(playlist, 2).findViewById(R.id.btn_play_delete).performClick();
        assertEquals(2, playlist.getAdapter().getItemCount());
        assertEquals("first", playing());

        tap(R.id.btn_play_list);
        // Clearing the list needs the confirmation button; afterwards the list is empty, the
        // activity finishes and playback stops.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_play_alldelete).performClick();
        tapDialogButton(player.getString(R.string.AllDelete));
        assertEquals(0, playlist.getAdapter().getItemCount());
        assertTrue(player.isFinishing());
        assertFalse(CustomPlayer.isPlaying());
    }
}
