/*
 * Boots the launcher activity under Robolectric at a 360 by 720 dp screen with native graphics. It
 * lets four seconds of wall-clock time pass, then reports the activity, the next activity it
 * started and any showing dialog. Finally it draws the window, plus a visible dialog over a dimmed
 * backdrop, into a PNG.
 */
package com.fenvidor.excel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): builds nothing itself, it starts the app in Robolectric from the launcher activity the
 * manifest declares, against the stand-in server, waits out the splash, prints what is showing and saves
 * target/start.png. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Runs first so whatever it prepares is in place before the activity is built.
        TestSupport.setUp();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity answering MAIN/LAUNCHER for this package; an empty answer makes
        // get(0) throw.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, resume and making the window visible, so the decor view
        // has a size by the time it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        long end = System.currentTimeMillis() + 4000;
        // The condition turns true after 4000 ms, inside the 5000 ms limit given to waitFor.
        TestSupport.waitFor(() -> System.currentTimeMillis() > end, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes only the first activity started since launch, such as the screen a splash hands
        // over to.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("activity: " + activity.getClass().getName()
                + (next != null ? " -> " + next.getComponent().getClassName() : ""));
        System.out.println("dialog: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getName() : "none"));

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Dims the screen with black at alpha 0x66, about 40 percent, before the dialog is
            // drawn on top.
            canvas.drawColor(0x66000000);
            // Centres the dialog: a 600-pixel-wide dialog on a 1000-pixel bitmap shifts 200 pixels
            // right.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the run's working directory, so target must already exist or the
        // stream fails to open.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
