/*
 * Drives the three video screens under Robolectric: VideoActivity places tags, VideoListenActivity
 * steps through the segments between tags, and VideoTalkingActivity records spoken takes against a
 * chosen segment. Each test imports a 60 000 ms video and adds tags at fixed millisecond times. It
 * then builds a screen, handing it the video through withModel under the key "model", and
 * alternates clicks with play(n) while checking shown text, player state and DBFactory rows. The
 * talking tests share one order of steps through two helpers: choose a segment in the dialog,
 * confirm, play, then record a take and tap Next.
 */
package ltd.onestep.learn;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Video.VideoActivity;
import ltd.onestep.learn.Video.VideoListenActivity;
import ltd.onestep.learn.Video.VideoTalkingActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;
import ltd.onestep.learn.dbsqlite.Model.TagModel;
import ltd.onestep.learn.dbsqlite.Model.VideoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 12-14: cutting a video, listening to its segments and speaking along with them.
 */
public class VideoJobsTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cutTagsOnAVideo() throws Exception {
        VideoModel video = importedVideo(60000);
        VideoActivity cut = Robolectric.buildActivity(VideoActivity.class, withModel(VideoActivity.class, "model", video)).setup().get();
        // The imported 60 000 ms length shows on tv_end as 00:01:00, and ll_turn stays hidden
        // while the video has no tag.
        play(1);
        assertEquals("00:01:00", text(cut, R.id.tv_end));
        assertEquals(View.INVISIBLE, cut.findViewById(R.id.ll_turn).getVisibility());

        cut.findViewById(R.id.btn_big_play).performClick();
        // After three seconds of playback the seek bar's progress must be at least 2000, the same
        // millisecond scale as the tag times below.
        play(3);
        assertTrue(cut.isPlaying());
        assertTrue(((SeekBar) cut.findViewById(R.id.seek_bar)).getProgress() >= 2000);
        // Each tap moves to the next speed: 0.75x, 0.5x, then back to 1.0x, so the later steps run
        // at normal speed.
        for (String label : new String[]{"0.75x", "0.5x", "1.0x"}) {
            cut.findViewById(R.id.tv_multiple).performClick();
            assertEquals(label, text(cut, R.id.tv_multiple));
        }

        // Cutting stores exactly one tag for this video at the current position, so its time is
        // also at least 2000; having a tag makes ll_turn visible.
        cut.findViewById(R.id.btn_cut).performClick();
        List<Object> tags = DBFactory.getDBFactory(cut).queryTagModelByFileID(video.id);
        assertEquals(1, tags.size());
        long tagTime = ((TagModel) tags.get(0)).tagTime;
        assertTrue(tagTime >= 2000);
        assertEquals(View.VISIBLE, cut.findViewById(R.id.ll_turn).getVisibility());

        // Jumping to 40 s first proves that tapping the tag's row seeks back to tagTime, and that
        // playback carries on.
        cut.seekTo(40000);
        RecyclerView list = cut.findViewById(R.id.rcv_video);
        row(list, 0).performClick();
        play(0);
        assertEquals(tagTime, cut.getCurrentPosition());
        assertTrue(cut.isPlaying());

