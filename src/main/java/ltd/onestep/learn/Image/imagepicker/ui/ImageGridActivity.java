/*
 * Reads every external image from MediaStore once in onCreate and shows the pictures in a
 * four-column grid where each tap toggles selection. The selection starts as a copy of the
 * "IMAGES" extra and is matched by path through ImageItem.equals, so items that came in from
 * another screen show as selected. The Sure button returns the selection; the back button finishes
 * with no result set. The adapter reads both lists on every redraw, so each tap ends with
 * notifyDataSetChanged.
 */
package ltd.onestep.learn.Image.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;

import ltd.onestep.learn.Image.imagepicker.ImagePicker;
import ltd.onestep.learn.Image.imagepicker.bean.ImageItem;
import ltd.onestep.learn.R;

/**
 * 设备上图片的网格，多选（不超过 ImagePicker 的数量限制），"IMAGES" 给出已选的图片。
 * 确定时以结果码 1004 返回 "extra_result_items"
 */
public class ImageGridActivity extends ImageBaseActivity {
    public static final int RESULT_CODE_ITEMS = 1004;
    /**
     * Background shown through the wider padding of a selected cell, which draws a coloured frame
     * around it.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#43A047");

    /**
     * Filled once by loadImages and never changed afterward, so grid positions stay stable for the
     * click handler.
     */
    private final ArrayList<ImageItem> mImages = new ArrayList<>();
    private ArrayList<ImageItem> mSelected = new ArrayList<>();
    private BaseAdapter mAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ImageItem> preselected = (ArrayList<ImageItem>) getIntent().getSerializableExtra("IMAGES");
        if (preselected != null) {
            // Copied, so toggling here never changes the list the caller put into the Intent.
            mSelected = new ArrayList<>(preselected);
        }
        // Loads images before the grid exists, so the adapter already has its full count when it
        // is attached.
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        QMUITopBarLayout topBar = new QMUITopBarLayout(this, null);
        topBar.setTitle(getString(R.string.image));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(topBar, LinearLayout.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dpToPx(56));

        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        mAdapter = new GridAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = mImages.get(position);
                // contains and remove match by path, so a preselected item built on another screen
                // is removed here as well.
                if (mSelected.contains(item)) {
                    mSelected.remove(item);
                } else if (mSelected.size() < ImagePicker.getInstance().getSelectLimit()) {
                    mSelected.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Zero height with weight 1 lets the grid take all height left between the top bar and the
        // button.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button done = new Button(this);
        done.setText(R.string.Sure);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The selection list goes in as a Serializable extra, in tap order.
                data.putExtra("extra_result_items", mSelected);
                setResult(RESULT_CODE_ITEMS, data);
                finish();
            }
        });
        root.addView(done, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(root);
    }

    private void loadImages() {
        // Column order here fixes the indexes 0 to 3 read in the loop below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty rather than failing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                item.size = cursor.getLong(2);
                // DATE_ADDED is in seconds, so it is scaled to milliseconds: a value of 1,700,000
                // becomes 1,700,000,000.
                item.addTime = cursor.getLong(3) * 1000;
                mImages.add(item);
            }
        } finally {
            // Closed in finally so the cursor is released even if a column read throws.
            cursor.close();
        }
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(ImageGridActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A quarter of the grid's width matches the four columns, for example 1080 pixels
                // gives 270-pixel squares; before layout the width is 0 and a 90 dp square is used
                // instead.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : QMUIDisplayHelper.dpToPx(90);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            ImageItem item = getItem(position);
            // Padding, background and selected state are reset on every bind, because recycled
            // views still carry the state of the cell they showed last.
            boolean selected = mSelected.contains(item);
            int padding = selected ? QMUIDisplayHelper.dpToPx(6) : QMUIDisplayHelper.dpToPx(1);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            imageView.setSelected(selected);
            ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, item.path, imageView, 0, 0);
            return imageView;
        }
    }

}
