/*
 * Stand-in for QMUI 1.x (written against the old support library; only the AndroidX 2.x is served),
 * written from this app's callers: only the members they use.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The top bar as placed in layouts.
 */
public class QMUITopBarLayout extends QMUITopBar {

    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
