/*
 * Records in three screens that share the same record, restart and save controls. These are the
 * free recorder opened from the record tab's menu, the text reader for plain text or PDF, and the
 * album viewer. recordAndSave is the common path: it records for a while, saves, waits for the
 * file and checks that the saved row's size matches the file on disk. Each test then checks the
 * fields that tie the recording to what it was made over. One test breaks the save folder to show
 * that a failed take leaves the screen usable.
 */
package ltd.onestep.learn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Image.ImageViewActivity;
import ltd.onestep.learn.SelfRecord.SelfRecordActivity;
import ltd.onestep.learn.Text.TextHelperActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AlbumModel;
import ltd.onestep.learn.dbsqlite.Model.PictureModel;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;
import ltd.onestep.learn.dbsqlite.Model.TextModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 15-17: recording freely, over a text and over an album.
 */
public class RecordOverTest extends AppTestBase {

    @Before
    public void setUp() {
        agree();
        microphoneHearsATone();
        mediaLasts(3000);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Records for a while with the record button, then saves; returns the saved row, which
     * carries the whole file.
     */
    private static RecordModel recordAndSave(Activity activity) throws Exception {
        // The save button must stay hidden until something has been recorded.
        assertEquals("nothing to save yet", View.INVISIBLE, activity.findViewById(R.id.btn_text_save).getVisibility());
        tap(activity, R.id.btn_text_record);
        // Waits in real time as well as advancing with play(2), giving the recorder time to
        // capture audio before save.
        Thread.sleep(500);
        play(2);
        tap(activity, R.id.btn_text_save);
        RecordModel record = savedRecord(activity);
        File saved = new File(BaseApplication.filePath + record.name);
        waitUntilWritten(saved);
        // The stored fileSize must equal the final byte count, so the length is read only after
        // waitUntilWritten.
        assertEquals(saved.length(), record.fileSize);
        return record;
    }

    @Test
    public void freeRecordingFromTheRecordTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.mainPager)).setCurrentItem(4);
        tap(main, R.id.btn_main_menu);
        SelfRecordActivity self = follow(main, SelfRecordActivity.class).get();
        TextView time = self.findViewById(R.id.tv_text_record_time);
        assertEquals("nothing to save yet", View.INVISIBLE, self.findViewById(R.id.btn_text_save).getVisibility());

        tap(self, R.id.btn_text_record);
        Thread.sleep(300);
        play(2);
        // The record button toggles. Trace: recording for two seconds shows 00:00:02, a second tap
        // pauses at 00:00:02 despite two more seconds, and a third tap resumes to 00:00:03.
        assertEquals("00:00:02", time.getText().toString());
        tap(self, R.id.btn_text_record);
        play(2);
        assertEquals("paused", "00:00:02", time.getText().toString());
        tap(self, R.id.btn_text_record);
        play(1);
        assertEquals("resumed", "00:00:03", time.getText().toString());

        // Restart discards the take and hides the timer, so recordAndSave starts over with nothing
        // to save.
        tap(self, R.id.btn_text_restart);
        assertEquals(View.INVISIBLE, time.getVisibility());

        RecordModel record = recordAndSave(self);
        // Free recordings are saved with sourceCategory 4, and the studied count for the take must
        // be at least 2.
        assertEquals(4, record.sourceCategory);
        long recorded = studied(0);
        assertTrue("recorded " + recorded, recorded >= 2);
    }

    @Test
    public void aTakeThatCannotBeWrittenLeavesNothingToSaveAndTheNextOneSaves() throws Exception {
        SelfRecordActivity self = Robolectric.buildActivity(SelfRecordActivity.class).setup().get();
        File folder = new File(BaseApplication.filePath);
        File away = new File(folder.getPath() + ".away");
        // The save folder is moved aside and a one-byte file takes its name, so the recording
        // cannot be written and the RecordErrors toast must show.
        assertTrue(folder.renameTo(away));
        try {
            file(folder.getParentFile(), folder.getName(), new byte[1]);
            tap(self, R.id.btn_text_record);
            play(1);
            assertEquals(self.getString(R.string.RecordErrors), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            // The finally block restores the folder even if an assertion failed, so later tests
            // find it.
            assertTrue(folder.delete() && away.renameTo(folder));
        }
        // A second take on the same screen must save normally after the failure.
        recordAndSave(self);
    }

    @Test
    public void readATextAndRecordOverIt() throws Exception {
        TextModel text = new TextModel();
        text.id = "notes";
        text.name = "notes.txt";
        text.nickName = "notes";
        // The text is stored with categoryID 2 and a file holding its content, which the reader
        // must show verbatim.
        text.categoryID = 2;
        file(new File(BaseApplication.filePath), text.name, "Good morning".getBytes());
        DBFactory.getDBFactory(BaseApplication.getContext()).insertModel(text);
        TextModel pdf = new TextModel();
        pdf.id = "book";
        pdf.name = "book.pdf";
        // A .pdf file beginning with a PDF header must switch the reader to the PDF view and hide
        // the text scroll view.
        file(new File(BaseApplication.filePath), pdf.name, "%PDF-1.4".getBytes());
        DBFactory.getDBFactory(BaseApplication.getContext()).insertModel(pdf);

        TextHelperActivity book = Robolectric.buildActivity(TextHelperActivity.class,
                new Intent().putExtra("id", "book")).setup().get();
        assertEquals(View.VISIBLE, book.findViewById(R.id.pdfView).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.scrollView_text_content).getVisibility());

        TextHelperActivity reader = Robolectric.buildActivity(TextHelperActivity.class,
                new Intent().putExtra("id", "notes")).setup().get();
        assertEquals("Good morning", ((TextView) reader.findViewById(R.id.tv_text_content)).getText().toString());
        assertEquals(View.GONE, reader.findViewById(R.id.pdfView).getVisibility());
        RecordModel record = recordAndSave(reader);
        // The saved recording points back to the text through sourceID.
        assertEquals("notes", record.sourceID);
    }

    @Test
    public void viewAnAlbumAndRecordOverIt() throws Exception {
        AlbumModel album = new AlbumModel();
        album.id = "trip";
        album.nickName = "Trip";
        album.categoryID = 3;
        DBFactory.getDBFactory(BaseApplication.getContext()).insertModel(album);
        for (String id : new String[]{"p1", "p2"}) {
            PictureModel picture = new PictureModel();
            picture.id = id;
            picture.name = id + ".png";
            picture.albumId = "trip";
            file(new File(BaseApplication.filePath), picture.name, id.getBytes());
            DBFactory.getDBFactory(BaseApplication.getContext()).insertModel(picture);
        }
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class,
                withModel(ImageViewActivity.class, "albumModel", album)).setup().get();
        android.support.v4.view.ViewPager pages = viewer.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        android.support.v7.widget.RecyclerView strip = viewer.findViewById(R.id.recycler);
        // Tapping the second thumbnail in the strip must move the pager to page 1.
        row(strip, 1).performClick();
        assertEquals(1, pages.getCurrentItem());

        RecordModel record = recordAndSave(viewer);
        assertEquals("trip", record.sourceID);
        // The recording takes the album's id as sourceID and the album's category 3 as
        // sourceCategory.
        assertEquals(3, record.sourceCategory);
        assertFalse(record.name.isEmpty());
    }
}
