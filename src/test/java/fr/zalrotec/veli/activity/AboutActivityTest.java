/*
 * Checks the about screen's three texts: the app version, the Android release, and the device name
 * built from the manufacturer and model. Each case sets the build values through Robolectric's
 * shadow, then starts the screen so that it reads them while it is being created.
 */
package fr.zalrotec.veli.activity;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBuild;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(VeliTestRunner.class)
public class AboutActivityTest {

    /**
     * The build values must be set before the start, because the asserted texts come from a screen
     * created afterwards; a null intent is enough for this screen.
     */
    private static AboutActivity_ about(String manufacturer, String model) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        return Device.start(AboutActivity_.class, null);
    }

    private static String text(AboutActivity_ about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /** The app version, the Android release and the device name (manufacturer and model). */
    @Test
    public void aboutShowsVersionsAndDevice() {
        AboutActivity_ about = about("samsung", "SM-G991B");
        assertEquals("2.5", text(about, R.id.appVersionTxt));
        assertEquals(Build.VERSION.RELEASE, text(about, R.id.osVersionTxt));
        assertEquals("Samsung SM-G991B", text(about, R.id.modelTxt));
    }

    /** The model alone when it starts with the manufacturer; the "unknown" row when there is no name. */
    @Test
    public void deviceNameRule() {
        // The model starts with the manufacturer's name in a different case, and the model alone
        // is expected.
        assertEquals("Google Pixel 7", text(about("Google", "google Pixel 7"), R.id.modelTxt));

        AboutActivity_ unnamed = about("", "");
        assertEquals(View.GONE, unnamed.findViewById(R.id.modelLayout).getVisibility());
        assertEquals(View.VISIBLE, unnamed.findViewById(R.id.unknownLayout).getVisibility());
    }
}
