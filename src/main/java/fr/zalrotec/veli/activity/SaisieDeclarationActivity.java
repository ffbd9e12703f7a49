/*
 * Runs the screen where a declaration is entered, edited, consulted or its receipt is shown,
 * across tabbed fragments hosted in a ViewPager. loadDeclarationAndAccuse reads idDeclaration and
 * lastAccuse, which must be set before it runs, and from them picks which Realm load runs, which
 * flags are set and which tab opens. The Save action runs ongletVoyageEtTiersPayantIsValide, which
 * validates the voyage and third-party-payer tab, and when that passes enregistrementDecla copies
 * the transport lines and writes the declaration to Realm. afterEnregistreDecla then starts
 * synchronisation if the device is online. isEditing and isConsulting are shared by the load,
 * leave-confirmation and save paths and decide whether leaving the screen asks for confirmation.
 */
package fr.zalrotec.veli.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.activity.drawer.DrawerActivity;
import fr.zalrotec.veli.adapter.PagerAdapter;
import fr.zalrotec.veli.adapter.PagerAdapterOnglets;
import fr.zalrotec.veli.adapter.TransportListAdapter;
import fr.zalrotec.veli.application.VeliApplication;
import fr.zalrotec.veli.component.MarchandiseAutoCompleteTextView;
import fr.zalrotec.veli.component.MinValueInputFilter;
import fr.zalrotec.veli.fragment.AccuseReceptionFragment_;
import fr.zalrotec.veli.fragment.TransportEtAttestationFragment_;
import fr.zalrotec.veli.fragment.VoyageEtTiersFragment_;
import fr.zalrotec.veli.layouts.drawer.CustomDrawerLayout;
import fr.zalrotec.veli.network.NetworkUtils;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.TiersPayant;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.model.Utilisateur;
import fr.zalrotec.veli.realm.repository.impl.DeclarationVeliRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.TransportRepositoryImpl;
import fr.zalrotec.veli.services.impl.BateauServiceImpl;
import fr.zalrotec.veli.services.impl.DeclarationVeliServiceImpl;
import fr.zalrotec.veli.services.impl.MarchandiseServiceImpl;
import fr.zalrotec.veli.services.impl.QuaiServiceImpl;
import fr.zalrotec.veli.services.impl.SynchroServiceImpl_;
import fr.zalrotec.veli.services.impl.TiersPayantServiceImpl;
import fr.zalrotec.veli.services.impl.TransportServiceImpl;
import fr.zalrotec.veli.services.impl.UsagerServiceImpl;
import fr.zalrotec.veli.services.impl.UtilisateurServiceImpl;
import fr.zalrotec.veli.utils.Constantes;
import fr.zalrotec.veli.utils.StatutVoyage;
import fr.zalrotec.veli.webservice.receivers.SynchroServiceReceiver;

