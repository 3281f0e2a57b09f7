/*
 * Pages through the "extra_image_items" list and lets the user delete the image on screen, and the
 * title shows position over total. The list is shared by reference with ImagePageAdapter, so
 * removing from it and calling notifyDataSetChanged rebuilds the pages. Every way out, whether the
 * top bar back button, the system back key or deleting the last image, goes through onBackPressed,
 * which always sets the result.
 */
package ltd.onestep.learn.Image.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.Locale;

import ltd.onestep.learn.Image.imagepicker.adapter.ImagePageAdapter;
import ltd.onestep.learn.Image.imagepicker.bean.ImageItem;
import ltd.onestep.learn.Image.imagepicker.view.ViewPagerFixed;
import ltd.onestep.learn.R;

/**
 * 预览 "extra_image_items"，从 "selected_image_position" 开始，可删除当前图片。
 * 离开时以结果码 1005 返回剩下的 "extra_image_items"
 */
public class ImagePreviewDelActivity extends ImageBaseActivity {
    public static final int RESULT_CODE_BACK = 1005;

    private ArrayList<ImageItem> mImageItems;
    private ViewPagerFixed mViewPager;
    private ImagePageAdapter mAdapter;
    private QMUITopBarLayout mTopBar;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty list, so the adapter and the title never see null.
        mImageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        if (mImageItems == null) {
            mImageItems = new ArrayList<>();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTopBar = new QMUITopBarLayout(this, null);
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed rather than finish so the result is set before
                // leaving.
                onBackPressed();
            }
        });
        root.addView(mTopBar, LinearLayout.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dpToPx(56));

        mViewPager = new ViewPagerFixed(this);
        mAdapter = new ImagePageAdapter(this, mImageItems);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // Applied after the adapter is attached, without animation, so the preview opens straight
        // on the chosen image.
        mViewPager.setCurrentItem(getIntent().getIntExtra("selected_image_position", 0), false);
        root.addView(mViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button delete = new Button(this);
        delete.setText(R.string.Delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by index, the item on screen, not by value.
                mImageItems.remove(mViewPager.getCurrentItem());
                if (mImageItems.isEmpty()) {
                    // With nothing left to show, the screen returns the empty list at once.
                    onBackPressed();
                } else {
                    mAdapter.notifyDataSetChanged();
                    showTitle();
                }
            }
        });
        root.addView(delete, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        // Sets the title for the starting page, since it must already show when the screen first
        // appears.
        showTitle();
    }

    private void showTitle() {
        // Shows the page number from 1; on index 1 of three images the title reads "2/3".
        // Locale.ROOT keeps plain ASCII digits in every locale.
        mTopBar.setTitle(String.format(Locale.ROOT, "%d/%d", mViewPager.getCurrentItem() + 1, mImageItems.size()));
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("extra_image_items", mImageItems);
        setResult(RESULT_CODE_BACK, data);
        finish();
    }
}
