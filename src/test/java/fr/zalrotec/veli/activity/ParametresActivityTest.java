package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.manager.AuthManager;
import fr.zalrotec.veli.realm.repository.impl.ParametreRepositoryImpl;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultCallback;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(VeliTestRunner.class)
public class ParametresActivityTest {

    /** The language chosen in the settings is stored in Realm and sent with the service calls. */
    @Test
    public void chosenLanguageIsStoredAndSent() {
        Activity settings = DrawerNavigation.pick(Saisie.login(), R.id.nav_settings);
        Spinner languages = settings.findViewById(R.id.languageSpinner);
        // Preset on the stored language: the device's (Robolectric's "en") since the first start.
        assertEquals(1, languages.getSelectedItemPosition());

        languages.setSelection(2);
        Device.settle();
        Realm realm = Realm.getDefaultInstance();
        assertEquals("de", ParametreRepositoryImpl.getInstance().findById(realm, "locale").getChaineValeur());
        realm.close();

        // The stand-in logs each request it serves, with its locale parameter.
        PrintStream out = System.out;
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        System.setOut(new PrintStream(served, true));
        try {
            AuthManager.lostPassword(settings, "jean.martin@example.fr", WSResultReceiver.create(new WSResultCallback() {
                @Override
                public void onResult(WSResult result) {
                }

                @Override
                public void onError(WSResult result) {
                }
            }));
            Device.settle();
        } finally {
            System.setOut(out);
        }
        assertTrue(served.toString(), served.toString().contains("lost_password?locale=DE"));
    }

    /** The screen opened after a language is chosen shows its texts in that language. */
    @Test
    public void chosenLanguageTranslatesTheNextScreen() {
        Activity settings = DrawerNavigation.pick(Saisie.login(), R.id.nav_settings);
        ((Spinner) settings.findViewById(R.id.languageSpinner)).setSelection(2);
        Device.settle();
        Activity about = DrawerNavigation.pick(settings, R.id.nav_about);
        assertEquals("Über die App", DrawerNavigation.title(about));
        assertEquals("App-Version:", versionLabel(about));

        settings = DrawerNavigation.pick(about, R.id.nav_settings);
        ((Spinner) settings.findViewById(R.id.languageSpinner)).setSelection(0);
        Device.settle();
        about = DrawerNavigation.pick(settings, R.id.nav_about);
        assertEquals("À propos", DrawerNavigation.title(about));
        assertEquals("Version de l'application :", versionLabel(about));
    }

    /** The label shown before the app's version on the About screen. */
    private static String versionLabel(Activity about) {
        ViewGroup row = (ViewGroup) about.findViewById(R.id.appVersionTxt).getParent();
        return ((TextView) row.getChildAt(0)).getText().toString();
    }
}
