/*
 * Static wrapper over one SharedPreferences file named after the app's package, opened privately
 * by init. Until init runs, every getter returns the caller's default and every put returns false
 * without storing anything.
 */
package coustom.unity;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
	private static SharedPreferences sharedPreferences;

	public static void init(Context context) {
		// Only the first call opens the file; later calls keep it even when given another Context.
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}
	}

	public static boolean putString(String key, String value) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString(key, value);
			// commit writes synchronously and returns whether the write succeeded, which is passed
			// on to the caller.
			return edit.commit();
		} else {
			return false;
		}
	}

	public static String getString(String key, String dftValue) {
		if (sharedPreferences != null) {
			return sharedPreferences.getString(key, dftValue);
		} else {
			return dftValue;
		}
	}

	public static boolean putBoolean(String key, boolean value) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putBoolean(key, value);
			return edit.commit();
		} else {
			return false;
		}
	}

	public static boolean getBoolean(String key, boolean dftValue) {
		if (sharedPreferences != null) {
			return sharedPreferences.getBoolean(key, dftValue);
		} else {
			return dftValue;
		}
	}
	   /**
	    * Despite its name, value is the default returned when the key is absent or init hasn't
	    * run.
	    */
	   public static int getInt(String key, int value) {
			if (sharedPreferences != null) {
				return sharedPreferences.getInt(key, value);
			} else {
				return value;
			}
		}

	    public static boolean putInt(String key, int value) {
			if (sharedPreferences != null) {
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putInt(key, value);
				return edit.commit();
			} else {
				return false;
			}
		}
}
