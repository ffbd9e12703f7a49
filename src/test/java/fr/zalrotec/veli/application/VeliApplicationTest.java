package fr.zalrotec.veli.application;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.activity.LoginActivity_;
import fr.zalrotec.veli.activity.SplashActivity_;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.services.impl.MarchandiseServiceImpl;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(VeliTestRunner.class)
public class VeliApplicationTest {

    /** J1: the application imports the reference data and creates the empty-voyage marchandise. */
    @Test
    public void startImportsReferenceData() {
        Realm realm = Realm.getDefaultInstance();
        assertTrue(realm.where(Marchandise.class).findAll().size() > 1);
        assertTrue(realm.where(Quai.class).findAll().size() > 1);
        assertNotNull(MarchandiseServiceImpl.getInstance().findById(realm, "VIDE "));
        realm.close();
    }

    /** J2 offline: the splash goes to the login screen from stored data alone. */
    @Test
    public void splashOfflineOpensLogin() {
        Device.setOnline(false);
        Device.start(SplashActivity_.class, null);
        Device.passTime(3500);
        Activity next = Device.next();
        assertEquals(LoginActivity_.class, next.getClass());
    }
}
