/*
 * Exercises MP3Recorder and ReadDecodFile directly under Robolectric, without the app base class
 * or its reset. A scripted microphone feeds thirty reads of tone to the recorder, and the
 * resulting file is checked for an MPEG frame header. A hand-written waveform line is then parsed
 * and checked against smoothed, scaled values.
 */
package ltd.onestep.learn.Code;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @After
    public void tearDown() {
        // The shadow's microphone source is static, so it is cleared here for the next test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void mp3RecorderEncodesMicrophoneSamplesToMp3Frames() throws Exception {
        final AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // After 30 full reads the source reports 0 samples, which ends the input the
                // recorder sees.
                if (reads.incrementAndGet() > 30) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 44100));
                }
                return size;
            }
        });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec/take.mp3");
        MP3Recorder recorder = new MP3Recorder(file);
        recorder.start();
        long deadline = System.currentTimeMillis() + 20000;
        // This deadline is shared with the second wait below, which only gets what is left of the
        // 20 s and then falls through to the size assertion.
        while (reads.get() <= 30 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        recorder.stop();

        long size = -1;
        while (System.currentTimeMillis() < deadline && (file.length() == 0 || file.length() != size)) {
            size = file.length();
            Thread.sleep(300);
        }
        assertTrue("mp3 written: " + file.length(), file.length() > 1000);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(head));
        }
        assertEquals("frame sync", 0xFF, head[0] & 0xFF);
        // Masking with 0xE6 keeps the last three sync bits and the two layer bits and ignores
        // version and protection; 0xE2 means sync plus layer bits 01, which is MPEG Layer III.
        assertEquals("layer III", 0xE2, head[1] & 0xE6);
    }

    @Test
    public void readDecodFileSmoothsAndScalesTheWclLine() throws IOException {
        File wcl = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1.wcl");
        try (FileWriter out = new FileWriter(wcl)) {
            out.write("5,44100,1152,10,20,30,40,50");
        }
        ReadDecodFile decod = new ReadDecodFile(wcl.getPath());
        assertEquals(44100, decod.getSampleRate());
        assertEquals(1152, decod.getSamplesPerFrame());
        // Each value is the mean of itself and its neighbours: 15 = (10 + 20) / 2 at the edge, 20
        // = (10 + 20 + 30) / 3 inside, and 45 = (40 + 50) / 2.
        double[] expected = {15, 20, 30, 40, 45};
        for (int i = 0; i < expected.length; i++) {
            // Each value is then divided by 80 and squared, so 15 becomes 0.1875 squared,
            // 0.03515625.
            expected[i] = (expected[i] / 80) * (expected[i] / 80);
        }
        assertArrayEquals(expected, decod.getPointY(), 1e-9);

        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "2.wcl");
        assertTrue(empty.createNewFile());
        // An empty file gives null points, not an empty array.
        assertNull(new ReadDecodFile(empty.getPath()).getPointY());
    }
}
