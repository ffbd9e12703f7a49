/*
 * Builds and fills the voyage and tiers payant tab of the declaration entry screen. The boat and
 * tiers payant spinners are filled from the current user's lists, each placed between a blank
 * first entry and an "other" last entry. The declaration held by the host activity is then copied
 * into the widgets: modified values are highlighted, and widgets are disabled according to the
 * voyage status. Choosing the "other" boat entry reveals the free boat fields, and toggling the
 * empty-voyage checkbox is passed to the host activity. The spinners must be filled before the
 * declaration is loaded, because loading selects entries by scanning the adapters.
 */
package fr.zalrotec.veli.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.activity.SaisieDeclarationActivity_;
import fr.zalrotec.veli.application.VeliApplication;
import fr.zalrotec.veli.component.EditTextDatePicker;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.TiersPayant;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.utils.ColorUtils;
import fr.zalrotec.veli.utils.Constantes;
import fr.zalrotec.veli.utils.StatutTiersPayant;
import fr.zalrotec.veli.utils.StatutVoyage;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the widget references and the loading logic; VoyageEtTiersFragment_ assigns the widgets
 * and calls the handlers and loaders below.
 */
public class VoyageEtTiersFragment extends Fragment {
    /**
     * Key under which newInstance stores the tab count in the fragment arguments.
     */
    public static final String ARG_NUMBER_ONGLETS = "nbOnglets";

    private EditTextDatePicker datePickerInputDateDepEnt;
    private EditTextDatePicker datePickerInputDateFinDech;

    protected EditText inputDateDepEnt;

    protected EditText inputDateFinDech;

    protected Spinner spinnerBateau;

    protected EditText inputMatricule;

    protected EditText inputDevise;

    protected EditText inputENI;

    protected Spinner spinnerTp;

    protected EditText inputTp;

    protected EditText inputItiEmp;

    protected LinearLayout bateauGroup;

    protected TextView libelleStatutTP;

    protected TextView dataModifiedVoyageEtTP;

    protected CheckBox checkboxVoyAVide;

