/*
 * Stand-in for QMUI 1.x (written against the old support library; only the AndroidX 2.x is served),
 * written from this app's callers: only the members they use.
 */
package com.qmuiteam.qmui.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class QMUIViewHelper {

    /**
     * Shows the view, sliding it in along the direction.
     */
    public static void slideIn(View view, int duration, Animation.AnimationListener listener,
                               boolean isNeedAnimation, QMUIDirection direction) {
        view.setVisibility(View.VISIBLE);
        run(view, duration, listener, isNeedAnimation, direction, true);
    }

    /**
     * Slides the view out along the direction, then hides it.
     */
    public static void slideOut(final View view, int duration, final Animation.AnimationListener listener,
                                boolean isNeedAnimation, QMUIDirection direction) {
        run(view, duration, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (listener != null) listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) listener.onAnimationRepeat(animation);
            }
        }, isNeedAnimation, direction, false);
    }

    private static void run(View view, int duration, Animation.AnimationListener listener,
                            boolean isNeedAnimation, QMUIDirection direction, boolean in) {
        float x = direction == QMUIDirection.LEFT_TO_RIGHT ? -1 : direction == QMUIDirection.RIGHT_TO_LEFT ? 1 : 0;
        float y = direction == QMUIDirection.TOP_TO_BOTTOM ? -1 : direction == QMUIDirection.BOTTOM_TO_TOP ? 1 : 0;
        TranslateAnimation animation = in
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, y, Animation.RELATIVE_TO_SELF, 0)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -x,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -y);
        // Unlike QMUI, which just shows or hides the view when isNeedAnimation is false, a
        // zero-length animation still runs here, so the listeners fire and slideOut hides the view
        // only when it ends.
        animation.setDuration(isNeedAnimation ? duration : 0);
        animation.setAnimationListener(listener);
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
