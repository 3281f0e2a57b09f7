/*
 * Drives the whole album flow in one Robolectric run. A fake MediaStore provider lists three
 * pictures; the grid picks two; the album screen adds a third from a picker result; the preview
 * deletes the first; and saving under a blank name is refused, while saving under "Trip" is
 * accepted. The test then checks the database, the copied files, MainActivity's album list, and
 * the picker limit left for the next album. Results between activities are handed over by hand
 * with receiveResult, because each activity is built on its own.
 */
package ltd.onestep.learn;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Image.ImageActivity;
import ltd.onestep.learn.Image.imagepicker.ImagePicker;
import ltd.onestep.learn.Image.imagepicker.bean.ImageItem;
import ltd.onestep.learn.Image.imagepicker.ui.ImageGridActivity;
import ltd.onestep.learn.Image.imagepicker.ui.ImagePreviewDelActivity;
import ltd.onestep.learn.Set.ImportFileActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AlbumModel;
import ltd.onestep.learn.dbsqlite.Model.PictureModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: pictures picked from the device become an album.
 */
public class AlbumImportTest extends AppTestBase {

    /**
     * The device's pictures as MediaStore lists them, newest first.
     */
    public static class Pictures extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider; it is cleared at
         * the start of the test.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection, and each row's values are in the order
            // ImageGridActivity asks for: path, name, size, date added.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Iterates backwards so the rows come out newest first whatever sort order is asked
            // for; DATE_ADDED is just the list index.
            for (int i = FILES.size() - 1; i >= 0; i--) {
                File file = FILES.get(i);
                cursor.addRow(new Object[]{file.getPath(), file.getName(), file.length(), i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picturesBecomeAnAlbum() throws Exception {
        // Accepts the agreement first so the import screen goes straight to its buttons.
        agree();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM");
        Pictures.FILES.clear();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            Pictures.FILES.add(file(camera, name, name.getBytes()));
        }
        // Registered under MediaStore's authority, so ImageGridActivity's query on the external
        // images URI reaches Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        ImportFileActivity importer = Robolectric.buildActivity(ImportFileActivity.class).setup().get();
        importer.findViewById(R.id.btn_choose_img).performClick();
        // The import screen starts the grid for a result; building the grid from that same Intent
        // passes on its extras.
        ShadowActivity.IntentForResult toGrid = Shadows.shadowOf(importer).getNextStartedActivityForResult();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, toGrid.intent).setup().get();
        // The grid is the second child of the root layout, after the top bar.
        GridView pictures = (GridView) ((android.view.ViewGroup) ((android.view.ViewGroup)
                grid.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(3, pictures.getCount());
        // The rows run c, b, a, so these two clicks choose c.png and b.png.
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 1, 1);
        tapButton(grid.getWindow().getDecorView(), grid.getString(R.string.Sure));
        ShadowActivity gridShadow = Shadows.shadowOf(grid);
        assertEquals(1004, gridShadow.getResultCode());
        // Delivers the grid's result code and Intent to the import screen, which then opens the
        // album screen.
        Shadows.shadowOf(importer).receiveResult(toGrid.intent, 1004, gridShadow.getResultIntent());

        Intent toAlbum = Shadows.shadowOf(importer).getNextStartedActivity();
        ImageActivity album = Robolectric.buildActivity(ImageActivity.class, toAlbum).setup().get();
        RecyclerView chosen = album.findViewById(R.id.recyclerView);
        // The two chosen pictures plus the tile for adding more.
        assertEquals("two pictures and the add tile", 3, chosen.getAdapter().getItemCount());

        // Row 2 is the add tile, which starts a picker for a result.
        row(chosen, 2).performClick();
        ShadowActivity.IntentForResult add = Shadows.shadowOf(album).getNextStartedActivityForResult();
        ArrayList<ImageItem> more = new ArrayList<>();
        ImageItem third = new ImageItem();
        // A picture whose name has no dot.
        third.name = "c";
        // This is c.png, already chosen from the grid, yet the count below still rises to four.
        third.path = Pictures.FILES.get(2).getPath();
        third.size = 5;
        more.add(third);
        Shadows.shadowOf(album).receiveResult(add.intent, 1004, new Intent().putExtra("extra_result_items", more));
        assertEquals(4, chosen.getAdapter().getItemCount());

        // Row 0 opens the preview on the first picture, which the Delete tap then removes.
        row(chosen, 0).performClick();
        ShadowActivity.IntentForResult toPreview = Shadows.shadowOf(album).getNextStartedActivityForResult();
        ImagePreviewDelActivity preview = Robolectric.buildActivity(ImagePreviewDelActivity.class, toPreview.intent).setup().get();
        tapButton(preview.getWindow().getDecorView(), preview.getString(R.string.Delete));
        // Going back returns the remaining list with result code 1005.
        preview.onBackPressed();
        assertEquals(1005, Shadows.shadowOf(preview).getResultCode());
        Shadows.shadowOf(album).receiveResult(toPreview.intent, 1005, Shadows.shadowOf(preview).getResultIntent());
        // Two pictures remain, plus the add tile.
        assertEquals(3, chosen.getAdapter().getItemCount());

        album.findViewById(R.id.btn_img_save).performClick();
        View nameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> edits = new ArrayList<>();
        collectEditTexts(nameDialog, edits);
        EditText name = (EditText) edits.get(0);
        // A name made only of spaces must be refused.
        name.setText("  ");
        tapButton(nameDialog, album.getString(R.string.Sure));
        // The name field is still shown and the tip dialog is up, so saving did not go ahead.
        assertTrue("the dialog stays open", name.isShown());
        assertTrue(BaseActivity.tipDialog.isShowing());

        name.setText("Trip");
        tapButton(nameDialog, album.getString(R.string.Sure));
        List<Object> albums = DBFactory.getDBFactory(album).queryAllModel(8);
        assertEquals(1, albums.size());
        AlbumModel saved = (AlbumModel) albums.get(0);
        assertEquals("Trip", saved.nickName);
        List<Object> saves = DBFactory.getDBFactory(album).queryPictureModelByAlbumId(saved.id);
        // Both remaining pictures are stored under the album's id, and each file below must exist
        // under BaseApplication.filePath.
        assertEquals(2, saves.size());
        for (Object picture : saves) {
            assertTrue(new File(BaseApplication.filePath + ((PictureModel) picture).name).exists());
        }

        // The Intent the album screen started after saving is handed to the already running
        // MainActivity, which must then list the album.
        main.newIntent(Shadows.shadowOf(album).getNextStartedActivity());
        RecyclerView albumList = main.get().findViewById(R.id.rec_picture_list);
        assertEquals(1, albumList.getAdapter().getItemCount());

        // ImagePicker is a process-wide singleton, so the limit checked below is the value left by
        // this last click.
        Robolectric.buildActivity(ImportFileActivity.class).setup().get().findViewById(R.id.btn_choose_img).performClick();
        assertEquals("the next album may take the full count", BaseApplication.getInstance().getMaxImgCount(),
                ImagePicker.getInstance().getSelectLimit());
    }

    /**
     * Depth-first walk of the view tree that collects EditTexts in layout order; the name dialog's
     * first one is the name field.
     */
    private static void collectEditTexts(View view, List<View> into) {
        if (view instanceof EditText) {
            into.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
