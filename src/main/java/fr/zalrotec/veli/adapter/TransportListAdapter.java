/*
 * Renders each Transport of the recap as a row and, unless the parent fragment is in consultation
 * mode, attaches delete and edit buttons to it. Rows are recycled: listeners and button visibility
 * are set up once when a row is inflated, and each later bind only refreshes the texts, highlight
 * colours and the remove button's tag. Both listeners read that tag when clicked, so they always
 * act on the position from the row's latest bind. Deleting renumbers the later transports, removes
 * the item, redraws the list and reports the new count to the fragment. getAllTransport gives the
 * current items as a separate list.
 */
package fr.zalrotec.veli.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.fragment.TransportEtAttestationFragment;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.model.Usager;
import fr.zalrotec.veli.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter pour la liste des transport dans le récap.
 */
public class TransportListAdapter extends ArrayAdapter<Transport> {

    /**
     * Built from the fragment's activity and reused for every inflated row.
     */
    private final LayoutInflater inflater;
    /**
     * Supplies the consultation flag and receives the modifTransportAbort, modifRecapLibelle and
     * modifTransportInit calls made from the row buttons.
     */
    private final TransportEtAttestationFragment parentFragment;

    public TransportListAdapter(final TransportEtAttestationFragment parentFragment, final List<Transport> transports) {
        // The given list is the adapter's backing data, so remove() below changes that same list.
        super(parentFragment.getActivity(), R.layout.recap_saisie_transport_item, transports);
        this.parentFragment = parentFragment;
        this.inflater = LayoutInflater.from(parentFragment.getActivity());
    }

