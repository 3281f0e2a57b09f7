/*
 * Shows short or custom-length toasts from a string resource, a CharSequence, or a format string
 * with arguments. Each overload resolves its text and duration, then funnels into show(Context,
 * CharSequence, int), the only one that calls Toast.makeText.
 */
package coustom.unity;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Throws so the class can't be instantiated, even through reflection.
     */
    private ToastUtils() {
        throw new AssertionError();
    }

    public static void show(Context context, int resourceId) {
        ToastUtils.show(context, context.getResources().getText(resourceId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resourceId, int duration) {
        ToastUtils.show(context, context.getResources().getText(resourceId), duration);
    }

    public static void show(Context context, CharSequence text) {
        ToastUtils.show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * A call like show(ctx, id, 5) binds to the (int, int) overload and treats 5 as the duration,
     * not a format argument.
     */
    public static void show(Context context, int resourceId, Object... args) {
        ToastUtils.show(context, String.format(context.getResources().getString(resourceId), args), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String format, Object... args) {
        ToastUtils.show(context, String.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resourceId, int duration, Object... args) {
        ToastUtils.show(context, String.format(context.getResources().getString(resourceId), args), duration);
    }

    public static void show(Context context, String format, int duration, Object... args) {
        ToastUtils.show(context, String.format(format, args), duration);
    }
}
