/*
 * Tests that a LOCALE_CHANGED broadcast makes the app's locale follow the device language, falling
 * back to fr when that language is not supported.
 */
package fr.zalrotec.veli.i18n;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.VeliTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(VeliTestRunner.class)
public class LocaleChangeListenerTest {

    /**
     * The "+" prefix adds the language qualifier to the current Robolectric configuration.
     * Device.settle() then lets the broadcast be handled before a fresh LanguageManager reads the
     * resulting code.
     */
    private static String deviceLanguageChangedTo(String language) {
        RuntimeEnvironment.setQualifiers("+" + language);
        Device.context().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        Device.settle();
        return new LanguageManager(Device.context()).getLocaleCode();
    }

    /** On LOCALE_CHANGED the app locale follows a supported device language. */
    @Test
    public void appLocaleFollowsDevice() {
        assertEquals("nl", deviceLanguageChangedTo("nl"));
        // The JVM default locale must change too, not only the code that LanguageManager reports.
        assertEquals("nl", Locale.getDefault().getLanguage());
    }

    /** An unsupported device language falls back to fr. */
    @Test
    public void unsupportedDeviceLanguageFallsBackToFrench() {
        assertEquals("fr", deviceLanguageChangedTo("es"));
    }
}
