/*
 * Tests DeclarationVeliServiceImpl on the Realm store. Declarations built by Declarations.decla
 * are written through syncWithWebService. The tests then check how findAll filters, orders and
 * purges them, how a sync resolves conflicts with local statuses, how a declaration stored again
 * handles its payer and the order of its transports, and how the list adapter shows each status.
 * Each test opens its own default Realm after the logins and closes it in tearDown.
 */
package fr.zalrotec.veli.services;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.adapter.ConsultDeclarationListAdapter;
import fr.zalrotec.veli.io.IOPaths;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.TiersPayant;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.repository.impl.DeclarationVeliRepositoryImpl;
import fr.zalrotec.veli.services.impl.DeclarationVeliServiceImpl;
import fr.zalrotec.veli.utils.StatutVoyage;

import io.realm.Case;
import io.realm.Realm;

import static fr.zalrotec.veli.services.Declarations.decla;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(VeliTestRunner.class)
public class DeclarationVeliServiceImplTest {

    /**
     * The service is one shared instance for all tests, while each test gets its own Realm, passed
     * in on every call.
     */
    private final DeclarationVeliServiceImpl service = DeclarationVeliServiceImpl.getInstance();
    private Realm realm;

    @Before
    public void setUp() {
        // Both users are stored so that declarations of user 2 have a known declarant; user 1 is
        // logged in last and so ends as the current user.
        Declarations.login(2);
        Declarations.login(1);
        realm = Realm.getDefaultInstance();
    }

    @After
    public void tearDown() {
        realm.close();
    }

    private void store(DeclarationVeli... declarations) {
        // The varargs are copied into a mutable ArrayList because the sync removes entries from
        // the list it is given (see the sync test). Asserting true stops the test as soon as a
        // store is refused.
        assertTrue(service.syncWithWebService(realm, new ArrayList<>(Arrays.asList(declarations))));
    }

    private static List<String> numeros(List<DeclarationVeli> declarations) {
        List<String> numeros = new ArrayList<>();
        for (DeclarationVeli d : declarations) {
            numeros.add(d.getNumeroVoyage());
        }
        return numeros;
    }

    private DeclarationVeli stored(String numero) {
        // The match ignores case, so "PENDING" and "pending" name the same stored declaration.
        return realm.where(DeclarationVeli.class).equalTo("numeroVoyage", numero, Case.INSENSITIVE).findFirst();
    }

    /** The list keeps the user's trips starting or unloading within 7 days, or covering today; the skipper's, those covering today. */
    @Test
    public void findAllKeepsTheUsersTripsOfTheWeekNewestFirst() {
        // Every date is noon of today plus the given days. Each decla call gets a later creation
        // date, so newest first is the reverse of this order. startsIn8Days starts beyond 7 days
        // and otherUser belongs to user 2, so both drop out, which leaves the expected four.
        store(decla("unloaded7DaysAgo", 1, -7, -7, "R"),
                decla("coversToday", 1, -10, 10, "P"),
                decla("startsIn7Days", 1, 7, 9, "P"),
                decla("startsIn8Days", 1, 8, 9, "P"),
                decla("otherUser", 2, 0, 1, "P"),
                decla("today", 1, 0, 0, "AE"));

        assertEquals(Arrays.asList("today", "startsIn7Days", "coversToday", "unloaded7DaysAgo"),
                numeros(service.findAll(realm, 1)));
        // With the flag set, only trips whose dates include today remain: today (0 to 0) and
        // coversToday (-10 to 10).
        assertEquals(Arrays.asList("today", "coversToday"), numeros(service.findAll(realm, 1, true)));
    }

    /** Trips unloaded more than 7 days ago go with their transports and receipt file. */
    @Test
    public void findAllPurgesOldDeclarations() throws Exception {
        // "old" was unloaded 9 days ago, past the limit. "recent" was unloaded exactly 7 days ago,
        // which is still kept.
        store(decla("old", 1, -10, -9, "R"), decla("recent", 1, -8, -7, "R"));
        File receipt = new File(IOPaths.getReceiptPath("old"));
        // The assert needs both the folder and the file to be created, so the purge has a real
        // receipt to delete.
        assertTrue(receipt.getParentFile().mkdirs() && receipt.createNewFile());

        // The purge is a side effect of findAll; its result is not used here.
        service.findAll(realm, 1);

        assertEquals(Arrays.asList("recent"), numeros(realm.where(DeclarationVeli.class).findAll()));
        // Each decla carries one transport, so a single remaining transport shows that the old
        // declaration's transport was deleted with it.
        assertEquals(1, realm.where(Transport.class).findAll().size());
        assertFalse(receipt.exists());
    }

