/*
 * Drives the segment-cutting screen for an imported 60-second audio through Robolectric, using
 * helpers inherited from AppTestBase. It starts playback, then checks the elapsed-time label and
 * the shared static CustomPlayer position, and cycles the speed button. It then adds a tag and
 * checks that it lands both in the database and on the waveform. Finally it taps the tag row to
 * seek and deletes the tag, and each step depends on the state the step before it left.
 */
package ltd.onestep.learn;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import ltd.onestep.learn.Code.CustomPlayer;
import ltd.onestep.learn.Partition.PartitionActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.TagModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: cutting an imported audio file into segments with tags.
 */
public class PartitionTest extends AppTestBase {

    @Test
    public void playChangeSpeedTagSeekAndDeleteTags() throws Exception {
        AudioModel audio = importedAudio(60000);
        PartitionActivity cut = Robolectric.buildActivity(PartitionActivity.class,
                withModel(PartitionActivity.class, "model", audio)).setup().get();
        play(1);
        assertEquals(View.INVISIBLE, cut.findViewById(R.id.btn_partition_listen).getVisibility());

        cut.findViewById(R.id.btn_partition_play).performClick();
        play(3);
        assertTrue(CustomPlayer.isPlaying());
        Button times = cut.findViewById(R.id.btn_partition_times);
        // A label starting "00:00:0" means under ten seconds have elapsed, while the next check
        // asks for at least 2000 ms of progress.
        assertTrue(times.getText().toString(), times.getText().toString().startsWith("00:00:0"));
        assertTrue(CustomPlayer.getProgress() >= 2000);

        Button speed = cut.findViewById(R.id.btn_partition_multiple);
        // The button cycles 0.75x, 0.5x, then back to 1.0x, so after three taps playback is at
        // normal speed again.
        for (String label : new String[]{"0.75x", "0.5x", "1.0x"}) {
            speed.performClick();
            assertEquals(label, speed.getText().toString());
        }

        ViewGroup wave = cut.findViewById(R.id.rl_wave);
        int before = wave.getChildCount();
        cut.findViewById(R.id.btn_partition_tag).performClick();
        List<Object> tags = DBFactory.getDBFactory(cut).queryTagModelByFileID(audio.id);
        assertEquals(1, tags.size());
        long tagTime = ((TagModel) tags.get(0)).tagTime;
        // The tag time is taken from the playing position at the tap, so like the progress above
        // it is at least 2000.
        assertTrue(tagTime >= 2000);
        assertEquals(before + 1, wave.getChildCount());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.btn_partition_listen).getVisibility());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.btn_partition_talking).getVisibility());

        // The player is moved far from the tag (30000 ms) so that the position equal to tagTime
        // can only come from the row click seeking back.
        CustomPlayer.setInExactTime(30000);
        RecyclerView list = cut.findViewById(R.id.rec_partition_view);
        row(list, 0).performClick();
        assertEquals(tagTime, CustomPlayer.getProgress());

        // The delete button inside the row must remove both the database row and the waveform
        // marker.
        row(list, 0).findViewById(R.id.btn_partition_delete).performClick();
        assertTrue(DBFactory.getDBFactory(cut).queryTagModelByFileID(audio.id).isEmpty());
        assertEquals(before, wave.getChildCount());
    }
}
