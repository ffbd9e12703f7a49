/*
 * Tests the unique work "networkChangeWork", which sends pending declarations when the network
 * comes back. The network changes are made by hand: the device's online flag is set, and the
 * callbacks registered on the ConnectivityManager are called through its Robolectric shadow.
 * WorkManager then runs in the test, and waitSent polls until the server holds the expected number
 * of declarations and the work is waiting again.
 */
package fr.zalrotec.veli.workers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.activity.Saisie;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.services.Synchro;
import fr.zalrotec.veli.utils.StatutVoyage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(VeliTestRunner.class)
public class NetworkChangeWorkerTest {

    /**
     * The worker queued at start waits for a connected network, then sends the pending
     * declarations; it does so again at a later return of the network in the same app run.
     */
    @Test
    public void workerSendsWhenNetworkConnected() throws Exception {
        VeliTestRunner.server().reset();
        Saisie.login();
        String id = Synchro.pending();
        // After settling, the work is queued, but nothing has been sent while no network was
        // reported.
        Device.settle();
        assertEquals(WorkInfo.State.ENQUEUED, state());
        assertEquals(StatutVoyage.ATTENTE_ENVOI.toDatabaseIdentifier(), Synchro.declarations().get(0).getStatut());

        connect();
        // Connecting must lead to exactly one declaration on the server.
        waitSent(1);
        List<DeclarationVeli> stored = Synchro.declarations();
        assertEquals(1, stored.size());
        // The server's version replaced the local declaration, so its temporary id is gone.
        assertNotEquals(id, stored.get(0).getId());
        assertNotNull(stored.get(0).getNumeroVoyage());

        disconnect();
        Synchro.pending();
        // A full minimum periodic interval passes while offline, and the server count staying at 1
        // shows that nothing is sent without a network.
        Device.passTime(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS);
        assertEquals(1, VeliTestRunner.server().declarations().size());
        connect();
        // The second connection in the same run sends the new declaration, so the server reaches
        // 2.
        waitSent(2);
        for (DeclarationVeli d : Synchro.declarations()) {
            assertNotNull(d.getNumeroVoyage());
        }
    }

    /** Lets WorkManager run until the stand-in holds that many declarations and the work waits again. */
    private static void waitSent(int count) throws Exception {
        // The loop polls up to 500 times with 20 ms sleeps until the server holds enough
        // declarations and the work is back to ENQUEUED. If time runs out, the asserts below
        // report the failure.
        for (int i = 0; i < 500 && (VeliTestRunner.server().declarations().size() < count || state() != WorkInfo.State.ENQUEUED); i++) {
            Device.settle();
            Thread.sleep(20);
        }
        // One last settle runs whatever the final work step posted.
        Device.settle();
        assertEquals(count, VeliTestRunner.server().declarations().size());
        assertEquals(WorkInfo.State.ENQUEUED, state());
    }

    private static WorkInfo.State state() throws Exception {
        // get() blocks on the future. Exactly one WorkInfo is expected under this unique name.
        List<WorkInfo> infos = WorkManager.getInstance(Device.context()).getWorkInfosForUniqueWork("networkChangeWork").get();
        assertEquals(1, infos.size());
        return infos.get(0).getState();
    }

    /** The system reports the loss of the default network to the registered callbacks. */
    private static void disconnect() {
        ConnectivityManager manager = (ConnectivityManager) Device.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is read before going offline, so the callbacks are told which network
        // was lost.
        Network network = manager.getActiveNetwork();
        Device.setOnline(false);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(network);
        }
    }

    /** The system reports a validated default network to the registered callbacks. */
    private static void connect() {
        ConnectivityManager manager = (ConnectivityManager) Device.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        Device.setOnline(true);
        Network network = manager.getActiveNetwork();
        // Builds capabilities for a Wi-Fi network with internet access that is validated.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The same capabilities are set on the shadow, so a query for this network agrees with
        // what the callbacks receive.
        shadowOf(manager).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }
}
