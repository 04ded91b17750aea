/*
 * Resolves the launcher intent, checks that it targets MainActivity, builds that activity to
 * resumed, checks the start button, and waits for the ad grid to show while the ad server runs.
 */
package quavatec.lock.screen.clock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import quavatec.lock.screen.clock.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the app as the launcher does, with the house-ad stand-in server running. With
 * -Dapp.png=FILE it also writes a picture of the main screen (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentStartsMainScreenWithItsStartButton() throws Exception {
        // Try-with-resources stops the server even when an assertion fails. startAdServer sets the
        // ads URL property before the activity is built, and the order matters.
        try (TestSupport.AdServer server = TestSupport.startAdServer()) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            assertNotNull(launch);
            assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
            // Robolectric's setup() runs create, start, resume and visible, so the layout exists
            // and is shown.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            View start = activity.findViewById(R.id.btn_Start);
            assertEquals(View.VISIBLE, start.getVisibility());
            // Idles the main looper between checks, so work posted while the ads load can run.
            TestSupport.waitFor(activity.findViewById(R.id.ads_gridview), View.VISIBLE);

            String png = System.getProperty("app.png");
            if (png != null) {
                View root = activity.getWindow().getDecorView();
                // Sized to the decor view's laid-out size; a zero width or height would make
                // createBitmap throw.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }
}
