/*
 * Stand-in for QMUI 1.x (written against the old support library; only the AndroidX 2.x is served),
 * written from this app's callers: only the members they use.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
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

    public QMUIAlphaImageButton addLeftBackImageButton() {
        QMUIAlphaImageButton button = new QMUIAlphaImageButton(getContext());
        // Placeholder art: a dark dot.
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        icon.getPaint().setColor(Color.DKGRAY);
        icon.setIntrinsicWidth(QMUIDisplayHelper.dpToPx(16));
        icon.setIntrinsicHeight(QMUIDisplayHelper.dpToPx(16));
        button.setImageDrawable(icon);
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
