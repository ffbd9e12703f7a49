/*
 * Robolectric tests for the second page of a new declaration. Each test starts from nouvelle(),
 * drives the widgets with the Saisie helpers (click, pick, type, transport, answer) and checks
 * dialog messages, the transport list and stored declarations. The tests cover send validation,
 * renumbering after a delete and the tonnage input filter.
 */
package fr.zalrotec.veli.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.adapter.TransportListAdapter;
import fr.zalrotec.veli.realm.model.Transport;

import static fr.zalrotec.veli.activity.Saisie.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(VeliTestRunner.class)
public class TransportEtAttestationFragmentTest {

    @Before
    public void reset() throws Exception {
        // The reset gives every test the same reference data to pick from.
        VeliTestRunner.server().reset();
    }

    /** The second page's own rules: no transport and no attestation together, then a half-filled transport. */
    @Test
    public void sendChecksTransportsAndAttestation() {
        Activity s = nouvelle();
        click(s, R.id.button_envoyer);
        // With nothing filled in, both faults are reported together in one message.
        assertEquals(messages(s, R.string.saisirUnTransport_message, R.string.attest_manquante), message());

        pick(s, R.id.marchandiseEditText, "BLE TENDRE");
        click(s, R.id.button_envoyer);
        // Goods without tonnage and places count as an incomplete transport, which blocks the
        // send.
        assertEquals(s.getString(R.string.transport_incomplet), message());
        assertEquals(0, ((ListView) s.findViewById(R.id.transportListView)).getCount());
        // A refused send stores no declaration.
        assertTrue(declarations().isEmpty());
    }

    /** Deleting a transport renumbers the following ones, so a transport added next gets the next number; editing keeps it. */
    @Test
    public void deleteRenumbersTransports() {
        Activity s = nouvelle();
        transport(s, "BLE TENDRE", "10");
        transport(s, "CIMENT EN VRAC", "20");
        transport(s, "ENGRAIS AZOTES", "30");
        ListView list = s.findViewById(R.id.transportListView);
        // Row 1 is the second transport, the 20-tonne one, so the third moves up to number 2.
        list.getChildAt(1).findViewById(R.id.corbeilleButton).performClick();
        assertEquals(s.getString(R.string.supprimerTransport_message), message());
        answer(Dialog.BUTTON_POSITIVE);
        // After renumbering there are two transports, so this one gets number 3.
        transport(s, "DEBLAIS DE CHANTIER", "40");
        // Row 1 now holds the former third transport, which still has its 30 tonnes.
        list.getChildAt(1).findViewById(R.id.editButton).performClick();
        assertEquals("30", text(s, R.id.tonnageEditText));
        type(s, R.id.tonnageEditText, "35");
        // Saving the edit replaces the transport in place and keeps its number 2.
        click(s, R.id.buttonTransport);

        List<Transport> transports = ((TransportListAdapter) list.getAdapter()).getAllTransport();
        assertEquals(3, transports.size());
        assertEquals("ENGRAIS AZOTES", transports.get(1).getMarchandise().getLibelle());
        assertEquals(35, transports.get(1).getTonnage());
        // The numbers must run 1, 2, 3 with no gap left by the deleted transport.
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, transports.get(i).getNumero());
        }
        assertEquals(s.getString(R.string.titre_recapitulatif_avec_nombre, 3), text(s, R.id.recapitulatifTextView));
    }

    /** The tonnage takes no value below 1 as typed, and 0 only as the empty voyage's preset. */
    @Test
    public void tonnageRefusesValuesBelowItsMinimum() {
        Activity s = nouvelle();
        EditText tonnage = s.findViewById(R.id.tonnageEditText);
        // A lone "0" is rejected, because its value would be below 1.
        tonnage.append("0");
        assertEquals("", tonnage.getText().toString());
        tonnage.append("7");
        // A zero after a 7 is kept, since 70 is at least 1.
        tonnage.append("0");
        assertEquals("70", tonnage.getText().toString());
        // Deleting the 7 would leave "0", so the edit is refused and the text stays "70".
        tonnage.getText().delete(0, 1);
        assertEquals("70", tonnage.getText().toString());

        // The empty-voyage preset is the one way 0 gets into the field.
        click(s, R.id.checkboxVoyAVide);
        assertEquals("0", tonnage.getText().toString());
        click(s, R.id.checkboxVoyAVide);
        tonnage.append("0");
        // The field is empty again after unticking, so the preset 0 does not survive, and a typed
        // 0 is still refused.
        assertEquals("", tonnage.getText().toString());
    }
}
