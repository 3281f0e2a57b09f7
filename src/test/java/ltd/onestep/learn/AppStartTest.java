/*
 * Drives the launch flow in Robolectric: a first EnterActivity, with preferences cleared by the
 * base class, hands off to the goal screen and the chosen goal is saved. A second EnterActivity in
 * the same test then finds that goal and goes straight to the main screen.
 */
package ltd.onestep.learn;

import android.view.View;

import com.qmuiteam.qmui.widget.QMUITabSegment;

import org.junit.Test;
import org.robolectric.Robolectric;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Set.LearnTimeActivity;
import ltd.onestep.learn.View.CustNumberPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1 and 2: the first launch sets the daily goal, later launches open the main screen.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void firstLaunchSetsTheGoalThenLaterLaunchesOpenTheMainScreen() {
        // No goal is stored yet, so the entry screen must start LearnTimeActivity, which follow
        // checks.
        EnterActivity first = Robolectric.buildActivity(EnterActivity.class).setup().get();
        LearnTimeActivity learnTime = follow(first, LearnTimeActivity.class).get();
        assertEquals(View.GONE, learnTime.findViewById(R.id.top_set_bar).getVisibility());
        assertTrue(first.isFinishing());

        ((CustNumberPicker) learnTime.findViewById(R.id.num_picker_hour)).setValue(1);
        ((CustNumberPicker) learnTime.findViewById(R.id.num_picker_minute)).setValue(15);
        learnTime.findViewById(R.id.btn_set_time).performClick();
        // One hour and fifteen minutes is stored as 1 * 60 + 15 = 75 under dayTimeSet.
        assertEquals(75, BaseApplication.getSharedPreferences().getInt("dayTimeSet", 0));
        follow(learnTime, MainActivity.class);
        assertTrue(learnTime.isFinishing());

        // Preferences persist within one test, so this launch finds the 75 and skips the goal
        // screen.
        EnterActivity second = Robolectric.buildActivity(EnterActivity.class).setup().get();
        MainActivity main = follow(second, MainActivity.class).get();
        QMUITabSegment tabs = main.findViewById(R.id.nav_tab_bar);
        assertEquals(5, tabs.getChildCount());
        assertEquals(0, tabs.getSelectedIndex());
    }
}
