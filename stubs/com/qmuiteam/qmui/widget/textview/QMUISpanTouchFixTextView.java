/*
 * Stand-in for QMUI 1.x (written against the old support library; only the AndroidX 2.x is served),
 * written from this app's callers: only the members they use.
 */
package com.qmuiteam.qmui.widget.textview;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class QMUISpanTouchFixTextView extends TextView {

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the clickable spans work.
     */
    public void setMovementMethodDefault() {
        // Uses the platform LinkMovementMethod here, not QMUI's own span touch-fix movement
        // method.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Touches outside the spans go on to the parent.
     */
    public void setNeedForceEventToParent(boolean needForceEventToParent) {
        setFocusable(!needForceEventToParent);
        setClickable(!needForceEventToParent);
        setLongClickable(!needForceEventToParent);
    }
}
