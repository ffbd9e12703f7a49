/*
 * Robolectric tests for a declaration's receipt page. setUp resets the server, grants storage
 * writes and seeds one declaration whose voyage number every test shares through `voyage`. Each
 * test logs in and opens the page, either from the drawer or through SaisieDeclarationActivity_
 * with a declaration id. Device.setOnline and server().failNext steer the network between
 * openings. The tests then check the hint text, the file at IOPaths.getReceiptPath, the AccusePDF
 * record and the Intent fired by a click on the PDF container.
 */
package fr.zalrotec.veli.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.activity.SaisieDeclarationActivity_;
import fr.zalrotec.veli.activity.drawer.DrawerActivity;
import fr.zalrotec.veli.io.IOPaths;
import fr.zalrotec.veli.realm.model.AccusePDF;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.repository.impl.AccusePDFRepositoryImpl;
import fr.zalrotec.veli.services.impl.DeclarationVeliServiceImpl;
import fr.zalrotec.veli.utils.StatutVoyage;

import io.realm.Realm;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import stub.ws.WebServiceStub;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static fr.zalrotec.veli.activity.Saisie.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(VeliTestRunner.class)
public class AccuseReceptionFragmentTest {

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. seed() adds and subtracts it from
     * the current time.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * The Robolectric application, used for string lookups, permission shadows and reading started
     * intents.
     */
    private Application app;
    /**
     * The voyage number returned by seed(). It keys the receipt path, the AccusePDF record and the
     * download URL.
     */
    private String voyage;

    @Before
    public void setUp() throws Exception {
        // The reset comes before seed() so the declaration is added to a freshly reset server.
        VeliTestRunner.server().reset();
        app = (Application) Device.context();
        // The download needs this permission to write the receipt; storageRefusedShowsStorageError
        // denies it again before it logs in.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        voyage = seed();
    }

