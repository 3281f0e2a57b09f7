package ltd.onestep.learn;

import android.view.View;

import com.qmuiteam.qmui.widget.QMUITabSegment;

import org.junit.Test;
import org.robolectric.Robolectric;

import ltd.onestep.learn.Set.LearnTimeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    @Test
    public void firstLaunchOpensTheGoalScreenThenTheMainScreen() {
        EnterActivity first = Robolectric.buildActivity(EnterActivity.class).setup().get();
        LearnTimeActivity learnTime = follow(first, LearnTimeActivity.class).get();
        assertEquals(View.GONE, learnTime.findViewById(R.id.top_set_bar).getVisibility());
        assertTrue(first.isFinishing());

        EnterActivity second = Robolectric.buildActivity(EnterActivity.class).setup().get();
        MainActivity main = follow(second, MainActivity.class).get();
        QMUITabSegment tabs = main.findViewById(R.id.nav_tab_bar);
        assertEquals(5, tabs.getChildCount());
        assertEquals(0, tabs.getSelectedIndex());
    }
}
