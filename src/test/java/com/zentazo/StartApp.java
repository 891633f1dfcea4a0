package com.zentazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as Android does, on the stand-in servers: `mvn -q test -Dtest=StartApp`. Robolectric creates
 * the manifest's application; this host starts the launcher activity, runs the main looper on the clock, builds
 * each activity the app starts, prints its name and saves a picture of each screen into target/run/, and stops
 * after a few quiet seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void startServers() throws IOException {
        StandIns.start();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        next.setClassName(app, app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        new File("target/run").mkdirs();
        ActivityController<? extends Activity> shown = null;
        Bitmap frame = null;
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 5000; ) {
            if (next != null && next.getComponent() != null) {
                if (shown != null) {
                    save(frame, shown.get());
                    shown.pause();
                }
                ActivityController<? extends Activity> started = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                System.out.println("Activity: " + next.getComponent().getClassName());
                if (shown != null) {
                    shown.stop();
                }
                shown = started;
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            frame = draw(shown.get().getWindow().getDecorView());
            next = shadowOf(app).getNextStartedActivity();
        }
        save(frame, shown.get());
    }

    /** One frame of the screen, drawn at the looper's clock as the device's frames are (animations move on). */
    private static Bitmap draw(View screen) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void save(Bitmap frame, Activity activity) throws IOException {
        File png = new File("target/run", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + png);
    }
}
