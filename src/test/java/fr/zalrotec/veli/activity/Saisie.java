package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.shadows.ShadowDialog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.component.ItemAutoCompleteTextView;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.utils.AutoCompleteModel;

import io.realm.Realm;

import stub.ws.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/** Entry screen helper: logs in through the login screen, opens screens from the drawer, fills fields. */
public final class Saisie {

    private Saisie() {
    }

    /** Logs jmartin in through the login screen; returns the declarations list it opens. */
    public static Activity login() {
        Device.setOnline(true);
        Activity login = Device.start(LoginActivity_.class, null);
        type(login, R.id.usernameText, "jmartin");
        type(login, R.id.passwordText, "Peniche2024");
        return click(login, R.id.connectButton);
    }

    /** A new entry, opened from the drawer of the declarations list. */
    public static Activity nouvelle() {
        return drawer(login(), R.id.nav_declarations_input);
    }

    /** Picks a drawer entry; returns the screen it opens, or null. */
    public static Activity drawer(Activity from, int itemId) {
        ((NavigationView) from.findViewById(R.id.drawer_navigation)).getMenu().performIdentifierAction(itemId, 0);
        return Device.next();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a view; returns the screen this opens, or null. */
    public static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        return Device.next();
    }

    /** Types a label in an autocompletion field, then chooses it in the list of suggestions. */
    public static void pick(Activity a, int id, String libelle) {
        ItemAutoCompleteTextView view = a.findViewById(id);
        view.requestFocus();
        view.setText(libelle);
        Device.settle();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (libelle.equals(((AutoCompleteModel) view.getAdapter().getItem(i)).getLibelle())) {
                view.getOnItemClickListener().onItemClick(null, null, i, i);
                Device.settle();
                return;
            }
        }
        throw new AssertionError("not in the list: " + libelle);
    }

    /** Selects the spinner entry shown with that text. */
    public static void select(Activity a, int id, String text) {
        Spinner spinner = a.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                Device.settle();
                return;
            }
        }
        throw new AssertionError("not in the spinner: " + text);
    }

    /** Chooses a date in the date picker that the field opens. */
    public static void date(Activity a, int id, Calendar date) {
        a.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Device.settle();
    }

    public static Calendar inDays(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    /** Fills a transport without shipper or recipient (quays without checked usagers) and adds it. */
    public static void transport(Activity a, String marchandise, String tonnage) {
        pick(a, R.id.marchandiseEditText, marchandise);
        type(a, R.id.tonnageEditText, tonnage);
        pick(a, R.id.chargementEditText, "LIMAY - BASSIN AVAL");
        pick(a, R.id.dechargementEditText, "ROUEN - QUAI DE GRAND-COURONNE");
        click(a, R.id.buttonTransport);
    }

    /** Message of the dialog shown last. */
    public static String message() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Presses a button of the dialog shown last; returns the screen this opens, or null. */
    public static Activity answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        return Device.next();
    }

    /** Messages as the screen joins them, each followed by a blank line. */
    public static String messages(Activity a, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(a.getString(id)).append("\n\n");
        }
        return text.toString();
    }

    /**
     * Stores on the stand-in a declaration of jmartin (its newDeclaration model) with the given JSON
     * fields set on it and on its transport.
     */
    public static void serveur(Date dechargement, String champs, String champsTransport) throws Exception {
        WebServiceStub server = VeliTestRunner.server();
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode d = server.newDeclaration(1L, new Date(), dechargement);
        d.setAll((ObjectNode) mapper.readTree(champs));
        ((ObjectNode) d.get("transports").get(0)).setAll((ObjectNode) mapper.readTree(champsTransport));
        server.addDeclaration(d);
    }

    public static List<DeclarationVeli> declarations() {
        Realm realm = Realm.getDefaultInstance();
        List<DeclarationVeli> list = realm.copyFromRealm(realm.where(DeclarationVeli.class).findAll());
        realm.close();
        return list;
    }
}
