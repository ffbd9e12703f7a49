/*
 * Robolectric tests for the "voyage à vide" checkbox on a new declaration. Ticking it presets and
 * locks the second page. Unticking or ticking is refused depending on the transports already in
 * the list. Each test drives the page with the Saisie helpers, sends offline and reads the result
 * back through declarations().
 */
package fr.zalrotec.veli.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.realm.model.Transport;

import static fr.zalrotec.veli.activity.Saisie.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(VeliTestRunner.class)
public class VoyageEtTiersFragmentTest {

    @Before
    public void reset() throws Exception {
        // The reset gives every test the same boats, goods and usagers to pick from.
        VeliTestRunner.server().reset();
    }

    /** Ticking "voyage à vide" presets the second page to one empty transport, saved as such. */
    @Test
    public void emptyVoyageIsOneEmptyTransport() {
        Activity s = nouvelle();
        select(s, R.id.spinnerBateau, "FR-051208 - Vent du Nord");
        click(s, R.id.checkboxVoyAVide);
        // The goods field is preset to the empty-voyage label and locked, together with the count
        // and tonnage fields.
        assertEquals("VOYAGE A VIDE", text(s, R.id.marchandiseEditText));
        assertFalse(s.findViewById(R.id.marchandiseEditText).isEnabled());
        assertFalse(s.findViewById(R.id.nombreEditText).isEnabled());
        assertFalse(s.findViewById(R.id.tonnageEditText).isEnabled());
        // Sender and recipient groups are hidden, because an empty transport carries no usagers.
        assertEquals(View.GONE, s.findViewById(R.id.expediteurGroup).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.destinataireGroup).getVisibility());

        pick(s, R.id.chargementEditText, "GENNEVILLIERS - DARSE NORD");
        pick(s, R.id.dechargementEditText, "STRASBOURG - BASSIN DU RHIN");
        click(s, R.id.buttonTransport);
        // Once the empty transport is added, the add group is hidden, so no second transport can
        // join it.
        assertEquals(View.GONE, s.findViewById(R.id.ajoutTransportGroup).getVisibility());

        click(s, R.id.checkboxVoyAVide);
        // Unticking is refused while the empty transport is in the list, and the box stays ticked.
        assertEquals(s.getString(R.string.voyage_a_vide_err_cant_uncheck), message());
        assertTrue(((CheckBox) s.findViewById(R.id.checkboxVoyAVide)).isChecked());

        click(s, R.id.checkboxAttest);
        // The send happens offline, so the result is read back from the stored declarations.
        Device.setOnline(false);
        click(s, R.id.button_envoyer);
        Transport t = declarations().get(0).getTransports().get(0);
        // The goods id keeps its trailing space, the same key that
        // MarchandiseRepositoryImpl.findById uses for the empty-voyage goods.
        assertEquals("VIDE ", t.getMarchandise().getId());
        assertEquals(0, t.getTonnage());
        // Neither usager is stored, in either the linked or the free-text field.
        assertNull(t.getExpediteur());
        assertNull(t.getExpediteurLibre());
        assertNull(t.getDestinataire());
        assertNull(t.getDestinataireLibre());
    }

    /** Once its VIDE transport is deleted, unticking gives the second page back, usagers included. */
    @Test
    public void untickingAfterTheEmptyTransportIsDeletedRestoresThePage() {
        Activity s = nouvelle();
        click(s, R.id.checkboxVoyAVide);
        pick(s, R.id.chargementEditText, "GENNEVILLIERS - DARSE NORD");
        pick(s, R.id.dechargementEditText, "PARIS - QUAI DE LA RAPEE");
        click(s, R.id.buttonTransport);
        ((ListView) s.findViewById(R.id.transportListView)).getChildAt(0).findViewById(R.id.corbeilleButton).performClick();
        answer(Dialog.BUTTON_POSITIVE);
        click(s, R.id.checkboxVoyAVide);
        // Unticking unlocks the fields and shows the usager groups again.
        assertTrue(s.findViewById(R.id.marchandiseEditText).isEnabled());
        assertTrue(s.findViewById(R.id.tonnageEditText).isEnabled());
        assertEquals(View.VISIBLE, s.findViewById(R.id.expediteurGroup).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.destinataireGroup).getVisibility());

        select(s, R.id.spinnerBateau, "FR-051208 - Vent du Nord");
        pick(s, R.id.marchandiseEditText, "BLE TENDRE");
        type(s, R.id.tonnageEditText, "80");
        pick(s, R.id.chargementEditText, "GENNEVILLIERS - DARSE NORD");
        // The sender is chosen from the spinner, so it is stored as a linked usager.
        select(s, R.id.spinnerExpediteur, "MINOTERIE DES BOUCLES");
        pick(s, R.id.dechargementEditText, "PARIS - QUAI DE LA RAPEE");
        // A typed recipient goes to destinataireLibre, not to the destinataire link.
        type(s, R.id.autreDestinataire, "Dupont SA");
        click(s, R.id.buttonTransport);
        click(s, R.id.checkboxAttest);
        Device.setOnline(false);
        click(s, R.id.button_envoyer);
        Transport t = declarations().get(0).getTransports().get(0);
        assertEquals(80, t.getTonnage());
        // The id comes from the usager picked in the spinner.
        assertEquals("U1002", t.getExpediteur().getId());
        assertEquals("Dupont SA", t.getDestinataireLibre());
    }

    /** Ticking is refused with one transport of other goods, or with two transports; the box stays unticked. */
    @Test
    public void emptyVoyageRefusedWithOtherTransports() {
        Activity s = nouvelle();
        transport(s, "BLE TENDRE", "10");
        click(s, R.id.checkboxVoyAVide);
        // One transport of other goods gets the wrong-goods message, and the box stays unticked.
        assertEquals(s.getString(R.string.voyage_a_vide_err_wrong_merch), message());
        assertFalse(((CheckBox) s.findViewById(R.id.checkboxVoyAVide)).isChecked());

        transport(s, "CIMENT EN VRAC", "20");
        click(s, R.id.checkboxVoyAVide);
        // Two transports get the multiple-transports message, and neither transport is removed.
        assertEquals(s.getString(R.string.voyage_a_vide_err_multiple_trs), message());
        assertFalse(((CheckBox) s.findViewById(R.id.checkboxVoyAVide)).isChecked());
        assertEquals(2, ((ListView) s.findViewById(R.id.transportListView)).getCount());
    }
}