    /** A local declaration waiting to be sent wins; a local already-validated one marks the incoming one "DV". */
    @Test
    public void syncKeepsPendingAndMarksAlreadyValidated() {
        // A null list is refused with false.
        assertFalse(service.syncWithWebService(realm, null));
        store(decla("pending", 1, 0, 1, "AE"), decla("validated", 1, 0, 1, "DV"));

        List<DeclarationVeli> incoming = new ArrayList<>(Arrays.asList(
                decla("PENDING", 1, 2, 3, "R"), decla("validated", 1, 2, 3, "R")));
        assertTrue(service.syncWithWebService(realm, incoming));

        // The incoming entry that matches the local pending one was removed from the caller's
        // list.
        assertEquals(Arrays.asList("validated"), numeros(incoming));
        assertEquals("AE", stored("pending").getStatut());
        // The pending declaration keeps its own departure day, not the incoming day 2.
        assertEquals(Declarations.day(0), stored("pending").getDateDepart());
        assertEquals("DV", stored("validated").getStatut());
        // The validated one takes the incoming dates but keeps "DV" instead of the incoming "R".
        assertEquals(Declarations.day(2), stored("validated").getDateDepart());
    }

    /**
     * A declaration stored again takes the payer as sent, or none; its transports keep their order,
     * also through an update by id.
     */
    @Test
    public void storedAgainTakesThePayerAndKeepsTheTransportsInOrder() {
        DeclarationVeli sent = decla("N1", 1, 0, 1, "P");
        TiersPayant payer = new TiersPayant();
        payer.setIdentifiant(42L);
        payer.setNom("Transports Lefort");
        sent.setTiersPayant(payer);
        // The loop adds tonnages 20 to 50 after decla's own transport of 10, giving five
        // transports in all.
        for (int tonnage = 20; tonnage <= 50; tonnage += 10) {
            // The single transport of a throwaway declaration serves as a fully filled transport.
            Transport t = decla("N1", 1, 0, 1, "P").getTransports().get(0);
            t.setTonnage(tonnage);
            sent.getTransports().add(t);
        }
        store(sent);
        assertEquals(42L, stored("N1").getTiersPayant().getIdentifiant());

        DeclarationVeli again = decla("N1", 1, 0, 1, "P");
        again.setCommentaireTiersPayant("Lefort");
        // The same five transports are sent again, so their order can be checked after the update.
        again.setTransports(sent.getTransports());
        store(again);
        assertNull(stored("N1").getTiersPayant());
        assertEquals("Lefort", stored("N1").getCommentaireTiersPayant());

        // Updating by id must not reorder the list: 10, 20, 30, 40, 50.
        DeclarationVeliRepositoryImpl.getInstance().update(realm, stored("N1").getId());
        List<Integer> tonnages = new ArrayList<>();
        for (Transport t : stored("N1").getTransports()) {
            tonnages.add(t.getTonnage());
        }
        assertEquals(Arrays.asList(10, 20, 30, 40, 50), tonnages);
    }

    /** Each status has its icon and its text in the list row. */
    @Test
    public void listRowShowsTheIconAndTextOfEachStatus() {
        // There is one icon per StatutVoyage constant, in declaration order, looked up by ordinal.
        // Adding or reordering constants means updating this array, or the lookup fails or checks
        // the wrong icon.
        int[] icons = {R.drawable.ic_check_40dp, R.drawable.ic_cancel_40dp, R.drawable.ic_check_40dp,
                R.drawable.ic_sent, R.drawable.ic_sent, R.drawable.ic_sent, R.drawable.ic_sent,
                R.drawable.ic_sent, R.drawable.ic_access_time_40dp};
        List<DeclarationVeli> declarations = new ArrayList<>();
        for (StatutVoyage statut : StatutVoyage.values()) {
            // Each declaration's list position equals its status's ordinal, so getView(ordinal)
            // renders that status.
            declarations.add(decla("N" + statut.ordinal(), 1, 0, 1, statut.toDatabaseIdentifier()));
        }
        ConsultDeclarationListAdapter adapter = new ConsultDeclarationListAdapter(Device.context(), declarations);
        for (StatutVoyage statut : StatutVoyage.values()) {
            // A null convertView makes the adapter build a fresh row; the FrameLayout only serves
            // as the parent.
            View row = adapter.getView(statut.ordinal(), null, new FrameLayout(Device.context()));
            ImageView icon = row.findViewById(R.id.declarationIcon);
            // The status name is the failure message. The shadow reports which drawable resource
            // the icon was made from.
            assertEquals(statut.name(), icons[statut.ordinal()], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals("Statut : " + statut.toResourceString(Device.context()),
                    ((TextView) row.findViewById(R.id.etatDeclaration)).getText().toString());
        }
    }
}
