/*
 * Drives the import screen end to end against one running main screen per test. pick opens
 * ImportFileActivity for a file type, clicks its choose button and answers the content request
 * with a file under Download. It then passes whatever start results on to the main screen as a new
 * intent. The tests wait for the background import to insert a row, then check the copy, its size
 * and the duration from mediaLasts(5000). Once the success toast appears they read the first row
 * of the tab's list.
 */
package ltd.onestep.learn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Set.ImportFileActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.TextModel;
import ltd.onestep.learn.dbsqlite.Model.VideoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 4-6: a file picked on the import screen reaches the running main screen, is copied under
 * fileList/, gets its row and shows on its tab.
 */
public class ImportJobsTest extends AppTestBase {
    private ActivityController<MainActivity> main;
    private File downloads;

    @Before
    public void setUp() {
        agree();
        mediaLasts(5000);
        // One main screen serves the whole test, and each import reaches it through newIntent
        // rather than through a second instance.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        downloads = new File(Environment.getExternalStorageDirectory(), "Download");
    }

    /**
     * Picks the file on the import screen and hands what it starts to the running main screen.
     */
    private void pick(int fileType, int button, File picked) {
        ImportFileActivity importer = Robolectric.buildActivity(ImportFileActivity.class,
                new Intent().putExtra("fileType", fileType)).setup().get();
        importer.findViewById(button).performClick();
        ShadowActivity shadow = Shadows.shadowOf(importer);
        // The button must ask for ACTION_GET_CONTENT with a result; the shadow then delivers the
        // picked file's uri as if the system chooser had returned it.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent toMain = shadow.getNextStartedActivity();
        // A rejected file starts nothing, so there is no intent to hand on.
        if (toMain != null) {
            main.newIntent(toMain);
        }
    }

    private List<Object> rows(int type) {
        // The type numbers follow the casts in the tests: 0 is audio, 1 is video and 2 is text.
        return DBFactory.getDBFactory(main.get()).queryAllModel(type);
    }

    /**
     * Once the import is reported, the main screen is on the tab, and the first row of its list.
     */
    private CharSequence firstRowName(int tab) throws Exception {
        // Waits for the ImportSuccess toast before reading the pager and the list, because the
        // import hands its result back to the main looper from another thread.
        waitFor(() -> main.get().getString(R.string.ImportSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tab, ((ViewPager) main.get().findViewById(R.id.mainPager)).getCurrentItem());
        RecyclerView list = main.get().findViewById(tabListId(tab));
        return ((TextView) row(list, 0).findViewById(R.id.tv_file_name)).getText();
    }

    private static int tabListId(int tab) {
        // Only tabs 0 to 2 are valid; any other index throws ArrayIndexOutOfBoundsException.
        return new int[]{R.id.rec_audio_list, R.id.rec_video_list, R.id.rec_text_list}[tab];
    }

    @Test
    public void importAudio() throws Exception {
        byte[] pcm = new byte[44100 * 2];
        for (int i = 0; i < pcm.length; i += 2) {
            // Each 16-bit sample gets a zero low byte and a high byte that ramps from -100 to 98
            // every 100 samples, so the waveform is not flat.
            pcm[i + 1] = (byte) (i % 200 - 100);
        }
        File picked = file(downloads, "lesson.mp3", pcm);
        audioTrack(picked, pcm);
        pick(0, R.id.btn_choose_audio, picked);

        waitFor(() -> rows(0).size() == 1);
        AudioModel audio = (AudioModel) rows(0).get(0);
        assertEquals("lesson", audio.nickName);
        // The copy and the row both hold all 88200 bytes. The expected duration of 5000 comes from
        // mediaLasts, not from the one second of samples the track format describes.
        assertEquals(pcm.length, new File(BaseApplication.filePath + audio.name).length());
        assertEquals(pcm.length, audio.fileSize);
        assertEquals(5000, audio.duration, 0);
        File wcl = new File(BaseApplication.filePath + "decodFile/" + audio.id + ".wcl");
        assertTrue(wcl.getPath(), wcl.length() > 0);
        assertEquals("lesson", firstRowName(0));
    }

    @Test
    public void audioWithNoAudioTrackIsImportedWithAnEmptyWaveform() throws Exception {
        // The extractor sees only a text/plain track, so there is no audio to decode.
        File picked = file(downloads, "silence.mp3", new byte[400]);
        android.media.MediaFormat text = new android.media.MediaFormat();
        text.setString(android.media.MediaFormat.KEY_MIME, "text/plain");
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(
                org.robolectric.shadows.util.DataSource.toDataSource(picked.getPath()), text, new byte[0]);
        pick(0, R.id.btn_choose_audio, picked);

        waitFor(() -> rows(0).size() == 1);
        AudioModel audio = (AudioModel) rows(0).get(0);
        // File.length is also 0 for a missing file, so this assertion holds whether the waveform
        // file is empty or absent.
        assertEquals(0, new File(BaseApplication.filePath + "decodFile/" + audio.id + ".wcl").length());
    }

    @Test
    public void importVideo() throws Exception {
        File picked = file(downloads, "scene.mp4", new byte[3000]);
        pick(1, R.id.btn_choose_video, picked);

        waitFor(() -> rows(1).size() == 1);
        VideoModel video = (VideoModel) rows(1).get(0);
        // file() wrote 3000 bytes and the import copies them unchanged; the duration again comes
        // from mediaLasts(5000).
        assertEquals(3000, video.fileSize);
        assertEquals(5000, video.duration, 0);
        assertTrue(new File(BaseApplication.filePath + video.name).exists());
        assertEquals("scene", firstRowName(1));
    }

    @Test
    public void importTextAndRejectTheWrongType() throws Exception {
        File wrong = file(downloads, "notes.doc", "x".getBytes());
        pick(2, R.id.btn_choose_text, wrong);
        // The rejection is reported by toast at once, with no wait, and no text row is added.
        assertEquals(main.get().getString(R.string.FileError), ShadowToast.getTextOfLatestToast());
        assertTrue(rows(2).isEmpty());
        assertTrue("the user's own file stays", wrong.exists());

        File picked = file(downloads, "notes.txt", "Hello there".getBytes());
        pick(2, R.id.btn_choose_text, picked);
        waitFor(() -> rows(2).size() == 1);
        TextModel text = (TextModel) rows(2).get(0);
        // Hello there is 11 bytes when encoded by getBytes.
        assertEquals(11, text.fileSize);
        assertEquals("notes", firstRowName(2));
    }
}
