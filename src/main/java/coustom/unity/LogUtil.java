/*
 * Thin wrappers over android.util.Log that tag every info and error message with the one fixed
 * TAG.
 */
package coustom.unity;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    private static final String TAG = "learn";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