    /** Sent declaration: the receipts entry downloads the PDF and keeps its record; a tap opens it. */
    @Test
    public void sentDeclarationReceiptIsDownloadedAndOpened() throws Exception {
        ((DrawerActivity) login()).onDrawerMustLoadActivity(R.id.nav_receipt_display);
        // fragment() searches the activity that Device.next() returns; a null result would fail at
        // the first getView() call.
        AccuseReceptionFragment_ f = fragment(Device.next());
        File file = new File(IOPaths.getReceiptPath(voyage));
        // pdf() is applied to both sides, so the per-save /ID does not fail the comparison;
        // standIn() fetches the same voyage's PDF straight over HTTP.
        assertEquals(pdf(standIn()), pdf(Files.readAllBytes(file.toPath())));
        Realm realm = Realm.getDefaultInstance();
        // The stored record's lastModified must equal the declaration's creation time in
        // milliseconds.
        assertEquals(declaration().getDateCreation().getTime(),
                AccusePDFRepositoryImpl.getInstance().findById(realm, voyage).getLastModified());
        realm.close();
        // After a successful download the hint switches to the "available" string.
        assertEquals(app.getString(R.string.accuse_pdf_available), text(f.getView(), R.id.pdfTextHint));
        assertOpens(f, file);

        // No app opens PDF files: the dialog offers a reader.
        shadowOf(app).checkActivities(true);
        f.getView().findViewById(R.id.pdfContainer).performClick();
        assertEquals(app.getString(R.string.accuse_pdf_reader_needed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Unsent declaration: the summary text and the rows of its transports. */
    @Test
    public void unsentDeclarationShowsSummaryAndTransports() {
        // Only login() is used here; the page is opened directly by declaration id instead of from
        // the drawer.
        login();
        // declaration() returns a detached copy, so the changes below produce a second declaration
        // and leave the seeded one untouched.
        DeclarationVeli d = declaration();
        // The new id "local" makes create() store a separate object rather than overwrite the
        // seeded one.
        d.setId("local");
        d.setNumeroVoyage(null);
        // The status is stored in its database form; ATTENTE_ENVOI together with a null voyage
        // number makes the declaration an unsent one.
        d.setStatut(StatutVoyage.ATTENTE_ENVOI.toDatabaseIdentifier());
        Realm realm = Realm.getDefaultInstance();
        DeclarationVeliServiceImpl.getInstance().create(realm, d);
        realm.close();
        View v = open("local").getView();

        // This is the pattern the page is expected to use for its three dates.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        // The expected text is built the way the page builds it: the format string is filled with
        // the user's name, the creation date, the boat label and the departure and unloading
        // dates. It is then parsed as legacy HTML and flattened, so markup does not count in the
        // comparison.
        assertEquals(Html.fromHtml(app.getString(R.string.main_text_accuse_reception, "Jean Martin",
                day.format(d.getDateCreation()), "FR-042317 - Belle Hirondelle", day.format(d.getDateDepart()),
                day.format(d.getDateDeDechargement())), Html.FROM_HTML_MODE_LEGACY).toString(),
                text(v, R.id.main_text_accuse_recep));
        // One transport selects the singular heading.
        assertEquals(app.getString(R.string.text_consult_transports_single), text(v, R.id.text_consult_transports));
        ListView list = v.findViewById(R.id.consult_transport_list_view);
        ListAdapter rows = list.getAdapter();
        assertEquals(1, rows.getCount());
        // Passing a null convertView makes the adapter inflate a fresh row for position 0.
        View row = rows.getView(0, null, list);
        assertEquals("Sable", text(row, R.id.consultMarchandiseTextView));
        assertEquals("100", text(row, R.id.consultTonnageTextView));
        assertEquals("Gennevilliers - Darse 1", text(row, R.id.consultChargementTextView));
        assertEquals("Bonneuil - Quai Nord", text(row, R.id.consultDechargementTextView));
        // An unsent declaration has no receipt, so the PDF container is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.pdfContainer).getVisibility());
    }

    /** Offline: the error hint without a stored receipt; with one, the stored file and the warning. */
    @Test
    public void offlineOffersOnlyTheStoredReceipt() {
        login();
        String id = declaration().getId();
        Device.setOnline(false);
        AccuseReceptionFragment_ f = open(id);
        // Offline with nothing stored yields the network error hint.
        assertEquals(app.getString(R.string.accuse_pdf_network_error), text(f.getView(), R.id.pdfTextHint));
        f.getView().findViewById(R.id.pdfContainer).performClick();
        // A null here means the click started no activity, because there is no file to open.
        assertNull(shadowOf(app).getNextStartedActivity());

        // One online opening downloads and stores the receipt; the following offline opening must
        // then fall back to it.
        Device.setOnline(true);
        open(id);
        Device.setOnline(false);
        f = open(id);
        // The warning hint marks that the stored receipt is shown without a fresh download.
        assertEquals(app.getString(R.string.accuse_pdf_network_warning), text(f.getView(), R.id.pdfTextHint));
        assertOpens(f, new File(IOPaths.getReceiptPath(voyage)));
    }

    /** Storage access refused: the app asks for it and shows the storage error, without downloading. */
    @Test
    public void storageRefusedShowsStorageError() {
        // The permission is denied before login, so the page has to request it when it opens.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        login();
        AccuseReceptionFragment_ f = open(declaration().getId());
        assertEquals(app.getString(R.string.accuse_pdf_io_error), text(f.getView(), R.id.pdfTextHint));
        // The activity's last permission request must name the storage permission first.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(f.getActivity()).getLastRequestedPermission().requestedPermissions[0]);
        // No file exists at the receipt path, which shows nothing was downloaded.
        assertFalse(new File(IOPaths.getReceiptPath(voyage)).exists());
    }

    /** A failed download keeps the error hint: nothing to open, no record; with a stored receipt, it and the warning. */
    @Test
    public void downloadErrorKeepsErrorHint() {
        login();
        String id = declaration().getId();
        // Only the next call to the download path fails; the login and the other calls are
        // unaffected.
        VeliTestRunner.server().failNext("/accuse/download");
        AccuseReceptionFragment_ f = open(id);
        assertEquals(app.getString(R.string.accuse_pdf_network_error), text(f.getView(), R.id.pdfTextHint));
        f.getView().findViewById(R.id.pdfContainer).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        Realm realm = Realm.getDefaultInstance();
        // A failed download must leave no AccusePDF record behind.
        assertEquals(0, realm.where(AccusePDF.class).findAll().size());
        realm.close();

        // This opening succeeds and stores the receipt, which the failing opening below falls back
        // on.
        open(id);
        VeliTestRunner.server().failNext("/accuse/download");
        f = open(id);
        assertEquals(app.getString(R.string.accuse_pdf_network_warning), text(f.getView(), R.id.pdfTextHint));
        assertOpens(f, new File(IOPaths.getReceiptPath(voyage)));
    }

    /** Stores on the stand-in a declaration of jmartin's from yesterday to tomorrow; returns its voyage number. */
    private static String seed() {
        // addDeclaration returns a JSON node, and the voyage number is read from its
        // "numeroVoyage" field.
        WebServiceStub server = VeliTestRunner.server();
        long now = System.currentTimeMillis();
        return server.addDeclaration(server.newDeclaration(1L, new Date(now - DAY), new Date(now + DAY)))
                .get("numeroVoyage").asText();
    }

    /** The seeded declaration as stored in Realm (detached). */
    private DeclarationVeli declaration() {
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm detaches the object, so it stays readable after realm.close().
        DeclarationVeli d = realm.copyFromRealm(realm.where(DeclarationVeli.class).equalTo("numeroVoyage", voyage).findFirst());
        realm.close();
        return d;
    }

    /** Opens a declaration on its receipt page. */
    private AccuseReceptionFragment_ open(String id) {
        // Device.start launches the activity with the built intent; fragment() then picks the
        // receipt fragment out of it.
        return fragment(Device.start(SaisieDeclarationActivity_.class,
                SaisieDeclarationActivity_.intent(app).idDeclaration(id).lastAccuse(true).get()));
    }

    /**
     * Returns the first AccuseReceptionFragment_ among the activity's support fragments, or null
     * when there is none.
     */
    private static AccuseReceptionFragment_ fragment(Activity saisie) {
        for (Fragment f : ((FragmentActivity) saisie).getSupportFragmentManager().getFragments()) {
            if (f instanceof AccuseReceptionFragment_) {
                return (AccuseReceptionFragment_) f;
            }
        }
        return null;
    }

    private void assertOpens(AccuseReceptionFragment_ f, File file) {
        f.getView().findViewById(R.id.pdfContainer).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    /**
     * The view must be a TextView; any other widget makes the cast throw.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The stand-in's receipt for the voyage, fetched directly. */
    private byte[] standIn() throws Exception {
        // The URL is the server host, then WebServiceStub.CONTEXTE, then the download path with
        // the voyage number as vnum.
        URL url = new URL(VeliTestRunner.server().getHost() + WebServiceStub.CONTEXTE + "/accuse/download?vnum=" + voyage);
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /** A PDF's bytes without the trailer's /ID, which PDFBox draws from the clock at each save. */
    private static String pdf(byte[] bytes) {
        // ISO-8859-1 maps each byte to exactly one char, so binary PDF content survives the round
        // trip. The regex deletes "/ID" with an optional space and the bracketed array, e.g. "/ID
        // [<a><b>]" becomes "".
        return new String(bytes, StandardCharsets.ISO_8859_1).replaceAll("/ID ?\\[[^\\]]*\\]", "");
    }
}
