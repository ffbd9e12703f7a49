/*
 * Starts the app through its launcher intent, then repeatedly lets four seconds pass on Device and
 * moves to the activity it reports next, until there is none. Each activity reached has the
 * visible texts of its window printed. The last one is drawn into a PNG file.
 */
package fr.zalrotec.veli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The run command (README): starts the app from its launcher activity as a device would, against
 * the web service stand-in (or offline with -Dveli.run.offline=true), follows every screen it
 * reaches and prints it, then saves a screenshot of the last one as target/screen.png.
 */
@RunWith(VeliTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        // Boolean.getBoolean reads a system property, and an absent property is false, so the run
        // is online by default.
        Device.setOnline(!Boolean.getBoolean("veli.run.offline"));
        Context context = Device.context();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class name is loaded by reflection, and asSubclass throws
        // ClassCastException if it is not an Activity.
        Activity screen = Device.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        print(screen);
        // screen keeps the last non-null activity, so the loop's final null does not overwrite
        // what gets screenshotted.
        for (Activity next = screen; next != null; ) {
            Device.passTime(4000);
            next = Device.next();
            if (next != null) {
                screen = next;
                print(screen);
            }
        }
        screenshot(screen, "target/screen.png");
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Texts come out depth first in child order, and empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n    ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either size
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality 100 has no effect, and try-with-resources closes the
        // file even if compress fails.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] saved " + file);
    }
}
