/*
 * Plays a 60 s imported audio file tagged at 10, 20 and 30 s through ListenActivity, driving its
 * segment end label, seek bar and list rows. Time advances through play, which moves the looper
 * clock in 100 ms steps. The end label tells which segment is current, and CustomPlayer's static
 * state gives the playing flag and the position in milliseconds.
 */
package ltd.onestep.learn;

import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;


import ltd.onestep.learn.Code.CustomPlayer;
import ltd.onestep.learn.Listen.ListenActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: listening to an audio file segment by segment, the segments ending at its tags.
 */
public class ListenTest extends AppTestBase {
    private ListenActivity listen;

    @Before
    public void openTaggedAudio() throws Exception {
        AudioModel audio = importedAudio(60000);
        tag(audio.id, 10000);
        tag(audio.id, 20000);
        tag(audio.id, 30000);
        listen = Robolectric.buildActivity(ListenActivity.class, withModel(ListenActivity.class, "model", audio)).setup().get();
        // One second of idle lets the screen finish loading the file and its segments before any
        // tap.
        play(1);
    }

    private String segmentEnd() {
        return ((TextView) listen.findViewById(R.id.tv_listen_end)).getText().toString();
    }

    private void tap(int id) {
        listen.findViewById(id).performClick();
    }

    @Test
    public void playsSegmentBySegmentAndSavesTheListeningTime() {
        tap(R.id.btn_listen_play);
        assertTrue(CustomPlayer.isPlaying());
        assertEquals("00:00:10", segmentEnd());
        // Four seconds into the first segment, the bar, counted from the segment start, reads at
        // least 3000 ms.
        play(4);
        assertTrue(((SeekBar) listen.findViewById(R.id.seek_listen_bar)).getProgress() >= 3000);

        // After 4 + 8 = 12 s playback has passed the 10 s tag and moved on to the segment ending
        // at 20 s.
        play(8);
        assertEquals("the next segment follows", "00:00:20", segmentEnd());
        assertTrue(CustomPlayer.getProgress() >= 10000);

        tap(R.id.btn_listen_next);
        assertEquals("00:00:30", segmentEnd());
        tap(R.id.btn_listen_previous);
        assertEquals("00:00:20", segmentEnd());
        row((RecyclerView) listen.findViewById(R.id.rec_listen_view), 0).performClick();
        assertEquals("00:00:10", segmentEnd());
        play(5);

        listen.onBackPressed();
        long seconds = studied(1);
        // Play ran for about 4 + 8 + 5 = 17 s; the range 10 to 18 allows for lost ticks but
        // rejects any second counted twice.
        assertTrue("listened " + seconds + " of about 17 s, each second counted once", seconds >= 10 && seconds <= 18);
        assertFalse(CustomPlayer.isPlaying());
    }

    @Test
    public void loopModesSkipMutedSegmentsAndTheBarSeeksWithinTheSegment() {
        RecyclerView list = listen.findViewById(R.id.rec_listen_view);
        // Row 1 is the segment from 10 to 20 s.
        row(list, 1).findViewById(R.id.btn_listen_mute).performClick();
        tap(R.id.btn_listen_play);
        play(11);
        // Eleven seconds passes the 10 s tag, and because the 10 to 20 segment is muted, playback
        // jumps to the segment ending at 30 s.
        assertEquals("the muted segment is skipped", "00:00:30", segmentEnd());

        tap(R.id.btn_listen_one_loop);
        play(11);
        assertEquals("00:00:30", segmentEnd());
        // One-loop mode repeats the segment from 20 to 30 s, so 11 more seconds never reach 30000
        // ms.
        assertTrue(CustomPlayer.getProgress() < 30000);

        SeekBar bar = listen.findViewById(R.id.seek_listen_bar);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5000, true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The bar is relative to the segment start: 20000 + 5000 = 25000 ms.
        assertEquals(25000, CustomPlayer.getProgress());

        tap(R.id.btn_listen_random);
        for (int i = 0; i < 5; i++) {
            play(11);
            assertFalse("random never picks the muted segment", "00:00:20".equals(segmentEnd()));
        }

        // Only the segments ending at 10 or 30 s can be playing, which are rows 0 and 2.
        int playing = "00:00:10".equals(segmentEnd()) ? 0 : 2;
        assertTrue(CustomPlayer.isPlaying());
        row(list, playing).findViewById(R.id.btn_listen_mute).performClick();
        assertFalse("muting the playing segment pauses", CustomPlayer.isPlaying());
        long position = CustomPlayer.getProgress();
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3000, true);
        // Muting the playing segment leaves no segment chosen, so the drag moves nothing.
        assertEquals("with no segment chosen a drag seeks nothing", position, CustomPlayer.getProgress());
    }

    @Test
    public void nextAndPreviousPassOverAMutedSegmentAndKeepItsMute() {
        row((RecyclerView) listen.findViewById(R.id.rec_listen_view), 1).findViewById(R.id.btn_listen_mute).performClick();
        // From the first segment, next passes the muted row 1 and lands on the segment ending at
        // 30 s.
        tap(R.id.btn_listen_next);
        assertEquals("00:00:30", segmentEnd());
        tap(R.id.btn_listen_previous);
        assertEquals("00:00:10", segmentEnd());
        tap(R.id.btn_listen_play);
        play(11);
        assertEquals("still muted, the segment is skipped", "00:00:30", segmentEnd());
    }
}
