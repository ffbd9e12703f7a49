/*
 * Runs the splash screen with versions set on the test server and checks where it leads: to login
 * with versions and reference data stored, to a forced update, or to login with an update
 * notification. The second value given to setVersions acts as the mandatory version and the third
 * as the current one, and the app's own version is 2.5. A mandatory version above the app's opens
 * ForceUpdateActivity as soon as the splash starts. A current version above it posts notification
 * 1, whose intent passes through NotificationToStoreActivity to the store. Both store paths open
 * an ACTION_VIEW on the market URI for the app's package.
 */
package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Parametre;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.repository.impl.ParametreRepositoryImpl;
import fr.zalrotec.veli.services.impl.MarchandiseServiceImpl;

import io.realm.Case;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash online, and the forced and offered update, through the stand-in. */
@RunWith(VeliTestRunner.class)
public class SplashActivityTest {

    @Before
    public void resetServer() throws Exception {
        // Runs before each test, so versions set by one test do not reach the next.
        VeliTestRunner.server().reset();
    }

    /**
     * Starts the splash and advances the device clock by 3500 ms before taking the screen it
     * opened. The forced-update test calls Device.next without advancing the clock and still gets
     * its screen.
     */
    private Activity runSplash() {
        Device.start(SplashActivity_.class, null);
        Device.passTime(3500);
        return Device.next();
    }

    @Test
    public void splashOnlineStoresVersionsAndReferenceDataThenOpensLogin() {
        // With the server's default versions, login opens and the mandatory version "1.0" is
        // stored, along with the reference data and the date of their dump.
        assertEquals(LoginActivity_.class, runSplash().getClass());

        Realm realm = Realm.getDefaultInstance();
        Parametre mandatory = ParametreRepositoryImpl.getInstance()
                .findFirstByStringField(realm, "name", "MANDATORY_VERSION_ANDROID", Case.INSENSITIVE);
        assertEquals("1.0", mandatory.getChaineValeur());
        assertNotNull(MarchandiseServiceImpl.getInstance().findById(realm, "SABLE"));
        assertNotNull(realm.where(Quai.class).equalTo("id", "Q-GENN").findFirst());
        assertNotNull(ParametreRepositoryImpl.getInstance().findById(realm, "refDataDumpDate").getDateValeur());
        realm.close();
    }

    @Test
    public void mandatoryVersionAboveAppOpensForceUpdateWhoseButtonOpensStore() {
        // Mandatory 2.7 is above the app's 2.5, so the forced-update screen opens directly.
        VeliTestRunner.server().setVersions("PROD", "2.7", "2.7");
        Device.start(SplashActivity_.class, null);
        Activity forceUpdate = Device.next();
        assertEquals(ForceUpdateActivity_.class, forceUpdate.getClass());

        forceUpdate.findViewById(R.id.go_to_store).performClick();
        // Clicking the button starts an activity on this screen; getNextStartedActivity returns
        // its intent.
        Intent store = shadowOf(forceUpdate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=fr.zalrotec.veli", store.getDataString());
    }

    /** Versions are compared as a whole: 1.9 is below the app's 2.5 although its minor part is higher. */
    @Test
    public void olderServerVersionNeitherForcesNorOffersAnUpdate() {
        VeliTestRunner.server().setVersions("PROD", "1.9", "1.9");
        assertEquals(LoginActivity_.class, runSplash().getClass());
        NotificationManager manager = (NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the one the update offer uses; its absence means no update was
        // offered.
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void currentVersionAboveAppNotifiesAndTheNotificationOpensStore() throws Exception {
        // Mandatory 1.9 is below the app's 2.5, so login still opens. Current 2.9 is above it, so
        // the update is offered through a notification.
        VeliTestRunner.server().setVersions("PROD", "1.9", "2.9");
        assertEquals(LoginActivity_.class, runSplash().getClass());

        NotificationManager manager = (NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(Device.context().getString(R.string.info_update_available),
                shadowOf(notification).getContentText());

        // Sending the content intent starts NotificationToStoreActivity, which opens the store and
        // finishes itself at once.
        notification.contentIntent.send();
        Activity toStore = Device.next();
        assertEquals(NotificationToStoreActivity.class, toStore.getClass());
        Intent store = shadowOf(toStore).getNextStartedActivity();
        assertEquals("market://details?id=fr.zalrotec.veli", store.getDataString());
        assertTrue(toStore.isFinishing());
    }
}
