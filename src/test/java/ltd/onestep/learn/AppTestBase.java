/*
 * Shared setup and helpers for the Robolectric tests. Before each test it nulls the app's static
 * singletons and runs the application's onCreate again. Subclasses then seed files, rows,
 * preferences and shadow media or microphone sources, start screens with follow or withModel, and
 * advance time with play, waitFor and waitUntilWritten. The helpers that insert rows go through
 * DBFactory.getDBFactory on the application, so they rely on that reset having run first.
 */
package ltd.onestep.learn;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import java.lang.reflect.Field;

import coustom.unity.SharedPreferenceUtils;
import ltd.onestep.learn.dbsqlite.DBFactory;

/**
 * Robolectric builds a new application for every test while the app's statics live on, so the
 * application started with the previous test's preferences and database: the test host clears
 * those statics and starts the application again on its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetAppStatics() throws Exception {
        // The statics must be nulled before onCreate runs; in the other order onCreate would still
        // see the previous test's objects.
        clear(SharedPreferenceUtils.class, "sharedPreferences");
        clear(DBFactory.class, "mDbFactory");
        clear(DBFactory.class, "mDbSqlite");
        clear(ltd.onestep.learn.Code.CustomPlayer.class, "mMediaPlayer");
        // The microphone source is static in the shadow, so clearing it keeps one test's tone from
        // feeding the next test's recorder.
        org.robolectric.shadows.ShadowAudioRecord.clearSource();
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * The agreement is accepted, as a returning user has it.
     */
    protected static void agree() {
        SharedPreferenceUtils.putBoolean("isAgree", true);
    }

    /**
     * Every media file the player opens lasts the given time.
     */
    protected static void mediaLasts(final int durationMs) {
        // Every data source gets the same duration and a preparation delay of 0, because the
        // provider ignores which file is asked for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * A file of the given bytes, its folders created.
     */
    protected static File file(File dir, String name, byte[] content) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // FileOutputStream truncates an existing file of that name, so a repeated call replaces
        // the content rather than appending to it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /**
     * The extractor finds one mono 44.1 kHz MP3 track in the file, and the decoder hands its bytes
     * on as 16-bit samples.
     */
    protected static void audioTrack(File file, byte[] pcm) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1);
        // Gives the duration in microseconds from 16-bit mono samples: 88200 bytes / 2 = 44100
        // samples, times 1000000 / 44100 = 1000000 µs, one second; an odd trailing byte is dropped
        // by the integer division.
        format.setLong(MediaFormat.KEY_DURATION, pcm.length / 2 * 1000000L / 44100);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, pcm);
        // Buffers are 4096 bytes each way and the callback copies input to output unchanged, so
        // the decoded samples are exactly the given pcm bytes.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG,
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads hand back.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is twenty seconds away. A condition that is already true returns at once,
        // without idling or sleeping.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Idling runs what other threads have posted to the main looper, and the 20 ms sleep
            // gives those threads time to post more.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Lays out the list so that its rows exist, and returns the row at the position.
     */
    protected static View row(RecyclerView list, int position) {
        // An exact 1080 by 1920 measure and layout makes the RecyclerView create holders for the
        // rows that fit. A position outside that area has no holder, and reading its itemView then
        // throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * An imported audio file of the given length: the copy under fileList/, its waveform file and
     * its row.
     */
    protected static ltd.onestep.learn.dbsqlite.Model.AudioModel importedAudio(int durationMs) throws IOException {
        ltd.onestep.learn.dbsqlite.Model.AudioModel audio = new ltd.onestep.learn.dbsqlite.Model.AudioModel();
        // The id and names are fixed, and the waveform file is named after the id, so a second
        // call in one test writes over the same files.
        audio.id = "lesson";
        audio.name = "lesson.mp3";
        audio.nickName = "lesson";
        audio.duration = durationMs;
        file(new File(ltd.onestep.learn.Base.BaseApplication.filePath), audio.name, new byte[100]);
        file(new File(ltd.onestep.learn.Base.BaseApplication.filePath, "decodFile"), "lesson.wcl",
                "5,44100,1024,10,20,30,40,50".getBytes());
        DBFactory.getDBFactory(org.robolectric.RuntimeEnvironment.getApplication()).insertModel(audio);
        // The player reports the same length as the row, so both agree when a screen opens the
        // file.
        mediaLasts(durationMs);
        return audio;
    }

    /**
     * An imported video file of the given length: the copy under fileList/ and its row.
     */
    protected static ltd.onestep.learn.dbsqlite.Model.VideoModel importedVideo(int durationMs) throws IOException {
        ltd.onestep.learn.dbsqlite.Model.VideoModel video = new ltd.onestep.learn.dbsqlite.Model.VideoModel();
        video.id = "scene";
        video.name = "scene.mp4";
        video.nickName = "scene";
        video.categoryID = 1;
        video.duration = durationMs;
        file(new File(ltd.onestep.learn.Base.BaseApplication.filePath), video.name, new byte[100]);
        DBFactory.getDBFactory(org.robolectric.RuntimeEnvironment.getApplication()).insertModel(video);
        mediaLasts(durationMs);
        return video;
    }

    /**
     * A tag on the file at the time.
     */
    protected static void tag(String fileId, int tagTime) {
        ltd.onestep.learn.dbsqlite.Model.TagModel tag = new ltd.onestep.learn.dbsqlite.Model.TagModel();
        // An id is the file id with the time appended, for example lesson10000, so two tags at the
        // same time on one file share an id.
        tag.id = fileId + tagTime;
        tag.fileID = fileId;
        tag.tagTime = tagTime;
        DBFactory.getDBFactory(org.robolectric.RuntimeEnvironment.getApplication()).insertModel(tag);
    }

    /**
     * The intent that opens a screen on the model, as the libraries hand it on.
     */
    protected static Intent withModel(Class<?> screen, String key, java.io.Serializable model) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable(key, model);
        // The model travels inside a Bundle stored under the extra name bundle, under whatever key
        // the screen reads; ListenTest uses model.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("bundle", bundle);
    }

    /**
     * Lets the clock run, so that players play and timers tick.
     */
    protected static void play(int seconds) {
        // Runs ten idle steps of 100 ms per second, so play(2) advances the looper clock by 2000
        // ms in 20 steps and timers fire at their own times instead of all at once.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The microphone hears a steady tone.
     */
    protected static void microphoneHearsATone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Produces a 440 Hz sine at 44100 samples per second with amplitude 6000, well
                    // inside the 16-bit range; the phase restarts at every read.
                    data[offset + i] = (short) (6000 * Math.sin(i * 2 * Math.PI * 440 / 44100));
                }
                try {
                    // Sleeping for the duration of the samples paces reads like a live microphone:
                    // 4096 samples take about 92 ms.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so that the reading thread can still see the
                    // interrupt.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /**
     * Waits until the encoder has finished writing the file: it exists and stops growing.
     */
    protected static void waitUntilWritten(File file) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        long size = -1;
        // Loops until the file is non-empty and its length matches the one seen 300 ms earlier.
        // Because size starts at -1, at least one wait always happens.
        while (file.length() == 0 || file.length() != size) {
            org.junit.Assert.assertTrue("timed out writing " + file, System.currentTimeMillis() < deadline);
            size = file.length();
            Thread.sleep(300);
        }
    }

    /**
     * The study time saved today, in seconds; every row is of the given type.
     */
    protected static long studied(int theType) {
        long seconds = 0;
        // Sums every row returned for 7, cast to TimeRecordModel; a row with any other theType
        // fails the test instead of being added.
        for (Object row : DBFactory.getDBFactory(org.robolectric.RuntimeEnvironment.getApplication()).queryAllModel(7)) {
            org.junit.Assert.assertEquals(theType, ((ltd.onestep.learn.dbsqlite.Model.TimeRecordModel) row).theType);
            seconds += ((ltd.onestep.learn.dbsqlite.Model.TimeRecordModel) row).seconds;
        }
        return seconds;
    }

    /**
     * The one recording saved, after the screen closed and handed the record tab to the main
     * screen.
     */
    protected static ltd.onestep.learn.dbsqlite.Model.RecordModel savedRecord(Activity screen) {
        // Exactly one row from queryAllModel(4) is expected. The screen must also have finished
        // and started its successor with fileType 4, the records tab index used in MainScreenTest.
        java.util.List<Object> records = DBFactory.getDBFactory(screen).queryAllModel(4);
        org.junit.Assert.assertEquals(1, records.size());
        org.junit.Assert.assertTrue(screen.isFinishing());
        Intent toMain = Shadows.shadowOf(screen).getNextStartedActivity();
        org.junit.Assert.assertEquals(4, toMain.getIntExtra("fileType", -1));
        return (ltd.onestep.learn.dbsqlite.Model.RecordModel) records.get(0);
    }

    /**
     * The speak-along bar of a segment that starts at 10 s: two seconds in, it shows about 2 s,
     * and a drag to 3 s puts the player at 13 s.
     */
    protected static void barStaysInTheSegmentFrom10s(android.widget.SeekBar bar, Callable<Long> position) throws Exception {
        play(2);
        // The bar counts from the segment start, so 2 s of play shows about 2000; the 3000 bound
        // allows for clock slack.
        org.junit.Assert.assertTrue("2 s into the segment: " + bar.getProgress(), bar.getProgress() <= 3000);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3000, true);
        ShadowLooper.idleMainLooper();
        // A drag to 3000 on the segment bar is offset by the 10000 ms segment start: 10000 + 3000
        // = 13000.
        org.junit.Assert.assertEquals(13000L, (long) position.call());
    }

    /**
     * A private field of the app's, read as a test reads the screen's state.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T read(Object target, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /**
     * Taps the button of the dialog shown last that carries the text.
     */
    protected static void tapDialogButton(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue("dialog showing", dialog.isShowing());
        tapButton(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Taps the button under the view that carries the text.
     */
    protected static void tapButton(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches any text containing the string, regardless of case. The exact
        // comparison below stops Delete from also hitting a button reading Delete all, and every
        // exact match is clicked, not just the first.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof android.widget.Button && text.equals(((android.widget.Button) view).getText().toString())) {
                view.performClick();
            }
        }
        // Idling once after the clicks lets the work they posted to the main looper run before the
        // test checks the results.
        ShadowLooper.idleMainLooper();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the target works only because the field is static; an instance field
        // would throw here.
        field.set(null, null);
    }

    /**
     * Starts the activity that the given one asked for, as the system would.
     */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each follow consumes one start
        // and a later call sees the next one.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started from " + from, next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the very intent the previous screen sent, so its extras
        // arrive, and setup runs it through create, start and resume.
        return Robolectric.buildActivity(type, next).setup();
    }
}
