package ltd.onestep.learn;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import coustom.unity.SharedPreferenceUtils;
import ltd.onestep.learn.dbsqlite.DBFactory;

/**
 * Robolectric builds a new application for every test while the app's statics live on: the test
 * host clears those that hold the previous application's preferences and database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetAppStatics() throws Exception {
        clear(SharedPreferenceUtils.class, "sharedPreferences");
        clear(DBFactory.class, "mDbFactory");
        clear(DBFactory.class, "mDbSqlite");
        SharedPreferenceUtils.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Starts the activity that the given one asked for, as the system would.
     */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started from " + from, next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }
}