    public View getView(final int position, View item, final ViewGroup parent) {
        // Only a newly inflated row gets its buttons configured; a recycled row keeps the
        // listeners and visibility it got here.
        if (item == null) {
            item = inflater.inflate(R.layout.recap_saisie_transport_item, parent, false);
            // ajout listener sur les boutons
            final Button removeButton = item.findViewById(R.id.corbeilleButton);
            final Button editButton = item.findViewById(R.id.editButton);
            // The flag is read only at inflation, so rows created before it changes keep their old
            // button state.
            if(parentFragment.isConsultingDeclaration){
                removeButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            } else {

                removeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                    // Demande confirmation et supprime la ligne si besoin
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setMessage(getContext().getString(R.string.supprimerTransport_message));
                        alertDialogBuilder.setPositiveButton(getContext().getString(R.string.supprimer_button), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                // The fragment is notified before any item moves or is removed.
                                parentFragment.modifTransportAbort();
                                // Read at click time rather than captured at inflation, because a
                                // recycled row may now show a different position.
                                final int index = (int) removeButton.getTag();
                                // Renumbering happens before removal, while indexes still match.
                                // Each later transport takes its new position as numero. Example:
                                // removing index 1 of 4 gives items 2 and 3 the numeros 2 and 3.
                                for (int i = index + 1; i < getCount(); i++) {
                                    getItem(i).setNumero(i);
                                }
                                // Removing shifts every later item down one index, which is why
                                // the numbers were set to i just before.
                                remove(getItem(index));
                                notifyDataSetChanged();
                                // The new count is passed so the fragment can update the recap
                                // label.
                                parentFragment.modifRecapLibelle(getCount());
                            }
                        });
                        // A null listener means cancelling only dismisses the dialog and leaves
                        // the list untouched.
                        alertDialogBuilder.setNegativeButton(getContext().getString(R.string.annuler_button), null);
                        alertDialogBuilder.show();
                    }
                });

                editButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        // La position courante de la ligne est portée par le tag du bouton de suppression
                        final Transport transport = getItem((int) removeButton.getTag());
                        // getItem can return null, in which case no edit is started.
                        if (transport != null) {
                            parentFragment.modifTransportInit(transport);
                        }
                    }
                });
            }

        }

        final TextView marchandiseTextView = item.findViewById(R.id.recapMarchandiseTextView);
        final TextView nombreTextView = item.findViewById(R.id.recapNombreTextView);
        final TextView tonnageTextView = item.findViewById(R.id.recapTonnageTextView);
        final TextView quaiChargementTextView = item.findViewById(R.id.recapChargementTextView);
        final TextView expediteurTextView = item.findViewById(R.id.recapExpditeurTextView);
        final TextView quaiDechargementTextView = item.findViewById(R.id.recapDechargementTextView);
        final TextView recapDestinataireTextView = item.findViewById(R.id.recapDestinataireTextView);
        final Button removeButton = item.findViewById(R.id.corbeilleButton);

        // The marchandise and both quais are dereferenced below without null checks, so every
        // transport must have them set.
        final Transport transport = getItem(position);

        // Pour éviter les problèmes d'affichage lors d'un rendu d'un item deja créé par
        // l'adapter et qui n'a pas toujours le même nombre de colonnes
        // donc les mêmes textView
        marchandiseTextView.setText("");
        nombreTextView.setText("");
        tonnageTextView.setText("");
        quaiChargementTextView.setText("");
        expediteurTextView.setText("");
        quaiDechargementTextView.setText("");
        recapDestinataireTextView.setText("");
        // ni la couleur des données modifiées d'un autre transport
        marchandiseTextView.setBackgroundColor(Color.TRANSPARENT);
        nombreTextView.setBackgroundColor(Color.TRANSPARENT);
        tonnageTextView.setBackgroundColor(Color.TRANSPARENT);
        quaiChargementTextView.setBackgroundColor(Color.TRANSPARENT);
        expediteurTextView.setBackgroundColor(Color.TRANSPARENT);
        quaiDechargementTextView.setBackgroundColor(Color.TRANSPARENT);
        recapDestinataireTextView.setBackgroundColor(Color.TRANSPARENT);

        // Refreshed on every bind; both click listeners take their position from this tag.
        removeButton.setTag(position);
        marchandiseTextView.setText(transport.getMarchandise().getLibelle());
        if (transport.isModifMarchandise()) {
            // Each field gets the highlight colour only when its own modif flag is set; otherwise
            // it stays transparent from the reset above.
            marchandiseTextView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
        }
        nombreTextView.setText(Integer.toString(transport.getNombre()));
        if (transport.isModifNbre()) {
            nombreTextView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
        }
        tonnageTextView.setText(Integer.toString(transport.getTonnage()));
        if (transport.isModifTonnage()) {
            tonnageTextView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
        }
        quaiChargementTextView.setText(transport.getQuaiDepart().getLibelle());
        if (transport.isModifQuai()) {
            quaiChargementTextView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
        }

        // Expediteur
        if (transport.getExpediteur() == null) {
            // With no linked Usager, the free-text shipper is shown; null or whitespace-only text,
            // e.g. "  " which trims to length 0, is replaced by the missing-value label.
            String valLibre = transport.getExpediteurLibre();
            if (valLibre == null || valLibre.trim().length() <= 0) {
                valLibre = getContext().getString(R.string.label_manquant);
            }
            expediteurTextView.setText(valLibre);

            // Free text and a linked usager use separate modif flags, isModifUsagerChargLibre here
            // and isModifUsagerCharg below.
            if (transport.isModifUsagerChargLibre()) {
                expediteurTextView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
            }
        } else {
            // A linked usager whose libelle trims to empty is also shown as the missing-value
            // label.
            Usager expUsager = transport.getExpediteur();
            String expVal = "";
            if (expUsager == null || expUsager.getLibelle().trim().length() <= 0) {
                expVal = getContext().getString(R.string.label_manquant);
            } else {
                expVal = expUsager.getLibelle();
            }
            expediteurTextView.setText(expVal);
            if (transport.isModifUsagerCharg()) {
                expediteurTextView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
            }
        }

        // Destinataire
        quaiDechargementTextView.setText(transport.getQuaiArrivee().getLibelle());
        if (transport.isModifQuaiRef()) {
            quaiDechargementTextView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
        }

        // Same rules as the shipper: free text when no Usager is linked, missing-value label for
        // blank values, and separate flags for the free and linked cases.
        if (transport.getDestinataire() == null) {
            String valLibre = transport.getDestinataireLibre();
            if (valLibre == null || valLibre.trim().length() <= 0) {
                valLibre = getContext().getString(R.string.label_manquant);
            }
            recapDestinataireTextView.setText(valLibre);

            if (transport.isModifUsagerDechargLibre()) {
                recapDestinataireTextView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
            }
        } else {
            Usager desUsager = transport.getDestinataire();
            String desVal = "";
            if (desUsager == null || desUsager.getLibelle().trim().length() <= 0) {
                desVal = getContext().getString(R.string.label_manquant);
            } else {
                desVal = desUsager.getLibelle();
            }
            recapDestinataireTextView.setText(desVal);
            if (transport.isModifUsagerDecharg()) {
                recapDestinataireTextView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
            }
        }
        return item;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Every row is reported as enabled, whatever its position.
        return true;
    }

    /**
     * Renvoi la liste des Transport
     *
     * @return Liste des Transport
     */
    public List<Transport> getAllTransport() {
        // A new list is built, so adding or removing entries in the result does not change the
        // adapter; null items are skipped.
        List<Transport> allTransport = new ArrayList<>();
        final int count = this.getCount();
        for (int i = 0; i < count; i++) {
            final Transport transport = getItem(i);
            if (transport != null) {
                allTransport.add(transport);
            }
        }
        return allTransport;
    }
}
