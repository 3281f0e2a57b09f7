/*
 * Tags a 60-second imported audio at 10, 20 and 30 seconds, which splits it into the segments
 * TalkingActivity plays one at a time. Takes are recorded per segment into the folder named by the
 * activity's private tempFilePath field, with files named by segment index such as "0.mp3".
 * Confirming the save dialog merges them into one saved recording. Every MediaPlayer created is
 * collected, so that tests can reach the one that listen starts. The tests cover choosing
 * segments, the length of the merged file, a merge that fails, the segment poll and record timer
 * stopping, and cancel.
 */
package ltd.onestep.learn;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Code.CustomPlayer;
import ltd.onestep.learn.Talking.TalkingActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 11: speaking along with chosen segments of an audio file, a take per segment.
 */
public class TalkingTest extends AppTestBase {
    /**
     * Filled by the create listener in setup, so the last element is the most recently created
     * player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private AudioModel audio;
    private TalkingActivity talking;

    @Before
    public void openTaggedAudio() throws Exception {
        audio = importedAudio(60000);
        tag(audio.id, 10000);
        tag(audio.id, 20000);
        tag(audio.id, 30000);
        microphoneHearsATone();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        talking = Robolectric.buildActivity(TalkingActivity.class, withModel(TalkingActivity.class, "model", audio)).setup().get();
        play(1);
    }

    private void tap(int id) {
        talking.findViewById(id).performClick();
    }

    private String index() {
        return ((TextView) talking.findViewById(R.id.tv_talking_index)).getText().toString();
    }

    private File takes() throws Exception {
        // Reads the activity's private temp-folder path through the base class's reflective
        // helper.
        return new File(AppTestBase.<String>read(talking, "tempFilePath"));
    }

    /**
     * Records a take of the current segment and waits until it is written.
     */
    private File recordTake(String name) throws Exception {
        // The record button toggles: the first tap starts a take and the second stops it, after
        // which the file is awaited.
        tap(R.id.btn_talking_record);
        Thread.sleep(500);
        play(1);
        tap(R.id.btn_talking_record);
        File take = new File(takes(), name);
        waitUntilWritten(take);
        return take;
    }

    /**
     * Records a take of each of the three segments, tapping Next after each, up to the save
     * dialog; returns the last take.
     */
    private File recordEveryTake() throws Exception {
        // Three takes, each followed by Next; the third Next leaves the save dialog showing.
        tap(R.id.btn_talking_big_play);
        File take = null;
        for (int i = 0; i < 3; i++) {
            take = recordTake(i + ".mp3");
            tap(R.id.btn_talking_next);
        }
        return take;
    }

    @Test
    public void recordsATakePerChosenSegmentAndMergesThem() throws Exception {
        tap(R.id.btn_talking_select);
        Dialog segments = ShadowDialog.getLatestDialog();
        RecyclerView list = segments.findViewById(R.id.rec_talking_view);
        row(list, 0).findViewById(R.id.btn_talking_choose).performClick();
        segments.findViewById(R.id.btn_talking_sure).performClick();
        // Choosing row 0 and confirming leaves two segments, so the index reads "1/2".
        assertEquals("1/2", index());

        tap(R.id.btn_talking_big_play);
        // The first segment now ends at 20 s, and the bar must stay inside the segment starting at
        // 10 s.
        assertEquals("00:00:20", ((TextView) talking.findViewById(R.id.tv_talking_end)).getText().toString());
        barStaysInTheSegmentFrom10s(talking.findViewById(R.id.seek_talking_bar), CustomPlayer::getProgress);
        tap(R.id.btn_talking_next);
        // Next without a take shows a dialog, which is dismissed so that later getLatestDialog
        // calls see the next one.
        assertTrue("Next needs a take", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        File first = recordTake("0.mp3");
        tap(R.id.btn_talking_listen);
        // Listen plays the take on a new MediaPlayer, which is the last one captured.
        MediaPlayer playback = players.get(players.size() - 1);
        assertTrue(playback.isPlaying());

        tap(R.id.btn_talking_next);
        assertEquals("2/2", index());
        File second = recordTake("1.mp3");
        // The merged file must be exactly the sum of the two takes' bytes (checked against the
        // saved file below).
        long takesLength = first.length() + second.length();

        tap(R.id.btn_talking_next);
        tapDialogButton(talking.getString(R.string.Sure));
        RecordModel record = savedRecord(talking);
        assertEquals(audio.id, record.sourceID);
        // Merged takes are saved with categoryID 4, which is the category the failure tests query.
        assertEquals(4, record.categoryID);
        assertEquals(takesLength, new File(BaseApplication.filePath + record.name).length());
    }

    @Test
    public void aFailedMergeKeepsTheTakesAndTheScreen() throws Exception {
        File last = recordEveryTake();
        File renamed = new File(takes(), "last.mp3");
        // Renaming the last take means the merge cannot find its file; the save must show
        // save_failed and keep the takes, no row and the screen.
        assertTrue("a take the merge cannot find", last.renameTo(renamed));
        tapDialogButton(talking.getString(R.string.Sure));
        assertEquals(talking.getString(R.string.save_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(renamed.exists());
        assertTrue(DBFactory.getDBFactory(talking).queryAllModel(4).isEmpty());
        assertTrue(!talking.isFinishing());
    }

    @Test
    public void aSegmentThatEndsStopsItsPollAndLeavingStopsTheRecordTimer() throws Exception {
        tap(R.id.btn_talking_big_play);
        // Eleven seconds runs past the end of the first segment, so the player pauses;
        // Duration.ZERO means no task is queued on the main looper.
        play(11);
        assertTrue(!CustomPlayer.isPlaying());
        assertEquals("nothing polls the paused segment", java.time.Duration.ZERO,
                org.robolectric.shadows.ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());

        tap(R.id.btn_talking_record);
        play(1);
        talking.onBackPressed();
        TextView recordTime = talking.findViewById(R.id.tv_record_time);
        String shown = recordTime.getText().toString();
        play(2);
        // After leaving mid-recording, the timer label must not change over two more seconds.
        assertEquals(shown, recordTime.getText().toString());
    }

    @Test
    public void cancelDeletesTheTakes() throws Exception {
        recordEveryTake();
        tapDialogButton(talking.getString(R.string.Cancel));
        // Cancel removes the temp folder and saves nothing, and playing again starts from the
        // first of three segments.
        assertTrue(!takes().exists());
        assertTrue(DBFactory.getDBFactory(talking).queryAllModel(4).isEmpty());
        tap(R.id.btn_talking_big_play);
        assertEquals("back at the first segment", "1/3", index());
    }
}
