/*
 * Drives the declaration entry screen on a French device: a new declaration saved offline, the
 * validation messages of the first page, a modifiable declaration from the server that is edited
 * and saved, and a validated one that is shown read-only. Each test resets the test server, logs
 * in through the Saisie helpers and reaches the screen either from the drawer (nouvelle) or by
 * tapping the first row of the declarations list (open). The helpers type, select, pick and click,
 * settling the device after each choice. Results are read from the last dialog's message, where
 * each message is followed by a blank line, and from the declarations copied out of Realm.
 */
package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.adapter.TransportListAdapter;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.utils.Constantes;

import static fr.zalrotec.veli.activity.Saisie.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** On a French device: the expected texts are the French ones. */
@Config(qualifiers = "fr")
@RunWith(VeliTestRunner.class)
public class SaisieDeclarationActivityTest {

    /**
     * Runs before each test, so each test starts from the server state that reset() gives,
     * whatever an earlier test stored or queued there.
     */
    @Before
    public void reset() throws Exception {
        VeliTestRunner.server().reset();
    }

    /** A new declaration filled on both pages is saved offline, then OK opens the list. */
    @Test
    public void newDeclarationIsSavedThenListOpens() {
        Activity s = nouvelle();
        // The class check shows that the drawer entry opened the entry screen and did not stay on
        // the list.
        assertEquals(SaisieDeclarationActivity_.class, s.getClass());
        // An unloading end 30 days ahead is accepted here. Further down, an end 41 days ahead with
        // a departure one day ahead is refused as longer than 30 days.
        date(s, R.id.inputDateFinDech, inDays(30));
        select(s, R.id.spinnerBateau, "FR-042317 - Belle Hirondelle");
        // Choosing "Autre" as third payer reveals inputTp. The typed text is saved as the payer
        // comment and tiersPayant stays null.
        select(s, R.id.spinnerTp, "Autre");
        type(s, R.id.inputTp, "Coopérative du Port");
        type(s, R.id.inputItiEmp, "Par Conflans");
        pick(s, R.id.marchandiseEditText, "CONTENEURS PLEINS");
        type(s, R.id.nombreEditText, "12");
        type(s, R.id.tonnageEditText, "240");
        pick(s, R.id.chargementEditText, "GENNEVILLIERS - DARSE NORD");
        select(s, R.id.spinnerExpediteur, "MINOTERIE DES BOUCLES");
        pick(s, R.id.dechargementEditText, "PARIS - QUAI DE LA RAPEE");
        // The free recipient text is saved as destinataireLibre while destinataire stays null; the
        // shipper picked above is saved as expediteur.
        type(s, R.id.autreDestinataire, "Dupont SA");
        click(s, R.id.buttonTransport);
        click(s, R.id.checkboxAttest);
        // Going offline before the send keeps the save local, so the dialog adds
        // declaration_sync_scheduled. Online with a failing server, the edit test gets
        // declaration_sync_process instead.
        Device.setOnline(false);
        click(s, R.id.button_envoyer);

        assertEquals(s.getString(R.string.decla_enregistree) + "\n\n" + s.getString(R.string.declaration_sync_scheduled), message());
        DeclarationVeli d = declarations().get(0);
        // "AE" is the status the edit test also expects after saving; the declarant id 1 is the
        // one the login gives.
        assertEquals("AE", d.getStatut());
        assertEquals(1, d.getDeclarant().getId());
        assertEquals("FR-042317", d.getBateau().getMatricule());
        assertNull(d.getTiersPayant());
        assertEquals("Coopérative du Port", d.getCommentaireTiersPayant());
        assertEquals("Par Conflans", d.getCommentaireItineraire());
        assertEquals(Constantes.DATE_FORMATTER.format(inDays(30).getTime()), Constantes.DATE_FORMATTER.format(d.getDateDeDechargement()));
        Transport t = d.getTransports().get(0);
        assertEquals(1, t.getNumero());
        // These ids are the reference-data entries behind the labels picked above, for example
        // "GENNEVILLIERS - DARSE NORD" gives GNV01. The transport added first is numbered 1.
        assertEquals("2010", t.getMarchandise().getId());
        assertEquals(12, t.getNombre());
        assertEquals(240, t.getTonnage());
        assertEquals("GNV01", t.getQuaiDepart().getId());
        assertEquals("U1002", t.getExpediteur().getId());
        assertEquals("PAR03", t.getQuaiArrivee().getId());
        assertNull(t.getDestinataire());
        assertEquals("Dupont SA", t.getDestinataireLibre());
        // The positive answer to the saved dialog opens the declarations list.
        assertEquals(ConsultDeclarationActivity_.class, answer(Dialog.BUTTON_POSITIVE).getClass());
    }

