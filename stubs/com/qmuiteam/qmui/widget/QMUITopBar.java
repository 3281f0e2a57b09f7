/*
 * Stand-in for QMUI 1.x (written against the old support library; only the AndroidX 2.x is served),
 * written from this app's callers: only the members they use.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * A bar with a centred title and an optional back button on the left.
 */
public class QMUITopBar extends RelativeLayout {
    private TextView mTitleView;

    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fixed 56 dp minimum height; QMUI takes the bar height from its theme attributes.
        setMinimumHeight(QMUIDisplayHelper.dpToPx(56));
    }

    public TextView setTitle(String title) {
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setTextSize(17);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);
            addView(mTitleView, params);
        }
        mTitleView.setText(title);
        return mTitleView;
    }

    /**
     * The button gets no id, unlike QMUI's, which carries its own left-back id.
     */
    public QMUIAlphaImageButton addLeftBackImageButton() {
        QMUIAlphaImageButton button = new QMUIAlphaImageButton(getContext());
        // Placeholder art: a dark rounded square with the word Back.
        int side = QMUIDisplayHelper.dpToPx(40);
        Bitmap icon = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        canvas.drawRoundRect(0, 0, side, side, side / 4f, side / 4f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(side / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Back", side / 2f, (side - paint.ascent() - paint.descent()) / 2f, paint);
        button.setImageBitmap(icon);
        button.setContentDescription("Back");
        button.setBackgroundColor(Color.TRANSPARENT);
        int size = QMUIDisplayHelper.dpToPx(56);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        addView(button, params);
        return button;
    }
}
