/*
 * Tests the sending of pending declarations to the test runner's server. Before each test the
 * server is reset and a user logs in. Synchro.pending stores a local declaration with a temporary
 * id, and Synchro.sync runs the synchronisation service to completion. The tests then check the
 * local store, the server's declaration count and the notifications that were shown.
 */
package fr.zalrotec.veli.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.activity.Saisie;
import fr.zalrotec.veli.converter.DeclarationVeliToTVoyageDto;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.utils.StatutVoyage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(VeliTestRunner.class)
public class SynchroServiceImplTest {

    @Before
    public void setUp() throws Exception {
        // The server comes from the test runner, so it is reset here; the declaration counts
        // asserted below count only this test's sends.
        VeliTestRunner.server().reset();
        Saisie.login();
    }

    /** A new and a modified declaration are sent; the server's versions replace them. */
    @Test
    public void pendingDeclarationsSentAndReplaced() {
        String first = Synchro.pending();
        Synchro.sync();
        List<DeclarationVeli> stored = Synchro.declarations();
        assertEquals(1, stored.size());
        // After the send the server's version replaces the local one, so the temporary id is gone.
        assertNotEquals(first, stored.get(0).getId());
        String numero = stored.get(0).getNumeroVoyage();
        assertNotNull(numero);
        assertEquals("P", stored.get(0).getStatut());

        Synchro.modify(numero);
        // The stored declaration carries the server's id, and the converter keeps it. The count of
        // 2 below shows that sending the modified declaration did not add a third one.
        assertEquals(stored.get(0).getId(), DeclarationVeliToTVoyageDto.declarationsToDtos(stored).get(0).getId());
        String second = Synchro.pending();
        Synchro.sync();
        stored = Synchro.declarations();
        assertEquals(2, stored.size());
        for (DeclarationVeli d : stored) {
            assertNotEquals(second, d.getId());
            assertNotNull(d.getNumeroVoyage());
            assertEquals("P", d.getStatut());
        }
        assertEquals(2, VeliTestRunner.server().declarations().size());
        // A successful send shows no notification.
        assertTrue(notifications().isEmpty());
    }

    /** A service error shows the sync-error notification and keeps the declaration to send. */
    @Test
    public void serviceErrorNotifies() {
        String id = Synchro.pending();
        // The next request to this path fails, so the send below hits a service error.
        VeliTestRunner.server().failNext("/newDeclaration/createOrUpdate");
        Synchro.sync();
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals(Device.context().getString(R.string.declaration_sync_error),
                shadowOf(shown.get(0)).getContentText());
        assertEquals(StatutVoyage.ATTENTE_ENVOI.toDatabaseIdentifier(), Synchro.declarations().get(0).getStatut());
        // The declaration keeps both its waiting status and its temporary id, so it can be sent
        // again later.
        assertEquals(id, Synchro.declarations().get(0).getId());
    }

    /** Nothing pending: no request is made (the armed failure would show the notification). */
    @Test
    public void nothingSentWhenNothingPending() {
        Synchro.pending();
        Synchro.sync();
        VeliTestRunner.server().failNext("/newDeclaration/createOrUpdate");
        Synchro.sync();
        assertTrue(notifications().isEmpty());
        // The server still holds only the declaration from the first sync.
        assertEquals(1, VeliTestRunner.server().declarations().size());
    }

    /**
     * All notifications posted during the test, read from the Robolectric shadow of the
     * NotificationManager.
     */
    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