    /** Each rule of the first page adds its message to one dialog; nothing is saved; leaving asks first. */
    @Test
    public void sendListsEveryFailedRuleOfTheFirstPage() {
        Activity s = nouvelle();
        // A valid transport and the checked attestation mean that only first-page rules can fail.
        transport(s, "SABLES ET GRAVIERS", "100");
        click(s, R.id.checkboxAttest);

        // Empty departure date, boat "Autre" with its fields empty, and payer "Autre" with no
        // text: five messages in one dialog, in the order date, matricule, name, ENI, payer.
        type(s, R.id.inputDateDepEnt, "");
        select(s, R.id.spinnerBateau, "Autre");
        select(s, R.id.spinnerTp, "Autre");
        // "Autre" makes the free boat fields and the payer text visible, which is why their empty
        // values count.
        assertEquals(View.VISIBLE, s.findViewById(R.id.bateauGroup).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.inputTp).getVisibility());
        click(s, R.id.button_envoyer);
        assertEquals(messages(s, R.string.date_manquante, R.string.matricule_manquant, R.string.devise_manquante,
                R.string.eni_manquant, R.string.tp_manquant), message());

        // With these filled in, two rules still fail: the end date is before the departure one day
        // ahead, and the seven-digit ENI has the wrong length.
        date(s, R.id.inputDateDepEnt, inDays(1));
        type(s, R.id.inputMatricule, "FR-099");
        type(s, R.id.inputDevise, "Alizé");
        type(s, R.id.inputENI, "0123456");
        type(s, R.id.inputTp, "Lefort");
        click(s, R.id.button_envoyer);
        assertEquals(messages(s, R.string.dateArriveeSupDateDepart_message, R.string.eni_longueur), message());

        // 41 days against a departure one day ahead is 40 days, over 30. Spinner position 0 gives
        // the no-boat message, and the empty payer text fails again.
        date(s, R.id.inputDateFinDech, inDays(41));
        ((Spinner) s.findViewById(R.id.spinnerBateau)).setSelection(0);
        type(s, R.id.inputTp, "");
        click(s, R.id.button_envoyer);
        assertEquals(messages(s, R.string.dureeVoyageExcede30Jours_message, R.string.aucunbateau_message, R.string.tp_manquant), message());
        // None of the three failed sends stored a declaration.
        assertTrue(declarations().isEmpty());

