/*
 * Stand-in for QMUI 1.x (written against the old support library; only the AndroidX 2.x is served),
 * written from this app's callers: only the members they use.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, each showing its icon and text; the selected one shows its selected icon on a
 * marked background.
 */
public class QMUITabSegment extends LinearLayout {
    private static final int SELECTED_BACKGROUND = Color.parseColor("#D6E4F5");

    private final List<Tab> mTabs = new ArrayList<>();
    private final List<TextView> mTabViews = new ArrayList<>();
    private int mSelectedIndex = -1;
    private OnTabClickListener mOnTabClickListener;

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public QMUITabSegment addTab(Tab tab) {
        final int index = mTabs.size();
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(tab.text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(index);
                } else {
                    selectTab(index);
                }
            }
        });
        mTabs.add(tab);
        mTabViews.add(view);
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        show(index);
        return this;
    }

    public void selectTab(int index) {
        int old = mSelectedIndex;
        mSelectedIndex = index;
        if (old >= 0 && old < mTabs.size()) {
            show(old);
        }
        if (index >= 0 && index < mTabs.size()) {
            show(index);
        }
    }

    private void show(int index) {
        boolean selected = index == mSelectedIndex;
        Tab tab = mTabs.get(index);
        TextView view = mTabViews.get(index);
        Drawable icon = selected ? tab.selectedIcon : tab.normalIcon;
        if (icon != null) {
            icon = icon.mutate();
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        view.setCompoundDrawables(null, icon, null, null);
        view.setSelected(selected);
        // Selection shows only as a fixed background colour, with no indicator or text colour
        // change as QMUI has.
        view.setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public static class Tab {
        private final Drawable normalIcon;
        private final Drawable selectedIcon;
        private final CharSequence text;

        /**
         * dynamicChangeIconColor is ignored: icons are swapped between the two drawables, never
         * tinted as QMUI does.
         */
        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, boolean dynamicChangeIconColor) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.text = text;
        }
    }
}