import io.realm.Realm;
import io.realm.RealmList;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class SaisieDeclarationActivity extends DrawerActivity {

    /**
     * Minimum trimmed length of the free-text ENI when the vessel chosen is "other"; for example
     * "1234567" has 7 characters and is refused with the length message, while an empty value gets
     * the missing message instead.
     */
    private static int ENI_LENGTH = 8;

    ConnectivityManager connectivityManager;

    /**
     * Set only when loadAccuse or loadDeclaration finds the record; when non-null,
     * enregistrementDecla updates this declaration instead of inserting a new one.
     */
    private DeclarationVeli declarationVeli;

    private ProgressDialog dbLoadDialog;
    /**
     * isEditing starts true, so even a brand-new declaration asks for confirmation before leaving;
     * handleDeclaration sets the two flags as opposites, and a confirmed leave or a successful
     * save clears isEditing.
     */
    private boolean isEditing = true;
    public boolean isConsulting = false;

    /**
     * Merchandise id that marks the single transport line of an empty trip; it is compared with
     * equals, so the trailing space must match exactly.
     */
    private static String ID_MARCHANDISE_A_VIDE = "VIDE ";

    // ID Déclaration a mettre à jour
    protected String idDeclaration;

    /**
     * Passed to PagerAdapter when it is built, so it must be set before initPager; both paths that
     * load an existing declaration set it to true first.
     */
    protected boolean accuseVisible;
    protected ViewPager pagerSaisieDecla;

    /**
     * Together with idDeclaration, selects loadAccuse over loadDeclaration and chooses which
     * drawer entry is highlighted.
     */
    protected boolean lastAccuse;


    /**
     * Builds a fresh adapter on every call, reading accuseVisible at that moment, so a later
     * change to the flag only takes effect after calling this again.
     */
    public void initPager() {
        this.pagerSaisieDecla.setAdapter(new PagerAdapter(this, getSupportFragmentManager(), accuseVisible));
    }

    /**
     * Shows an indeterminate progress dialog with no title; each call is paired with
     * loadingDestroy in the load and save paths.
     */
    private void loadingInit(int resId) {
        dbLoadDialog = ProgressDialog.show(this, "", getString(resId), true);
    }

    /**
     * The null check and reset make extra calls, or calls when no dialog was shown, do nothing.
     */
    private void loadingDestroy() {
        if (dbLoadDialog != null) {
            dbLoadDialog.dismiss();
            dbLoadDialog = null;
        }
    }

    /**
     * Stratégie de chargement en fonction de la présence (ou non) de l'ID de
     * déclaration.
     */
    void loadDeclarationAndAccuse() {
        // Three cases: an id with lastAccuse opens the receipt tab, an id alone opens the
        // declaration for editing or consultation, and no id builds the pager for a new
        // declaration without any progress dialog.
        if (idDeclaration != null && lastAccuse) {
            loadingInit(R.string.accuse_load_message);
            loadAccuse();
        } else if (idDeclaration != null) {
            loadingInit(R.string.declaration_load_message);
            loadDeclaration();
        } else {
            initPager();
        }
    }

    void loadAccuse() {
        final DeclarationVeli declarationVeli;
        // The Realm instance opened here is closed below in both branches, after which the
        // progress dialog is dismissed.
        Realm realm = Realm.getDefaultInstance();

        if ((declarationVeli = DeclarationVeliServiceImpl.getInstance().findById(realm, idDeclaration)) != null) {
            this.declarationVeli = declarationVeli;
            handleAccuse(declarationVeli);
        } else {
            // Record not found: the pager is built with accuseVisible still at its current value
            // and declarationVeli stays null, so a later save inserts a new declaration.
            loadDeclarationFallback();
        }
        realm.close();
        loadingDestroy();
    }

    void handleAccuse(DeclarationVeli declarationVeli) {
        // The receipt tab must be enabled before the adapter is built, and setCurrentItem must
        // come after initPager because the pager needs an adapter to select a tab.
        this.accuseVisible = true;

        initPager();
        pagerSaisieDecla.setCurrentItem(PagerAdapterOnglets.ONGLET_ACCUSE_RECEPTION);
    }

    public DeclarationVeli getDeclarationVeli() {
        return declarationVeli;
    }

    /**
     * Shared fallback of both load paths when the id is not found in Realm.
     */
    void loadDeclarationFallback() {
        initPager();
    }

    /**
     * 2nd step. Récupérer les informations de l'ID de déclaration passée
     * en paramètre.
     */
    void loadDeclaration() {
        final DeclarationVeli declarationVeli;
        Realm realm = Realm.getDefaultInstance();

        // Same lookup as loadAccuse, but the found record goes to handleDeclaration so the screen
        // opens on the form rather than the receipt tab.
        if ((declarationVeli = DeclarationVeliServiceImpl.getInstance().findById(realm, idDeclaration)) != null) {
            this.declarationVeli = declarationVeli;
            handleDeclaration(declarationVeli);
        } else {
            loadDeclarationFallback();

        }
        realm.close();
        loadingDestroy();
    }

    /**
     * 3rd step. Mettre à jour l'UI et indiquer que la déclaration est en
     * cours de modification.
     */
    void handleDeclaration(DeclarationVeli declarationVeli) {
        // A consultable status makes the screen read-only, with isConsulting true, isEditing false
        // and the consultation title; any other status keeps editing on with the modification
        // title.
        this.isConsulting = StatutVoyage.fromDatabaseIdentifier(declarationVeli.getStatut()).isConsultable();
        this.isEditing = !isConsulting;

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getString(isEditing ?
                    R.string.modifDeclaration_label : R.string.consultDeclaration_label));
        }

        this.accuseVisible = true;
        initPager();
    }

    /**
     * Affiche la popup de demande de confirmation d'abandon avant de quitter l'écran.
     */
    @Override
    protected boolean canFinish(final int targetID) {
        // While editing, the dialog is shown and false is returned so navigation waits; the Yes
        // button performs it later, while Cancel leaves the user on the screen with nothing
        // changed.
        if (this.isEditing && !this.isConsulting) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(getString(R.string.abandonModif_message));
            builder.setNegativeButton(getString(R.string.annuler_button), null);
            builder.setPositiveButton(getString(R.string.oui_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cleared before asking the drawer to navigate, so any further canFinish call
                    // returns true instead of showing the dialog again.
                    isEditing = false;
                    // Donner l'autorisation de charger la prochaine activité
                    onDrawerMustLoadActivity(targetID);

                }
            });
            builder.show();
        }
        // Example: a new declaration (isEditing true, isConsulting false) returns false; a
        // consulted one (isEditing false, isConsulting true) returns true at once.
        return !this.isEditing || this.isConsulting;
    }

    @Override
    public void onDrawerAfterSetup() {
        // Highlights the receipt entry when the screen was opened for a receipt, otherwise the
        // declaration-input entry.
        setSelected(lastAccuse ? R.id.nav_receipt_display : R.id.nav_declarations_input);
    }

    void initDrawer(CustomDrawerLayout drawerLayout, NavigationView navigationView) {
        setupDrawer(drawerLayout, navigationView);
    }

    /**
     * Returns the first fragment of this type held by the fragment manager, or null when that tab
     * has not been created.
     */
    private TransportEtAttestationFragment_ getTrsEtAttestFragment(List<Fragment> fragments) {
        TransportEtAttestationFragment_ fragment = null;
        for (Fragment f : fragments) {
            if (f instanceof TransportEtAttestationFragment_) {
                fragment = (TransportEtAttestationFragment_) f;
                break;
            }
        }
        return fragment;
    }

    private VoyageEtTiersFragment_ getVoyEtTiersFragment(List<Fragment> fragments) {
        VoyageEtTiersFragment_ fragment = null;
        for (Fragment f : fragments) {
            if (f instanceof VoyageEtTiersFragment_) {
                fragment = (VoyageEtTiersFragment_) f;
                break;
            }
        }
        return fragment;
    }

    /**
     * Called when the empty-trip box is checked: allowed only with no transport line, or one line
     * whose merchandise is the empty-trip id; otherwise the box is reverted.
     */
    public void checkVoyageAVideAction(CheckBox cb) {
        TransportEtAttestationFragment_ fragment = getTrsEtAttestFragment(getSupportFragmentManager().getFragments());
        if (fragment != null && fragment.getView() != null) {
            ListView listView = ((ListView) fragment.getView().findViewById(R.id.transportListView));
            TransportListAdapter adapter = (TransportListAdapter) listView.getAdapter();
            List<Transport> items = adapter.getAllTransport();

            // Check si il y a un seul ligne de transport renseignée
            boolean canLockGUI = (items != null) && items.size() < 2;
            String errMsg = null;
            if (canLockGUI) {
                // Check si le trajet est par défaut "VIDE"
                if (items.size() == 1 && items.get(0) != null && items.get(0).getMarchandise() != null) {
                    canLockGUI = ID_MARCHANDISE_A_VIDE.equals(items.get(0).getMarchandise().getId());
                    if (!canLockGUI) {
                        errMsg = getString(R.string.voyage_a_vide_err_wrong_merch);
                    }
                }
            } else {
                errMsg = getString(R.string.voyage_a_vide_err_multiple_trs);
            }
            if (canLockGUI) {
                fragment.modifyViewForVoyAVide(this);
            } else {
                // On refusal the pager moves to the voyage tab, where the checkbox lives, before
                // the message is shown.
                pagerSaisieDecla.setCurrentItem(PagerAdapterOnglets.ONGLET_VOYAGE_TP);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(errMsg);
                builder.setPositiveButton(getString(R.string.ok_button), null);
                builder.show();
                // Reverts the checkbox so it matches the refused state.
                cb.setChecked(false);
            }
        }
    }

    /**
     * Called when the empty-trip box is unchecked: refused only when exactly one line exists and
     * its merchandise is the empty-trip id, in which case the box is checked again.
     */
    public void uncheckVoyageAVideAction(CheckBox cb) {
        TransportEtAttestationFragment_ fragment = getTrsEtAttestFragment(getSupportFragmentManager().getFragments());
        if (fragment != null && fragment.getView() != null) {
            ListView listView = ((ListView) fragment.getView().findViewById(R.id.transportListView));
            TransportListAdapter adapter = (TransportListAdapter) listView.getAdapter();
            List<Transport> items = adapter.getAllTransport();

            boolean canUnlockGUI = true;
            String errMsg = null;
            // Check si le trajet est par défaut "VIDE"
            if (items != null && items.size() == 1 && items.get(0) != null && items.get(0).getMarchandise() != null) {
                canUnlockGUI = !ID_MARCHANDISE_A_VIDE.equals(items.get(0).getMarchandise().getId());
                if (!canUnlockGUI) {
                    errMsg = getString(R.string.voyage_a_vide_err_cant_uncheck);
                }
            }
            if (canUnlockGUI) {

                // These views belong to the transport tab's view, not to the activity layout, so
                // they are looked up through the fragment.
                MarchandiseAutoCompleteTextView marchandiseET = (MarchandiseAutoCompleteTextView) fragment.getView().findViewById(R.id.marchandiseEditText);
                EditText nombreET = (EditText) fragment.getView().findViewById(R.id.nombreEditText);
                EditText tonnageET = (EditText) fragment.getView().findViewById(R.id.tonnageEditText);
                View expedGroup = fragment.getView().findViewById(R.id.expediteurGroup);
                View destGroup = fragment.getView().findViewById(R.id.destinataireGroup);

                // Activer la modification du libellé
                marchandiseET.setSelectedItem(null);
                // Clears the merchandise selection and text and re-enables the field, so a real
                // merchandise can be chosen again.
                marchandiseET.setText("");
                marchandiseET.setEnabled(true);
                nombreET.setText("");
                InputFilter minValueFilter = new MinValueInputFilter(1);
                // setFilters replaces the whole filter array of the tonnage field with this single
                // minimum-value filter built with 1.
                tonnageET.setFilters(new InputFilter[]{minValueFilter});
                tonnageET.setText("");
                tonnageET.setEnabled(true);
                // Shows the sender and recipient groups again.
                expedGroup.setVisibility(View.VISIBLE);
                destGroup.setVisibility(View.VISIBLE);
            } else {
                pagerSaisieDecla.setCurrentItem(PagerAdapterOnglets.ONGLET_VOYAGE_TP);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(errMsg);
                builder.setPositiveButton(getString(R.string.ok_button), null);
                builder.show();
                // Reverts the checkbox so it matches the refused state.
                cb.setChecked(true);
            }
        }
    }

    /**
     * Reads the empty-trip checkbox on the voyage tab; returns false while that tab has no view.
     */
    public boolean etatVoyageAVide() {
        boolean isVoyageAVide = false;
        VoyageEtTiersFragment_ fragment = getVoyEtTiersFragment(getSupportFragmentManager().getFragments());

        if (fragment.getView() != null) {
            isVoyageAVide = ((CheckBox) fragment.getView().findViewById(R.id.checkboxVoyAVide)).isChecked();
        }

        return isVoyageAVide;
    }

    /**
     * Validates the voyage and payer tab: each failing rule flags its field and appends its
     * message followed by a blank line, so one dialog lists every problem at once.
     */
    public void ongletVoyageEtTiersPayantIsValide() {
        boolean formIsValide = true;
        String msgWarning = "";
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        VoyageEtTiersFragment_ fragment = getVoyEtTiersFragment(fragments);
        // onglet_1
        EditText inputDateDepEnt = (EditText)fragment.getView().findViewById(R.id.inputDateDepEnt);
        String dateDep = inputDateDepEnt.getText().toString();
        Date dateDepart = null;
        try {
            // Empty or unparseable text leaves the date null and is then reported as a missing
            // date rather than as an exception.
            dateDepart = Constantes.DATE_FORMATTER.parse(dateDep);
        } catch (ParseException e) {
            Log.e("validationOnglet_1", "ParseException on dateDepart");
        }

        EditText inputDateFinDech = (EditText)fragment.getView().findViewById(R.id.inputDateFinDech);
        String dateDech = inputDateFinDech.getText().toString();
        Date dateDechargement = null;
        try {
            dateDechargement = Constantes.DATE_FORMATTER.parse(dateDech);
        } catch (ParseException e) {
            Log.e("validationOnglet_1", "ParseException on dateDech");
        }

        // Registered before the checks below, so once an error is shown, typing in either date
        // field clears the marks on both.
        addListenerDate(inputDateDepEnt, inputDateFinDech);

        // Calcul de la durée du voyage
        long jours = 0;
        if (dateDepart != null && dateDechargement != null) {
            long timeDelta = dateDechargement.getTime() - dateDepart.getTime();
            // 24*60*60*1000 is 86,400,000 ms, which fits in an int; the long division truncates,
            // so 30 days and 23 hours counts as 30 days and passes, while 31 days fails the limit
            // below.
            jours = timeDelta / (24 * 60 * 60 * 1000);
        }

        // A missing date skips the ordering and duration checks; each missing field is flagged,
        // but only one message is added.
        if (dateDepart == null || dateDechargement == null) {
            formIsValide = false;
            if (dateDepart == null) {
                inputDateDepEnt.setError("");
            }

            if (dateDechargement == null) {
                inputDateFinDech.setError("");
            }

            msgWarning += getString(R.string.date_manquante) + "\n\n";
        } else if (dateDepart.after(dateDechargement)) {
            formIsValide = false;
            inputDateDepEnt.setError("");
            inputDateFinDech.setError("");
            msgWarning += getString(R.string.dateArriveeSupDateDepart_message) + "\n\n";
        } else {
            // Reached only when both dates exist and are in order; more than 30 whole days is
            // refused.
            if (jours > 30) {
                formIsValide = false;
                inputDateDepEnt.setError("");
                inputDateFinDech.setError("");
                msgWarning += getString(R.string.dureeVoyageExcede30Jours_message) + "\n\n";
            }
        }


        Spinner spinnerBateau = (Spinner) fragment.getView().findViewById(R.id.spinnerBateau);
        Bateau bateauSelectionne = (Bateau) spinnerBateau.getSelectedItem();

        EditText inputMatricule = (EditText) fragment.getView().findViewById(R.id.inputMatricule);
        EditText inputDevise = (EditText) fragment.getView().findViewById(R.id.inputDevise);
        EditText inputENI = (EditText) fragment.getView().findViewById(R.id.inputENI);

        // The "other" entry means the vessel is not in the list, so the free-text registration
        // number, currency and ENI become required, and the ENI must also reach ENI_LENGTH after
        // trimming.
        String bateauNav = bateauSelectionne.toString();
        if (bateauNav.equals(getString(R.string.autre_message))) {
            if (inputMatricule.getText().toString().trim().equals("")) {
                formIsValide = false;

                inputMatricule.setError(getString(R.string.donneeObligatoire_message));

                msgWarning += getString(R.string.matricule_manquant) + "\n\n";
            }
            if (inputDevise.getText().toString().trim().equals("")) {
                formIsValide = false;

                inputDevise.setError(getString(R.string.donneeObligatoire_message));

                msgWarning += getString(R.string.devise_manquante) + "\n\n";
            }

            if (inputENI.getText().toString().trim().equals("")) {
                formIsValide = false;

                inputENI.setError(getString(R.string.donneeObligatoire_message));

                msgWarning += getString(R.string.eni_manquant) + "\n\n";
            } else if (inputENI.getText().toString().trim().length() < ENI_LENGTH) {
                formIsValide = false;

                inputENI.setError(getString(R.string.donneeARenseigner_message));

                msgWarning += getString(R.string.eni_longueur) + "\n\n";
            }

        } else if (bateauSelectionne.toString().equals("")) {
            formIsValide = false;

            TextView errorText = (TextView) spinnerBateau.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_color));
            errorText.setText(getString(R.string.donneeObligatoire_message));

            msgWarning += getString(R.string.aucunbateau_message) + "\n\n";
        }

        Spinner spinnerTp = (Spinner) fragment.getView().findViewById(R.id.spinnerTp);
        TiersPayant tiersPayantSelectionne = (TiersPayant) spinnerTp.getSelectedItem();
        EditText inputTP = (EditText) fragment.getView().findViewById(R.id.inputTp);

        String tiersPayantLibelle = tiersPayantSelectionne.toString();
        // Choosing "other" for the third-party payer makes its free-text comment required.
        if (tiersPayantLibelle.equals(getString(R.string.autre_message))) {
            if (inputTP.getText().toString().equals("")) {
                formIsValide = false;

                inputTP.setError(getString(R.string.donneeObligatoire_message));

                msgWarning += getString(R.string.tp_manquant) + "\n\n";
            }
        }

        // On failure the pager moves to the voyage tab before the dialog; on success the progress
        // dialog opened here is dismissed by afterEnregistreDecla.
        if (!formIsValide) {
            pagerSaisieDecla.setCurrentItem(PagerAdapterOnglets.ONGLET_VOYAGE_TP);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msgWarning);
            builder.setPositiveButton(getString(R.string.ok_button), null);
            builder.show();
        } else {
            loadingInit(R.string.declarations_modify_create_load_message);
            enregistrementDecla(fragments, dateDepart, dateDechargement, bateauSelectionne, inputMatricule,
                    inputDevise, inputENI, tiersPayantSelectionne, inputTP);
        }
    }

    /**
     * Saves the form: each transport line is copied into a new stored record, vessel and payer are
     * looked up again by id, then the declaration is updated or inserted with the awaiting-send
     * status.
     */
    public void enregistrementDecla(List<Fragment> fragments, Date dateDepart,
                                    Date dateDechargement, Bateau bateau,
                                    EditText referenceMatricule, EditText referenceDevise,
                                    EditText referenceENI, TiersPayant tiersPayant,
                                    EditText commentaireTp) {

        // Closed only after the transports and the declaration have been written.
        Realm realm = Realm.getDefaultInstance();

        // Recupere l'onglet voyage et tiers payant
        VoyageEtTiersFragment_ fragmentVoyage = getVoyEtTiersFragment(fragments);
        // Recupere l'onglet transport et attestation
        TransportEtAttestationFragment_ frg_trs_att = getTrsEtAttestFragment(fragments);
        // Recupere la liste des transports
        ListView listView = ((ListView) frg_trs_att.getView().findViewById(R.id.transportListView));
        // The list comes from the adapter of the transport tab, so that tab's view must exist.
        TransportListAdapter adapter = (TransportListAdapter) listView.getAdapter();
        List<Transport> items = adapter.getAllTransport();

        RealmList<Transport> listTransports = new RealmList<>();
        Transport transportCopy = null;
        String idTransport = null;

        // Copie profonde de la liste des transports
        for (Transport trans : items) {
            // Genere un nouvel id
            idTransport = UUID.randomUUID().toString();

            // Referenced merchandise, quays and users are looked up again in Realm by id, so each
            // line must have a merchandise and both quays; sender and recipient are optional.
            MarchandiseServiceImpl marchandiseServiceImpl = MarchandiseServiceImpl.getInstance();
            QuaiServiceImpl quaiServiceImpl = QuaiServiceImpl.getInstance();
            UsagerServiceImpl usagerServiceImpl = UsagerServiceImpl.getInstance();

            // Enregistrement du transport en base
            transportCopy = new Transport();
            // Every copy gets a new random id, so saving a modification creates new transport
            // records rather than reusing the old ones.
            transportCopy.setId(idTransport);
            transportCopy.setNumero(trans.getNumero());
            // Recuperation de la marchandise
            transportCopy.setMarchandise(marchandiseServiceImpl.findById(realm, trans.getMarchandise().getId()));
            transportCopy.setNombre(trans.getNombre());
            transportCopy.setTonnage(trans.getTonnage());
            // Recuperation du quai de départ
            transportCopy.setQuaiDepart(quaiServiceImpl.findById(realm, trans.getQuaiDepart().getId()));
            // The free-text sender is copied as is, alongside the optional sender from the
            // reference list.
            transportCopy.setExpediteurLibre(trans.getExpediteurLibre());
            if (trans.getExpediteur() != null) {
                // Expediteur est un usager VERS
                transportCopy.setExpediteur(usagerServiceImpl.findById(realm, trans.getExpediteur().getId()));
            }
            // Recuperation du quai d'arrivé
            transportCopy.setQuaiArrivee(quaiServiceImpl.findById(realm, trans.getQuaiArrivee().getId()));
            transportCopy.setDestinataireLibre(trans.getDestinataireLibre());
            if (trans.getDestinataire() != null) {
                // C'est un usager présent sur le Référentiel VERS
                transportCopy.setDestinataire(usagerServiceImpl.findById(realm, trans.getDestinataire().getId()));
            }
            transportCopy.setDateCreation(new Date());

            // After insertion the record is read back by its id, and it is this returned object
            // that goes into the declaration's list.
            TransportRepositoryImpl.getInstance().insert(realm, transportCopy);

            transportCopy = TransportServiceImpl.getInstance().findById(realm, idTransport);

            listTransports.add(transportCopy);
        }

        // Recup du bateau depuis le référentiel regional
        BateauServiceImpl bateauServiceImpl = BateauServiceImpl.getInstance();
        // The selected vessel is replaced by the one looked up by registration number; a null
        // result makes the update branch keep the free-text vessel fields.
        bateau = bateauServiceImpl.findById(realm, bateau.getMatricule());

        // Recup du tiers payant depuis le référentiel regional
        TiersPayantServiceImpl tiersPayantServiceImpl = TiersPayantServiceImpl.getInstance();
        // May be null, for instance for the entry with identifier 0 handled below.
        TiersPayant tiersPayantReferentiel = tiersPayantServiceImpl.findById(realm, tiersPayant.getIdentifiant());

        EditText inputItEmp = (EditText) fragmentVoyage.getView().findViewById(R.id.inputItiEmp);

        // An existing declaration is known only by a record having been loaded earlier on this
        // screen.
        final boolean isModification = this.declarationVeli != null;

        if (isModification) {
            this.declarationVeli = this.declarationVeli;
        } else {
            this.declarationVeli = new DeclarationVeli();
        }

        // Blank comments become null; otherwise the untrimmed text is stored.
        this.declarationVeli.setCommentaireTiersPayant(commentaireTp.getText().toString().trim().equals("") ? null : commentaireTp.getText().toString());
        this.declarationVeli.setCommentaireItineraire(inputItEmp.getText().toString().trim().equals("") ? null : inputItEmp.getText().toString());
        // The transport list is replaced with the fresh copies in both the update and the insert
        // case.
        this.declarationVeli.setTransports(listTransports);

        if (isModification) {
            this.declarationVeli.setDateModification(new Date());
            this.declarationVeli.setDateDepart(dateDepart);
            this.declarationVeli.setDateDeDechargement(dateDechargement);
            // The free-text vessel fields are stored only when no vessel was found in the
            // reference list, and are cleared when one was.
            this.declarationVeli.setDeviseLibre(bateau == null ? referenceDevise.getText().toString() : null);
            this.declarationVeli.setMatriculeLibre(bateau == null ? referenceMatricule.getText().toString() : null);
            this.declarationVeli.setEniLibre(bateau == null ? referenceENI.getText().toString() : null);
            this.declarationVeli.setBateau(bateau);
            // Both branches put the declaration back to awaiting-send, so synchronisation picks it
            // up again.
            this.declarationVeli.setStatut(StatutVoyage.ATTENTE_ENVOI.toDatabaseIdentifier());

            DeclarationVeliRepositoryImpl.getInstance().update(realm, this.declarationVeli);
        } else {
            // New declarations get a random UUID as their id, like the transports.
            String idDeclaration = UUID.randomUUID().toString();
            this.declarationVeli.setId(idDeclaration);
            this.declarationVeli.setDateCreation(new Date());
            this.declarationVeli.setDateDepart(dateDepart);
            this.declarationVeli.setDateDeDechargement(dateDechargement);
            this.declarationVeli.setBateau(bateau);
            // Blank currency and ENI are stored as null rather than as empty strings.
            this.declarationVeli.setDeviseLibre(referenceDevise.getText().toString().trim().equals("") ? null : referenceDevise.getText().toString());
            this.declarationVeli.setMatriculeLibre(referenceMatricule.getText().toString().equals("") ? null : referenceMatricule.getText().toString());
            this.declarationVeli.setEniLibre(referenceENI.getText().toString().trim().equals("") ? null : referenceENI.getText().toString());
            // Tiers payant absent du référentiel (identifiant 0) : on conserve le commentaire saisi
            if (tiersPayantReferentiel == null && tiersPayant != null && tiersPayant.getIdentifiant() == 0) {
                this.declarationVeli.setCommentaireTiersPayant(commentaireTp.getText().toString());
                this.declarationVeli.setTiersPayant(null);
            }

            // Sinon, tiers payant issu du référentiel
            else {
                // Clears the payer comment set from the field above, so a payer from the reference
                // list is stored without a free-text comment.
                this.declarationVeli.setCommentaireTiersPayant(null);
                this.declarationVeli.setTiersPayant(tiersPayantReferentiel);
            }

            // The declarant is the user currently held by the application object, read again from
            // Realm before being linked.
            Utilisateur utilisateurCourant = ((VeliApplication) getApplication()).getUtilisateurCourant();

            // Recuperation du declarant depuis le référentiel regional
            UtilisateurServiceImpl utilisateurServiceImpl = UtilisateurServiceImpl.getInstance();
            Utilisateur declarant = utilisateurServiceImpl.findById(realm, utilisateurCourant.getId(), true);

            this.declarationVeli.setDeclarant(declarant);
            this.declarationVeli.setStatut(StatutVoyage.ATTENTE_ENVOI.toDatabaseIdentifier());

            DeclarationVeliRepositoryImpl.getInstance().insert(realm, this.declarationVeli);
        }

        // The Realm is closed before the confirmation dialog is shown.
        realm.close();

        afterEnregistreDecla();

    }

    /**
     * Ends the save: it dismisses the progress dialog, starts synchronisation only when online,
     * and shows a message that says whether sending has started or is scheduled.
     */
    public void afterEnregistreDecla() {
        loadingDestroy();

        AlertDialog.Builder builderSuccess = new AlertDialog.Builder(this);
        if (NetworkUtils.getConnectivityStatus(this)) {
            builderSuccess.setMessage(getString(R.string.decla_enregistree) + "\n\n"
                    + getString(R.string.declaration_sync_process));
            // The service gets the shared result receiver as an extra, and synchWithDistant
            // selects the action it runs.
            SynchroServiceImpl_.intent(getApplicationContext()).extra("resultReceiver", SynchroServiceReceiver.getInstance(getApplicationContext())).synchWithDistant().start();
        } else {
            builderSuccess.setMessage(getString(R.string.decla_enregistree) + "\n\n"
                    + getString(R.string.declaration_sync_scheduled));
        }

        builderSuccess.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cleared before navigating so canFinish lets the screen go without the abandon
                // prompt, then the declarations list opens.
                isEditing = false;
                onDrawerMustLoadActivity(R.id.nav_declarations_display);

            }
        });

        builderSuccess.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Any request code is handled; only the first result is checked, and on a grant the
        // receipt fragment reloads its current declaration.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();

            for (Fragment fragment : fragments) {
                if (fragment instanceof AccuseReceptionFragment_) {
                    ((AccuseReceptionFragment_) fragment).initDeclarationCourante();
                    break;
                }
            }
        }
    }

    /**
     * Clears the error marks on both date fields as soon as either one changes, because validation
     * always flags them as a pair.
     */
    private void addListenerDate(final EditText editTextDateDepart, final EditText editTextDateArrivee) {
        editTextDateDepart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are cleared because an ordering or duration error marks the two
                // fields together.
                editTextDateDepart.setError(null);
                editTextDateArrivee.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editTextDateArrivee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editTextDateDepart.setError(null);
                editTextDateArrivee.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}