        row(list, 0).findViewById(R.id.btn_partition_delete).performClick();
        assertTrue(DBFactory.getDBFactory(cut).queryTagModelByFileID(video.id).isEmpty());
    }

    @Test
    public void listenToVideoSegments() throws Exception {
        VideoModel video = importedVideo(60000);
        // Tags at 10, 20 and 30 s make the first three segments end at 00:00:10, 00:00:20 and
        // 00:00:30.
        tag(video.id, 10000);
        tag(video.id, 20000);
        tag(video.id, 30000);
        VideoListenActivity listen = Robolectric.buildActivity(VideoListenActivity.class,
                withModel(VideoListenActivity.class, "model", video)).setup().get();
        play(1);
        listen.findViewById(R.id.btn_big_play).performClick();
        assertTrue(listen.isPlaying());
        // Twelve seconds in, the position lies in the 10–20 s segment, so tv_listen_end shows
        // 00:00:20.
        play(12);
        assertEquals("the next segment follows", "00:00:20", text(listen, R.id.tv_listen_end));

        // Next and Previous move one segment each way; tapping row 0 picks the first segment, 0–10
        // s.
        listen.findViewById(R.id.btn_listen_next).performClick();
        assertEquals("00:00:30", text(listen, R.id.tv_listen_end));
        listen.findViewById(R.id.btn_listen_previous).performClick();
        assertEquals("00:00:20", text(listen, R.id.tv_listen_end));
        row((RecyclerView) listen.findViewById(R.id.rec_listen_view), 0).performClick();
        assertEquals("00:00:10", text(listen, R.id.tv_listen_end));

        // After leaving by Back, studied(1) must report at least 10 of the roughly 12 seconds
        // played since Play.
        listen.onBackPressed();
        long seconds = studied(1);
        assertTrue("listened " + seconds, seconds >= 10);
    }

    @Test
    public void theScreensPlayBeforeTheVideoIsPreparedAndLetItGoWhenTheyEnd() throws Exception {
        VideoModel video = importedVideo(60000);
        tag(video.id, 10000);
        // MediaInfo(60000, 5000) gives every source a 60 s length and a 5 s preparation delay, so
        // the Play tap below lands before the player is prepared and play(6) carries it past
        // preparation.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 5000));
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(
                VideoActivity.class, VideoListenActivity.class, VideoTalkingActivity.class)) {
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller =
                    Robolectric.buildActivity(screen, withModel(screen, "model", video)).setup();
            controller.get().findViewById(R.id.btn_big_play).performClick();
            play(6);
            // The speak-along screen is left with Back, the others through pause, stop and
            // destroy; either way the mPlayer field, read by reflection, must end up null.
            if (screen == VideoTalkingActivity.class) {
                controller.get().onBackPressed();
            } else {
                controller.pause().stop().destroy();
            }
            org.junit.Assert.assertNull(screen.getSimpleName(), AppTestBase.<Object>read(controller.get(), "mPlayer"));
        }
    }

    @Test
    public void aPassingLossOfFocusPausesTheVideoUntilFocusComesBack() throws Exception {
        VideoModel video = importedVideo(60000);
        VideoActivity cut = Robolectric.buildActivity(VideoActivity.class, withModel(VideoActivity.class, "model", video)).setup().get();
        play(1);
        cut.findViewById(R.id.btn_big_play).performClick();
        android.media.AudioManager audio = (android.media.AudioManager) cut.getSystemService(android.content.Context.AUDIO_SERVICE);
        org.robolectric.shadows.ShadowAudioManager focus = org.robolectric.Shadows.shadowOf(audio);
        android.media.AudioManager.OnAudioFocusChangeListener listener = focus.getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(!cut.isPlaying());
        // A transient loss pauses playback without abandoning focus, so the later gain, sent to
        // the same listener, resumes play.
        assertEquals("focus is kept for the gain", null, focus.getLastAbandonedAudioFocusListener());
        listener.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(cut.isPlaying());
    }

    @Test
    public void afterMutingThePlayingSegmentADragSeeksNothingAndNextPassesOverIt() throws Exception {
        VideoModel video = importedVideo(60000);
        tag(video.id, 10000);
        tag(video.id, 20000);
        VideoListenActivity listen = Robolectric.buildActivity(VideoListenActivity.class,
                withModel(VideoListenActivity.class, "model", video)).setup().get();
        play(1);
        listen.findViewById(R.id.btn_big_play).performClick();
        // Two seconds in, playback is inside row 0, the 0–10 s segment, which is muted while it
        // plays.
        play(2);
        row((RecyclerView) listen.findViewById(R.id.rec_listen_view), 0).findViewById(R.id.btn_listen_mute).performClick();
        long position = listen.getCurrentPosition();
        SeekBar bar = listen.findViewById(R.id.seek_listen_bar);
        // A user drag to 5000 is sent straight to the bar's listener; the position captured after
        // the mute must not change.
        org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5000, true);
        assertEquals(position, listen.getCurrentPosition());

        // With 0–10 s muted, Next goes to the 10–20 s segment and Previous stays there, since no
        // earlier segment is left to play.
        listen.findViewById(R.id.btn_listen_next).performClick();
        assertEquals("00:00:20", text(listen, R.id.tv_listen_end));
        listen.findViewById(R.id.btn_listen_previous).performClick();
        assertEquals("the muted segment stays passed over", "00:00:20", text(listen, R.id.tv_listen_end));
    }

    /**
     * Opens the speak-along screen on its only segment, from 10 s to 20 s, and starts it.
     */
    private static VideoTalkingActivity speakAlongTheSecondSegment() throws Exception {
        VideoModel video = importedVideo(60000);
        tag(video.id, 10000);
        tag(video.id, 20000);
        microphoneHearsATone();
        VideoTalkingActivity talking = Robolectric.buildActivity(VideoTalkingActivity.class,
                withModel(VideoTalkingActivity.class, "model", video)).setup().get();
        play(1);
        // The segment dialog must be opened, row 0 chosen and the choice confirmed before Play;
        // the dialog is found as the latest one Robolectric has shown.
        talking.findViewById(R.id.btn_talk_select).performClick();
        Dialog segments = ShadowDialog.getLatestDialog();
        row((RecyclerView) segments.findViewById(R.id.rec_talking_view), 0).findViewById(R.id.btn_talking_choose).performClick();
        segments.findViewById(R.id.btn_talking_sure).performClick();
        talking.findViewById(R.id.btn_big_play).performClick();
        return talking;
    }

    @Test
    public void aSegmentThatEndsStopsItsPollAndAFailedMergeKeepsTheTake() throws Exception {
        VideoTalkingActivity talking = speakAlongTheSecondSegment();
        // Eleven seconds outlasts the 10 s segment, so playback must have stopped at its end;
        // Duration.ZERO for the next main-looper task means nothing is left scheduled.
        play(11);
        assertTrue(!talking.isPlaying());
        assertEquals("nothing polls the paused segment", java.time.Duration.ZERO,
                org.robolectric.shadows.ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());

        recordATakeAndGoOn(talking);
        // The take 0.mp3 in the screen's tempFilePath is renamed away, so saving with Sure cannot
        // merge it.
        File take = new File(AppTestBase.<String>read(talking, "tempFilePath"), "0.mp3");
        File renamed = new File(take.getParent(), "take.mp3");
        assertTrue("a take the merge cannot find", take.renameTo(renamed));
        tapDialogButton(talking.getString(R.string.Sure));
        // The failed save shows save_failed, leaves the renamed take on disk and adds no
        // category-4 record, the category speakAlongWithAVideo expects saved records to use.
        assertEquals(talking.getString(R.string.save_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(renamed.exists());
        assertTrue(DBFactory.getDBFactory(talking).queryAllModel(4).isEmpty());
    }

    /**
     * Records a take of the current segment, then taps Next; returns the take's length.
     */
    private static long recordATakeAndGoOn(VideoTalkingActivity talking) throws Exception {
        talking.findViewById(R.id.btn_talking_record).performClick();
        // Both wall-clock time and play(1) pass between the start and stop taps; the take is
        // expected as 0.mp3 in tempFilePath, and its length is read after Next.
        Thread.sleep(500);
        play(1);
        talking.findViewById(R.id.btn_talking_record).performClick();
        File take = new File(AppTestBase.<String>read(talking, "tempFilePath"), "0.mp3");
        waitUntilWritten(take);
        talking.findViewById(R.id.btn_talking_next).performClick();
        return take.length();
    }

    @Test
    public void speakAlongWithAVideo() throws Exception {
        VideoTalkingActivity talking = speakAlongTheSecondSegment();
        assertEquals("1/1", text(talking, R.id.tv_index));
        assertTrue(talking.isPlaying());
        barStaysInTheSegmentFrom10s(talking.findViewById(R.id.seek_bar), talking::getCurrentPosition);

        recordATakeAndGoOn(talking);
        // Next after the last segment brings up a dialog; Cancel returns to the first segment,
        // which Play then restarts.
        tapDialogButton(talking.getString(R.string.Cancel));
        talking.findViewById(R.id.btn_big_play).performClick();
        assertEquals("back at the first segment", "1/1", text(talking, R.id.tv_index));
        long takeLength = recordATakeAndGoOn(talking);
        // The second take is confirmed with Sure; the record points back to the scene, is filed
        // under category 4, and its file under BaseApplication.filePath has exactly the take's
        // byte length.
        tapDialogButton(talking.getString(R.string.Sure));
        RecordModel record = savedRecord(talking);
        assertEquals("scene", record.sourceID);
        assertEquals(4, record.categoryID);
        assertEquals(takeLength, new File(BaseApplication.filePath + record.name).length());
    }
}
