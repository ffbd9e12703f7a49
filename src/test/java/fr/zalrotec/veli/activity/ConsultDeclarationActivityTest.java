/*
 * Drives the declaration list the way a user would. Declarations are put on the shared stub
 * server, a login or a direct start fills the list, and each row is read back as text. Helpers tap
 * rows, pull to refresh and pick drawer entries, and each settles the device so that background
 * loading and started screens are done before the assertions. Launched screens are checked through
 * their intents and against the copies stored in Realm.
 */
package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.realm.model.DeclarationVeli;

import io.realm.Realm;

import static fr.zalrotec.veli.services.Declarations.day;
import static fr.zalrotec.veli.services.Declarations.onServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a French device: the expected texts are the French ones. */
@Config(qualifiers = "fr")
@RunWith(VeliTestRunner.class)
public class ConsultDeclarationActivityTest {

    @Before
    public void setUp() throws Exception {
        // The stub server outlives each test, so its declarations and queued failures are cleared
        // first; every test then starts online.
        VeliTestRunner.server().reset();
        Device.setOnline(true);
    }

    /** Each row as text: voyage number, boat, period and status, one field a line. */
    private static List<String> rows(Activity list) {
        ListView view = list.findViewById(R.id.declarationsListView);
        List<String> rows = new ArrayList<>();
        // getView with no recycled view builds a fresh row for each position, so the text does not
        // depend on which rows the ListView has laid out.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            StringBuilder text = new StringBuilder();
            for (int id : new int[]{R.id.numDeclaration, R.id.matriculeDeclaration, R.id.dateDeclaration, R.id.etatDeclaration}) {
                text.append(((TextView) row.findViewById(id)).getText()).append('\n');
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /**
     * The period is formatted from the same day() offsets that onServer was given, so the expected
     * and stored dates match whatever the current date is.
     */
    private static String row(String numero, int depart, int dechargement, String statut) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return numero + "\nFR-042317 - Belle Hirondelle\nDu " + format.format(day(depart)) + " au "
                + format.format(day(dechargement)) + "\nStatut : " + statut + "\n";
    }

    private static Intent tap(Activity list, int position) {
        ListView view = list.findViewById(R.id.declarationsListView);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        // peek leaves the intent queued, so a later Device.next() still launches the same screen.
        return shadowOf((Application) Device.context()).peekNextStartedActivity();
    }

    private static String localId(String numero) {
        Realm realm = Realm.getDefaultInstance();
        // The intent carries the stored declaration's own id, not its voyage number, so the id is
        // looked up in Realm by voyage number; if none is stored, findFirst gives null and getId
        // throws.
        String id = realm.where(DeclarationVeli.class).equalTo("numeroVoyage", numero).findFirst().getId();
        realm.close();
        return id;
    }

    private static void swipe(Activity list) throws Exception {
        // The refresh is fired by reading the layout's private listener through reflection and
        // calling onRefresh, with no swipe gesture; settle then lets the reload and its toasts
        // finish.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.declarationsRefresh))).onRefresh();
        Device.settle();
    }

    private static Activity drawer(Activity screen, int entry) {
        ((NavigationView) screen.findViewById(R.id.drawer_navigation)).getMenu().performIdentifierAction(entry, 0);
        return Device.next();
    }

    /**
     * After login, the user's server declarations of the week, newest first (an old one is
     * purged); a tap opens one.
     */
    @Test
    public void loginListsTheWeeksDeclarationsAndTapOpensOne() throws Exception {
        // The second and third arguments are the departure and unloading day offsets that row() is
        // given for the same declaration; the ones created with first argument 2, or for days 8 to
        // 9, are absent from the expected rows.
        String prevue = onServer(1, 0, 1, null, 60);
        String dejaValidee = onServer(1, -3, -2, "DV", 30);
        onServer(1, 8, 9, "R", 10);
        onServer(2, 0, 1, null, 5);
        String old = onServer(1, -10, -9, "R", 90);
        LoginActivity_ login = Device.start(LoginActivity_.class, null);
        ((TextView) login.findViewById(R.id.usernameText)).setText("jmartin");
        ((TextView) login.findViewById(R.id.passwordText)).setText("Peniche2024");
        login.findViewById(R.id.connectButton).performClick();
        Activity list = Device.next();

        assertEquals(ConsultDeclarationActivity_.class, list.getClass());
        assertEquals(Arrays.asList(row(dejaValidee, -3, -2, "déjà validée"), row(prevue, 0, 1, "Prévue")), rows(list));
        ListView view = list.findViewById(R.id.declarationsListView);
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(DeclarationVeli.class).equalTo("numeroVoyage", old).findAll().size());
        realm.close();
        // Row 0 is the declaration with status DV, shown as déjà validée, and its background takes
        // the already_validated colour.
        assertEquals(list.getColor(R.color.already_validated),
                ((ColorDrawable) view.getAdapter().getView(0, null, view).getBackground()).getColor());
        Intent open = tap(list, 1);
        assertEquals(SaisieDeclarationActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(localId(prevue), open.getStringExtra("idDeclaration"));
        assertEquals(SaisieDeclarationActivity_.class, Device.next().getClass());
    }

    /** By swipe: offline, or when the service fails, the stored list stays with its message. */
    @Test
    public void swipeOfflineOrOnServiceErrorShowsTheLocalList() throws Exception {
        String numero = onServer(1, 0, 1, null, 0);
        // Logs in through the Declarations helper instead of the login screen, then starts the
        // list directly.
        fr.zalrotec.veli.services.Declarations.login(1);
        Activity list = Device.start(ConsultDeclarationActivity_.class, null);
        List<String> stored = Arrays.asList(row(numero, 0, 1, "Prévue"));
        assertEquals(stored, rows(list));

        Device.setOnline(false);
        swipe(list);
        assertEquals(list.getString(R.string.declaration_load_localonly_message), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, rows(list));

        Device.setOnline(true);
        // The stub fails its next reply on the declarations path, so this swipe reaches the server
        // and gets an error; showedToast is used because the offline toast from the first swipe is
        // still recorded.
        VeliTestRunner.server().failNext("/newDeclarationV2");
        swipe(list);
        assertTrue(ShadowToast.showedToast(list.getString(R.string.declaration_load_fail_message)));
        assertEquals(stored, rows(list));
    }

    /** The receipts entry opens the only trip covering today on its receipt, else lists those trips. */
    @Test
    public void receiptsEntryOpensTodaysTripsOnTheirReceipt() throws Exception {
        // Days 1 to 2 do not cover today, so this is the only candidate and the entry goes
        // straight to its receipt.
        String today = onServer(1, 0, 1, null, 20);
        onServer(1, 1, 2, null, 10);
        fr.zalrotec.veli.services.Declarations.login(1);
        Activity receipt = drawer(Device.start(ConsultDeclarationActivity_.class, null), R.id.nav_receipt_display);
        assertEquals(SaisieDeclarationActivity_.class, receipt.getClass());
        assertEquals(localId(today), receipt.getIntent().getStringExtra("idDeclaration"));
        assertTrue(receipt.getIntent().getBooleanExtra("lastAccuse", false));

        // A second trip ending today now also covers it, so the same entry lists both instead;
        // status R shows as Validée, and this trip is at position 0.
        String yesterday = onServer(1, -1, 0, "R", 0);
        Activity receipts = drawer(Device.start(ConsultDeclarationActivity_.class, null), R.id.nav_receipt_display);
        assertEquals(ConsultAccRecepActivity_.class, receipts.getClass());
        assertEquals(Arrays.asList(row(yesterday, -1, 0, "Validée"), row(today, 0, 1, "Prévue")), rows(receipts));
        Intent open = tap(receipts, 0);
        assertEquals(localId(yesterday), open.getStringExtra("idDeclaration"));
        assertTrue(open.getBooleanExtra("lastAccuse", false));
    }
}
