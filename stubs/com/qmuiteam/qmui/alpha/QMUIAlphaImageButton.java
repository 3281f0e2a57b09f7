/*
 * Stand-in for QMUI 1.x (written against the old support library; only the AndroidX 2.x is served),
 * written from this app's callers: only the members they use.
 */
package com.qmuiteam.qmui.alpha;

import android.content.Context;
import android.widget.ImageButton;

/**
 * An ImageButton that dims while pressed.
 */
public class QMUIAlphaImageButton extends ImageButton {

    public QMUIAlphaImageButton(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Only presses dim here; QMUI also dims disabled buttons.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
