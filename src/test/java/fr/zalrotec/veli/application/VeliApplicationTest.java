/*
 * Checks work that happens when the application starts in the test runner: the reference data are
 * in Realm, with the empty-voyage marchandise "VIDE ". It also checks that RealmImporter, given a
 * resource that is not a JSON array, stores nothing and throws a RuntimeException whose cause is
 * the IOException. The last test shows that the splash, offline, still opens the login screen once
 * 3500 ms have passed.
 */
package fr.zalrotec.veli.application;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.activity.LoginActivity_;
import fr.zalrotec.veli.activity.SplashActivity_;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.utils.RealmImporter;
import fr.zalrotec.veli.services.impl.MarchandiseServiceImpl;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(VeliTestRunner.class)
public class VeliApplicationTest {

    /** The application imports the reference data and creates the empty-voyage marchandise. */
    @Test
    public void startImportsReferenceData() {
        Realm realm = Realm.getDefaultInstance();
        // More than one row shows that the lists were imported, beyond the single empty-voyage
        // entry.
        assertTrue(realm.where(Marchandise.class).findAll().size() > 1);
        assertTrue(realm.where(Quai.class).findAll().size() > 1);
        // The id is "VIDE " with a trailing space; the lookup matches it as written.
        assertNotNull(MarchandiseServiceImpl.getInstance().findById(realm, "VIDE "));
        realm.close();
    }

    /** A resource that is no JSON array imports nothing and passes its parse error on. */
    @Test
    public void unreadableImportPassesItsCauseOn() {
        Realm realm = Realm.getDefaultInstance();
        int count = realm.where(Marchandise.class).findAll().size();
        try {
            // A drawable is not JSON. The importer passes the parse IOException on as the cause of
            // a RuntimeException, so fail() runs only if nothing is thrown.
            new RealmImporter(Device.context().getResources()).importFromJson(R.drawable.ic_sent, Marchandise.class, realm);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
        // An unchanged count shows that the failed import left Realm as it was.
        assertEquals(count, realm.where(Marchandise.class).findAll().size());
        realm.close();
    }

    /** Offline, the splash goes to the login screen from stored data alone. */
    @Test
    public void splashOfflineOpensLogin() {
        Device.setOnline(false);
        Device.start(SplashActivity_.class, null);
        Device.passTime(3500);
        Activity next = Device.next();
        assertEquals(LoginActivity_.class, next.getClass());
    }
}
