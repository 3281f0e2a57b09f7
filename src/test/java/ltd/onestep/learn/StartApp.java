/*
 * Walks the app's launch chain as a user would see it. It builds EnterActivity, then reads the
 * next started intent from that activity's shadow and builds the named activity with the same
 * intent. It runs pending main-looper tasks and then draws that screen to a numbered PNG. The walk
 * stops at the first activity that starts nothing, or after five steps. Native graphics mode is
 * what makes the drawn bitmap hold real pixels.
 */
package ltd.onestep.learn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a user would: EnterActivity, then each activity it starts, writing a PNG of
 * every screen reached to target/screens/. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(EnterActivity.class).setup().get();
        // The five-step cap ends a chain that could otherwise keep starting activities.
        for (int step = 1; activity != null && step <= 5; step++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The class comes from the intent's component name by reflection; asSubclass throws if
            // it is not an Activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
            // The file name carries the step and class, for example "1-MainActivity.png".
            shoot(activity, new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"));
        }
    }

    private static void shoot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A decor view that has not been laid out reports size 0, so it falls back to 1080 by
        // 1920, because createBitmap rejects zero sizes.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