    /**
     * Returns the VoyageEtTiersFragment_ subclass rather than this class, so the widget lookup and
     * listener wiring done there run for the new fragment.
     */
    public static VoyageEtTiersFragment_ newInstance(final int nombreOnglets) {
        final Bundle arguments = new Bundle();
        arguments.putInt(ARG_NUMBER_ONGLETS, nombreOnglets);

        final VoyageEtTiersFragment_ fragment = new VoyageEtTiersFragment_();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The selected flag is ignored, so visibility depends only on the boat. The "other" sentinel
     * has the "autre" text as its devise, which is non-blank, so it shows bateauGroup. The blank
     * first entry has the empty-field matricule, so it hides the group.
     */
    public void onBateauSelected(boolean selected, Bateau bateau) {
        if (bateau.getMatricule().equals(Constantes.ID_AUTRE_SPINNER) && bateau.getDevise().trim().length() != 0) {
            bateauGroup.setVisibility(View.VISIBLE);
        }
        else {
            bateauGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the free text field only for an entry whose identifier is 0 and whose name is
     * non-blank. Every other entry hides it, including the blank first entry, whose name is "".
     */
    public void onTiersSelected(boolean selected, TiersPayant tiersPayant) {
        if (tiersPayant.getIdentifiant() == 0 && tiersPayant.getNom().trim().length() != 0) {
            inputTp.setVisibility(View.VISIBLE);
        }
        else {
            inputTp.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the checkbox listener, which also fires when loadDeclarationIfAny ticks the box.
     * The getActivity check skips the call while the fragment is detached, and the cast requires
     * the host to be SaisieDeclarationActivity_.
     */
    void checkedChangeOnVoyageAVide(CheckBox checkBox, boolean isChecked) {
        if (getActivity() != null) {
            SaisieDeclarationActivity_ activity = (SaisieDeclarationActivity_) getActivity();
            if (isChecked) {
                activity.checkVoyageAVideAction(checkBox);
            } else {
                activity.uncheckVoyageAVideAction(checkBox);
            }
        }
    }

    /**
     * Binds a date picker to each date input by view id. It runs from onViewChanged after the
     * widgets have been looked up.
     */
    public void manageCalendar() {
        datePickerInputDateDepEnt = new EditTextDatePicker(getContext(), R.id.inputDateDepEnt);
        datePickerInputDateFinDech = new EditTextDatePicker(getContext(), R.id.inputDateFinDech);
    }

    /**
     * Result order is the blank sentinel, then the user's active tiers in list order, then the
     * "other" sentinel. For example, if 2 of 3 tiers are active, the adapter holds 4 entries and
     * index 3 is "other". Because inactive tiers are left out, loadDeclarationIfAny searches only
     * for active ones.
     */
    public void loadSpinnerTiersPayant() {
        RealmList<TiersPayant> listeTiers = ((VeliApplication)getActivity().getApplication()).getUtilisateurCourant().getTiersPayants();

        ArrayList<TiersPayant> listeTiersAffichable = new ArrayList<>();

        TiersPayant tiers = new TiersPayant();
        tiers.setIdentifiant(Long.valueOf(Constantes.ID_CHAMP_VIDE_SPINNER));
        tiers.setNom("");
        listeTiersAffichable.add(tiers);

        if (listeTiers != null && listeTiers.isEmpty() != true) {
            for (TiersPayant t : listeTiers) {
                if (t.getActif())
                    listeTiersAffichable.add(t);
            }
        }

        tiers = new TiersPayant();
        tiers.setIdentifiant(Long.valueOf(Constantes.ID_AUTRE_SPINNER));
        tiers.setNom(getString(R.string.autre_message));
        listeTiersAffichable.add(tiers);

        // Without an attached activity no adapter is set, and the spinner keeps its previous
        // contents.
        FragmentActivity fa = getActivity();
        if (fa != null) {
            ArrayAdapter<TiersPayant> adapter = new ArrayAdapter<> (fa,
                    android.R.layout.simple_spinner_item, listeTiersAffichable);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerTp.setAdapter(adapter);
        }
    }


    private ArrayList<TiersPayant> mockCreateTestListTiersPayant() {

        ArrayList<TiersPayant> listeTiersAffichable = new ArrayList<>();

        TiersPayant tiers = new TiersPayant();
        tiers.setIdentifiant(Long.valueOf(Constantes.ID_CHAMP_VIDE_SPINNER));
        tiers.setNom("");
        listeTiersAffichable.add(tiers);

        tiers = new TiersPayant();
        tiers.setIdentifiant(Long.valueOf(Constantes.ID_AUTRE_SPINNER));
        tiers.setNom(getString(R.string.autre_message));
        listeTiersAffichable.add(tiers);

        return listeTiersAffichable;
    }

    /**
     * Same layout as the tiers list, but every boat is added without an active filter. With 3
     * boats the adapter holds 5 entries and "other" is at index 4.
     */
    public void loadSpinnerBateau() {
        RealmList<Bateau> listeBateaux = ((VeliApplication)getActivity().getApplication()).getUtilisateurCourant().getBateaux();
        ArrayList<Bateau> listeBateauxAffichable = new ArrayList<>();

        Bateau bateau = new Bateau();
        bateau.setMatricule(Constantes.ID_CHAMP_VIDE_SPINNER);
        bateau.setDevise("");
        listeBateauxAffichable.add(bateau);

        if (listeBateaux.isEmpty() != true) {
            for (Bateau b : listeBateaux) listeBateauxAffichable.add(b);
        }

        bateau = new Bateau();
        bateau.setMatricule(Constantes.ID_AUTRE_SPINNER);
        bateau.setDevise(getString(R.string.autre_message));
        listeBateauxAffichable.add(bateau);

        FragmentActivity fa = getActivity();
        if (fa != null) {
            ArrayAdapter<Bateau> adapter = new ArrayAdapter<> (fa,
                    android.R.layout.simple_spinner_item, listeBateauxAffichable);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerBateau.setAdapter(adapter);
        }
    }

    public void loadSpinners() {
        // Les spinners doivent être remplis avant de charger la déclaration.
        loadSpinnerTiersPayant();
        loadSpinnerBateau();

        // Runs last because it selects spinner positions by reading the adapters set just above.
        loadDeclarationIfAny();
    }
    /**
     * A null declaration from the host activity means nothing is prefilled, and the widgets keep
     * their layout defaults, including their enabled state.
     */
    public void loadDeclarationIfAny() {
        DeclarationVeli declaration = ((SaisieDeclarationActivity_) getActivity()).getDeclarationVeli();

        if (declaration != null) {
            boolean needToChangeColor = false;
            boolean bateauTrouve = false;
            StatutVoyage statutVoyage = StatutVoyage.fromDatabaseIdentifier(declaration.getStatut());
            StatutTiersPayant statutTiersPayant = StatutTiersPayant.fromDatabaseIdentifier(declaration.getStatutTiersPayant());
            // A consultable status means the voyage is shown read-only. The flag drives every
            // widget except the tiers payant ones.
            boolean enLectureSeule = statutVoyage.isConsultable();
            // The tiers payant can be changed only if the status allows it and no voyage number
            // has been assigned yet. This is independent of the read-only flag.
            boolean tiersPayantModifiable = statutVoyage.isTiersPayantModifiable() && declaration.getNumeroVoyage() == null;

            // Remplissage des dates
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            inputDateDepEnt.setText(sdf.format(declaration.getDateDepart()));
            inputDateFinDech.setText(sdf.format(declaration.getDateDeDechargement()));

            // Each highlighted field also sets needToChangeColor, which later shows the
            // modified-data banner.
            if (declaration.isModifDdepart() == true) {
                inputDateDepEnt.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
                needToChangeColor = true;
            }

            if (declaration.isModifDdecharg() == true) {
                inputDateFinDech.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
                needToChangeColor = true;
            }

            // Remplissage des champs bateau
            Bateau bateau = declaration.getBateau();

            // An active boat is looked up by matricule, and the loop stops at the first match. If
            // it is missing from the adapter, bateauTrouve stays false and the free-entry branch
            // below handles it.
            if (bateau != null && bateau.getActif() == true) {
                String matriculeBateauADefinir = bateau.getMatricule();
                for (int i = 0; i < spinnerBateau.getAdapter().getCount() && !bateauTrouve; i++) {
                    Bateau availableBateau = (Bateau) spinnerBateau.getAdapter().getItem(i);
                    if (availableBateau.getMatricule().equals(matriculeBateauADefinir)) {
                        spinnerBateau.setSelection(i);
                        bateauTrouve = true;

                        if (declaration.isModifBateau() == true) {
                            spinnerBateau.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
                            needToChangeColor = true;
                        }
                    }
                }
            }
            else if (bateau != null && bateau.getActif() == false) {
                bateauTrouve = true;
            }

            // Reached when the declaration has no boat, in which case the free-entry values come
            // from the declaration itself, or when an active boat was not in the adapter. Both
            // cases select the last entry, which is the "other" sentinel: with 3 boats that is
            // index 5 - 1 = 4.
            if (bateauTrouve == false) {
                String matricule = bateau != null ? bateau.getMatricule() : declaration.getMatriculeLibre();
                String devise    = bateau != null ? bateau.getDevise() : declaration.getDeviseLibre();
                String eni       = bateau != null ? bateau.getENI() : declaration.getEniLibre();

                inputMatricule.setText(matricule);
                inputDevise.setText(devise);
                inputENI.setText(eni);

                spinnerBateau.setSelection(spinnerBateau.getAdapter().getCount() - 1);

                if (declaration.isModifBateau() == true) {
                    inputMatricule.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
                    inputDevise.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
                    inputENI.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
                    needToChangeColor = true;
                }
            }

            // Coche de la case voyage à vide
            List<Transport> transports = declaration.getTransports();
            // The voyage counts as empty only with exactly one transport whose count and tonnage
            // are both 0 and whose marchandise id equals the literal below. Ticking the box here
            // also fires the checkbox listener and reaches the host activity.
            if (transports != null && transports.size() == 1) {
                Transport transport = transports.get(0);
                if (transport != null && transport.getNombre() == 0 && transport.getTonnage() == 0) {
                    Marchandise marchandise = transport.getMarchandise();
                    if (marchandise != null && "VIDE ".equals(marchandise.getId())) {
                        checkboxVoyAVide.setChecked(true);
                    }
                }
            }

            // Remplissage des champs Tiers payant
            TiersPayant tiersPayant = declaration.getTiersPayant();
            // Only active tiers are searched, matched by identifiant, since inactive ones were
            // never added to the adapter.
            if (tiersPayant != null && tiersPayant.getActif() == true) {
                for (int i = 0; i < spinnerTp.getAdapter().getCount(); i++) {
                    TiersPayant ti = (TiersPayant) spinnerTp.getAdapter().getItem(i);
                    if (ti.getIdentifiant() == tiersPayant.getIdentifiant()) {
                        spinnerTp.setSelection(i);
                        break;
                    }
                }
            }

            String commentaire = declaration.getCommentaireTiersPayant();
            // A non-null comment overrides any match found above. It selects the last entry
            // ("other") and puts the comment in the free text field.
            if (commentaire != null) {
                spinnerTp.setSelection(spinnerTp.getCount()- 1);
                inputTp.setText(commentaire);
            }

            // Remplissage du champ itinéraire
            inputItiEmp.setText(declaration.getCommentaireItineraire());

            if (declaration.isModifAobs() == true) {
                inputItiEmp.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorDonneesModifiees));
                needToChangeColor = true;
            }

            // Gestion des textes Voyage et Tiers payant modifié
            if (needToChangeColor == true) dataModifiedVoyageEtTP.setVisibility(View.VISIBLE);

            // Si le voyage est consultable, on passe tous les éléments en lecture
            // seule.
            boolean modifiable = !enLectureSeule;

            inputDateDepEnt.setFocusable(modifiable);
            inputDateDepEnt.setEnabled(modifiable);

            inputDateFinDech.setFocusable(modifiable);
            inputDateFinDech.setEnabled(modifiable);

            spinnerBateau.setFocusable(modifiable);
            spinnerBateau.setEnabled(modifiable);

            inputMatricule.setFocusable(modifiable);
            inputMatricule.setEnabled(modifiable);

            inputDevise.setFocusable(modifiable);
            inputDevise.setEnabled(modifiable);

            inputENI.setFocusable(modifiable);
            inputENI.setEnabled(modifiable);

            checkboxVoyAVide.setFocusable(modifiable);
            checkboxVoyAVide.setEnabled(modifiable);

            spinnerTp.setFocusable(tiersPayantModifiable);
            spinnerTp.setEnabled(tiersPayantModifiable);

            inputTp.setFocusable(tiersPayantModifiable);
            inputTp.setEnabled(tiersPayantModifiable);

            inputItiEmp.setFocusable(modifiable);
            inputItiEmp.setEnabled(modifiable);

            // Checked in order, and the first matching case wins. For example, a voyage validated
            // by the tiers payant shows the "identified" message whatever the tiers payant status
            // says. When the voyage is read-only or its tiers payant status does not resolve, the
            // label text is left as it was.
            boolean afficherStatutTP = true;
            if (!enLectureSeule && statutTiersPayant != null) {
                // Affichage du statut du tiers payant.
                if (statutVoyage.isAValiderParTP() && statutTiersPayant.isModifVoyage()) {
                    libelleStatutTP.setText(R.string.tierPayantModifie_message);
                } else if (statutVoyage.isValideParTP()) {
                    libelleStatutTP.setText(R.string.tierPayantIdentifie_message);
                } else if (statutVoyage.isRefuseParTP() && statutTiersPayant.isPaiementRefuse()) {
                    libelleStatutTP.setText(R.string.tierPayantIdentifieKO_message);
                } else if (statutVoyage.isRefuseParTP() && !statutTiersPayant.isDansLesTemps()) {
                    libelleStatutTP.setText(R.string.tierPayantSansReponse_message);
                } else {
                    libelleStatutTP.setText("");
                    afficherStatutTP = false;  //pas d'affichage en ligne de statut TP
                }
            }
            else {
                //pas d'affichage en ligne de statut TP
                afficherStatutTP = false;
            }
            libelleStatutTP.setFocusable( afficherStatutTP);
            libelleStatutTP.setEnabled( afficherStatutTP);

        }
    }
}