        // drawer returns null because, with unsaved changes, leaving first asks for confirmation.
        // The positive answer opens the list.
        assertNull(drawer(s, R.id.nav_declarations_display));
        assertEquals(s.getString(R.string.abandonModif_message), message());
        assertEquals(ConsultDeclarationActivity_.class, answer(Dialog.BUTTON_POSITIVE).getClass());
    }

    /** A modifiable declaration from the list fills both pages, is changed and saved again for sending. */
    @Test
    public void modifiableDeclarationIsEditedAndSavedAgain() throws Exception {
        // The served declaration unloads two days ahead and carries an itinerary comment. The
        // empty transport JSON keeps the model's transport, whose marchandise is SABLE.
        serveur(inDays(2).getTime(), "{\"commentaireItineraire\": \"Par la Seine\"}", "{}");
        Activity s = open(login());

        assertEquals(Constantes.DATE_FORMATTER.format(inDays(2).getTime()), text(s, R.id.inputDateFinDech));
        assertEquals("FR-042317 - Belle Hirondelle", String.valueOf(((Spinner) s.findViewById(R.id.spinnerBateau)).getSelectedItem()));
        assertEquals("Par la Seine", text(s, R.id.inputItiEmp));
        assertEquals(1, ((ListView) s.findViewById(R.id.transportListView)).getCount());
        // A loaded modifiable declaration labels the send button with the modify text.
        assertEquals(s.getString(R.string.modifierDeclaration_button), text(s, R.id.button_envoyer));

        type(s, R.id.inputItiEmp, "Par l'Oise");
        click(s, R.id.checkboxAttest);
        String depart = text(s, R.id.inputDateDepEnt);
        // "1/2" is not a full date and gives date_manquante. The original text is then restored so
        // the next send passes validation.
        type(s, R.id.inputDateDepEnt, "1/2");
        click(s, R.id.button_envoyer);
        assertEquals(messages(s, R.string.date_manquante), message());
        type(s, R.id.inputDateDepEnt, depart);
        // The next createOrUpdate call fails, so the change is kept locally. A single local row
        // shows the edit updated the declaration instead of adding a new one.
        VeliTestRunner.server().failNext("/newDeclaration/createOrUpdate");
        click(s, R.id.button_envoyer);
        assertEquals(s.getString(R.string.decla_enregistree) + "\n\n" + s.getString(R.string.declaration_sync_process), message());
        List<DeclarationVeli> local = declarations();
        assertEquals(1, local.size());
        assertEquals("AE", local.get(0).getStatut());
        assertNotNull(local.get(0).getDateModification());
        assertEquals("Par l'Oise", local.get(0).getCommentaireItineraire());
        assertEquals("SABLE", local.get(0).getTransports().get(0).getMarchandise().getId());
    }

    /** A validated declaration is read-only and shows the server's modification marks. */
    @Test
    public void consultableDeclarationIsReadOnlyWithModificationMarks() throws Exception {
        // Status "R" with the departure-date and tonnage modification flags: the screen opens
        // read-only and shows both modification marks.
        serveur(inDays(1).getTime(), "{\"statut\": \"R\", \"modifDdepart\": true}", "{\"modifTonnage\": true}");
        Activity s = open(login());

        for (int id : new int[]{R.id.inputDateDepEnt, R.id.spinnerBateau, R.id.checkboxVoyAVide, R.id.inputItiEmp}) {
            assertFalse(s.findViewById(id).isEnabled());
        }
        // In read-only mode the add-transport and send groups are hidden, and the two modification
        // notices are shown.
        assertEquals(View.GONE, s.findViewById(R.id.ajoutTransportGroup).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.modifEnvoyerGroup).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.dataModifiedVoyageEtTP).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.dataModifiedTransports).getVisibility());
        int marque = s.getColor(R.color.colorDonneesModifiees);
        // Fields the server modified get a plain colorDonneesModifiees background, so the
        // ColorDrawable casts hold.
        assertEquals(marque, ((ColorDrawable) s.findViewById(R.id.inputDateDepEnt).getBackground()).getColor());
        ListView liste = s.findViewById(R.id.transportListView);
        View ligne = liste.getChildAt(0);
        assertEquals(marque, ((ColorDrawable) ligne.findViewById(R.id.recapTonnageTextView).getBackground()).getColor());
        // A read-only row hides its delete button.
        assertEquals(View.GONE, ligne.findViewById(R.id.corbeilleButton).getVisibility());
        // The row, scrolled out, shows an unmodified transport.
        TransportListAdapter transports = (TransportListAdapter) liste.getAdapter();
        // The added transport copies the row's marchandise and quays but does not set
        // modifTonnage. Reusing the first row's view for it checks that the adapter clears the
        // mark instead of keeping it on a recycled row.
        Transport plain = new Transport();
        plain.setMarchandise(transports.getItem(0).getMarchandise());
        plain.setQuaiDepart(transports.getItem(0).getQuaiDepart());
        plain.setQuaiArrivee(transports.getItem(0).getQuaiArrivee());
        transports.add(plain);
        ligne = transports.getView(1, ligne, liste);
        assertNotEquals(marque, ((ColorDrawable) ligne.findViewById(R.id.recapTonnageTextView).getBackground()).getColor());
        // Unlike the edited screen above, the read-only screen leaves through the drawer without a
        // dialog.
        assertNotNull(drawer(s, R.id.nav_declarations_display));
    }

    /** Taps the first declaration of the list; returns the entry screen it opens. */
    private static Activity open(Activity list) {
        ListView listView = list.findViewById(R.id.declarationsListView);
        // A null view with position 0 and id 0 fires the list's item listener for the first
        // declaration; Device.next returns the screen it starts.
        listView.performItemClick(null, 0, 0);
        return Device.next();
    }
}
