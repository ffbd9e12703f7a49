/*
 * Screen on which the user builds the list of transports for a declaration and sends it once the
 * attestation box is ticked. The marchandise and quai auto-complete fields are filled from Realm
 * lists and drive the expediteur and destinataire spinners. The add button validates through
 * checkTransportData, then verifSpinnerUsager, checkEditText and verifChamps, and either appends a
 * new Transport to the TransportListAdapter or updates the one being edited. When the activity's
 * etatVoyageAVide() is true, modifyViewForVoyAVide locks the form to the ID_MARCHANDISE_A_VIDE
 * marchandise with a zero tonnage. loadDeclarationIfAny fills the list from an existing
 * declaration and can switch the screen to read-only.
 */
package fr.zalrotec.veli.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.activity.SaisieDeclarationActivity;
import fr.zalrotec.veli.activity.SaisieDeclarationActivity_;
import fr.zalrotec.veli.adapter.AutoCompleteAdapter;
import fr.zalrotec.veli.adapter.TransportListAdapter;
import fr.zalrotec.veli.component.MarchandiseAutoCompleteTextView;
import fr.zalrotec.veli.component.MinValueInputFilter;
import fr.zalrotec.veli.component.QuaiAutoCompleteTextView;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.model.Usager;
import fr.zalrotec.veli.services.impl.MarchandiseServiceImpl;
import fr.zalrotec.veli.services.impl.QuaiServiceImpl;
import fr.zalrotec.veli.utils.Constantes;
import fr.zalrotec.veli.utils.StatutVoyage;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@EFragment
public class TransportEtAttestationFragment extends Fragment {

    /**
     * Key under which newInstance stores the position in the fragment arguments.
     */
    private static final String FRAG_NUMBER = "fr.nv.veli.fragment.TransportEtAttestationFragment.FRAG_NUMBER";
    /**
     * Id of the marchandise that modifyViewForVoyAVide forces when the voyage is empty. It is
     * compared against the selected marchandise id to choose focus and visibility, so the trailing
     * space is part of the value being matched.
     */
    private static String ID_MARCHANDISE_A_VIDE = "VIDE ";
    /**
     * Set by loadDeclarationIfAny from the declaration status; while true, a click on a transport
     * in the list no longer opens it for editing.
     */
    public boolean isConsultingDeclaration = false;
    @ViewById(R.id.editTextMarchandise)
    MarchandiseAutoCompleteTextView marchandiseEditText;
    @ViewById(R.id.editTextNombre)
    EditText nombreEditText;
    @ViewById(R.id.editTextTonnage)
    EditText tonnageEditText;
    @ViewById(R.id.editTextChargement)
    QuaiAutoCompleteTextView chargementEditText;
    @ViewById(R.id.editTextDechargement)
    QuaiAutoCompleteTextView dechargementEditText;
    @ViewById(R.id.addButton)
    Button buttonAjouterModifier;
    @ViewById(R.id.abortButton)
    Button buttonAnnuler;
    @ViewById(R.id.sendButton)
    Button buttonEnvoyer;
    @ViewById(R.id.transportScrollView)
    ScrollView scrollView;
    @ViewById(R.id.TextViewRecapLibelle)
    TextView recapitulatifTextView;
    @ViewById(R.id.expediteurGroup)
    View expediteurGroup;
    @ViewById(R.id.destinataireGroup)
    View destinataireGroup;
    @ViewById(R.id.TextViewDatasModified)
    TextView dataModifiedTransports;

    @ViewById(R.id.transportListView)
    ListView transportListView;
    @ViewById(R.id.AjoutTransportGroup)
    LinearLayout ajoutTransportGroup;
    @ViewById(R.id.editTextAutreExpediteur)
    EditText autreExpediteur;
    @ViewById(R.id.editTextAutreDestinataire)
    EditText autreDestinataire;
    @ViewById(R.id.spinnerExpediteur)
    protected Spinner spinnerExpediteur;
    @ViewById(R.id.spinnerDestinataire)
    protected Spinner spinnerDestinataire;
    @ViewById(R.id.placeHolderExpeditaire)
    TextView placeHolderExpe;
    @ViewById(R.id.placeHolderDestinataire)
    TextView placeHolderDest;
    @ViewById(R.id.checkbox_attest)
    CheckBox checkBoxAttest;
    @ViewById(R.id.modif_envoyerGroup)
    LinearLayout modifEnvoyerGroup;

    /**
     * These two fields are set together by modifTransportInit and reset together by
     * modifTransportAbort; checkEditText reads them to decide whether to update editedTransport in
     * place or to build and append a new Transport.
     */
    private boolean isEditingTransport = false;
    private Transport editedTransport = null;

    public static TransportEtAttestationFragment_ newInstance(int position) {
        final Bundle args = new Bundle();

        TransportEtAttestationFragment_ fragment = new TransportEtAttestationFragment_();

        args.putInt(FRAG_NUMBER, position);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Hides the soft keyboard using the window token of the activity's decor view, so it works
     * whichever field has focus; without an activity it does nothing.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }
    /*
    ---------------------------------------------------------------------------
                                Cycle of vie
    ---------------------------------------------------------------------------
     */

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @AfterViews
    void setDataTransports() {
        // Initialize data for transport screen
        tonnageEditText.setFilters(new InputFilter[]{new MinValueInputFilter(1)});
        nombreEditText.setFilters(new InputFilter[]{new MinValueInputFilter(1)});

        nombreEditText.setEnabled(false);
        spinnerExpediteur.setEnabled(false);
        spinnerDestinataire.setEnabled(false);

        marchandiseEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        chargementEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        dechargementEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // The IME "next" action from marchandise skips the disabled nombre field: focus goes to
        // nombre when it is enabled, otherwise straight to tonnage; any other action is left to
        // the default handling.
        marchandiseEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if(nombreEditText.isEnabled()) {
                        nombreEditText.requestFocus();
                    }else {
                        tonnageEditText.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        // An empty adapter is attached at once so that later getAdapter() calls, such as the count
        // used to number a new transport, have a list to read before any declaration is loaded.
        transportListView.setAdapter(new TransportListAdapter(this, new ArrayList<Transport>()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views annotated with @ViewById are bound from this layout before the @AfterViews methods
        // run.
        return inflater.inflate(R.layout.fragment_transport_et_attestation, container, false);
    }

    // when user clicks on marchandise
    @Click(R.id.editTextMarchandise)
    void autoCompleteMarchandiseClick() {
        // The filter is refreshed on every click, but the dropdown only opens once the text is
        // longer than two characters: "ab" shows nothing, "abc" shows matches.
        marchandiseEditText.refreshFilter();
        if (marchandiseEditText.getText().length() > 2)
            marchandiseEditText.showDropDown();
    }

    // when user clicks on quai depart
    @Click(R.id.editTextChargement)
    void autoCompleteChargClick() {
        chargementEditText.refreshFilter();
        if (chargementEditText.getText().length() > 2)
            chargementEditText.showDropDown();
    }

    // when user clicks on quai destination
    @Click(R.id.editTextDechargement)
    void autoCompleteDechargClick() {
        dechargementEditText.refreshFilter();
        if (dechargementEditText.getText().length() > 2) {
            dechargementEditText.showDropDown();
        }
    }

    /**
     * The attestation box is unchecked because the list is about to change. Focus moves to the
     * first invalid field, then a non-full check runs, so an all-empty form still reports errors
     * here.
     */
    @Click(R.id.addButton)
    void addButtonClicked() {
        checkBoxAttest.setChecked(false);
        setFocusFirstError();
        checkTransportData(false);
    }

    /**
     * Shows the free-text expediteur field and its placeholder, and focuses it, only when isError
     * is true and the chosen usager carries the ID_AUTRE_SPINNER id; in any other case the field
     * is emptied and both views are hidden.
     */
    void checkAutreSpinnerExpediteur(boolean isError, final Usager usager) {

        if (isError && usager != null && Constantes.ID_AUTRE_SPINNER.equals(usager.getId())) {

            autreExpediteur.setVisibility(View.VISIBLE);
            placeHolderExpe.setVisibility(View.VISIBLE);
            autreExpediteur.requestFocus();
        } else {
            autreExpediteur.setText("");
            autreExpediteur.setVisibility(View.GONE);
            placeHolderExpe.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as checkAutreSpinnerExpediteur, applied to the destinataire field and its
     * placeholder.
     */
    void checkAutreSpinnerDestinataire(boolean isError, final Usager usager) {
        if (isError && usager != null && Constantes.ID_AUTRE_SPINNER.equals(usager.getId())) {
            autreDestinataire.setVisibility(View.VISIBLE);
            placeHolderDest.setVisibility(View.VISIBLE);
            autreDestinataire.requestFocus();
        } else {
            autreDestinataire.setText("");
            autreDestinataire.setVisibility(View.GONE);
            placeHolderDest.setVisibility(View.GONE);
        }
    }

    //vérifie les champs renseignés sur l'écran tranport
    private boolean checkTransportData(boolean fullCheck) {

        // Spinner errors are computed before the empty-form shortcut; the shortcut then ignores
        // them.
        ArrayList<Spinner> listeSpinner = verifSpinnerUsager();

        if (fullCheck && champsTransportAreEmpty()) {
            // if we were checking that transport fields are filled
            // and that every field is empty
            // it means we tried to add transport, but filled nothing
            // in this case we don't have errors to display
            return true;
        }
        if (listeSpinner.size() > 0) {
            for (Spinner spinner : listeSpinner) {
                // The error is drawn on the spinner's selected view, which is cast to TextView,
                // and its text is replaced by the "must fill" message in the main colour;
                // clearFields later restores the spinner width to WRAP_CONTENT.
                final TextView errorText = (TextView) spinner.getSelectedView();
                errorText.setError("");
                errorText.setText(R.string.donneeARenseigner_message);
                if (getContext() != null) {
                    errorText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                }
                ViewGroup.LayoutParams layoutParams = spinner.getLayoutParams();
                layoutParams.width = 598;
                spinner.setLayoutParams(layoutParams);

            }
            // Display popup usager when we write in a quaiChargement/ quaiDechargemnt
            // verification Usager
            Quai quaiChargement = ((Quai) chargementEditText.getSelectedItem());
            Quai quaiDechargement = ((Quai) dechargementEditText.getSelectedItem());
            // The usager popup is raised only when at least one of the selected quais requires
            // usager verification; the method returns false either way.
            if ((quaiChargement != null && quaiChargement.isVerifierUsager())
                    || (quaiDechargement != null && quaiDechargement.isVerifierUsager())) {
                callPopupUsager(getContext());
            }

            return false;
        }

        return checkEditText();
    }

    /**
     * Builds a one-off dialog from dialog_usager_vide with a transparent window background, shows
     * the HTML message valid_quai_paris, and dismisses it from its button.
     */
    private void callPopupUsager(Context context) {

        final Dialog dialog = new Dialog(context);

        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(back);
        }

        dialog.setContentView(R.layout.dialog_usager_vide);

        TextView txtPopup = dialog.findViewById(R.id.textView_usager_vide);
        String s = getString(R.string.valid_quai_paris);
        // From API 24 the two-argument fromHtml with legacy mode is used; older versions only have
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtPopup.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtPopup.setText(Html.fromHtml(s));
        }

        //User clicks on close
        Button dialogButton = dialog.findViewById(R.id.donner_info_button);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    //vérifie les champs renseignés sur l'écran tranport
    private boolean checkEditText() {

        Transport transport = isEditingTransport ? editedTransport : new Transport();
        ArrayList<EditText> listeEditText = verifChamps();
        SaisieDeclarationActivity_ activity = (SaisieDeclarationActivity_) getActivity();

        if (listeEditText.size() > 0) {
            for (EditText editText : listeEditText) {
                // An existing error message on a field is kept, and only fields without one get
                // the generic "mandatory" message.
                if (getContext() != null && editText.getError() == null) {
                    editText.setError(getContext().getString(R.string.donneeObligatoire_message));
                }
            }
            // on a une erreur
            return false;
        } else {
            // on n'a pas d'erreur, On recupere les donnees;
            Marchandise marchandise = new Marchandise();
            Quai quaiDepart = new Quai();
            Quai quaiArrivee = new Quai();

            Marchandise m = (Marchandise) marchandiseEditText.getSelectedItem();
            marchandise.setLibelle(m.getLibelle());
            marchandise.setId(m.getId());
            marchandise.setConteneur(m.isConteneur());

            Quai q = (Quai) chargementEditText.getSelectedItem();
            quaiDepart.setLibelle(q.getLibelle());
            quaiDepart.setId(q.getId());
            quaiDepart.setVerifierUsager(q.isVerifierUsager());
            quaiDepart.setUsagers(q.getUsagers());

            Quai qd = (Quai) dechargementEditText.getSelectedItem();
            quaiArrivee.setLibelle(qd.getLibelle());
            quaiArrivee.setId(qd.getId());
            quaiArrivee.setVerifierUsager(qd.isVerifierUsager());
            quaiArrivee.setUsagers(qd.getUsagers());

            if (!isEditingTransport) {
                // New transports are numbered after the current list size: with 2 transports
                // listed, the new one gets numero 3. Edited transports keep their numero.
                transport.setNumero(transportListView.getAdapter().getCount() + 1);
            }
            transport.setMarchandise(marchandise);

            // Nombre is optional here because verifChamps only requires it while the field is
            // enabled; tonnage is parsed unconditionally because it has already been checked or
            // forced to "0".
            if (nombreEditText.getText().toString().trim().length() > 0) {
                transport.setNombre(Integer.parseInt(nombreEditText.getText().toString()));
            }
            transport.setTonnage(Integer.parseInt(tonnageEditText.getText().toString()));
            transport.setQuaiDepart(quaiDepart);
            transport.setQuaiArrivee(quaiArrivee);

            // Verif expediteur destinataire
            // If etat voyage n'est pas à VIDE
            if (activity!= null && !activity.etatVoyageAVide()) {
                // A visible free-text field means the "autre" choice: the Usager reference is
                // cleared and the trimmed text is stored, or null if it is blank. Otherwise the
                // spinner's selection is stored and the free text is cleared, so exactly one of
                // the two is set.
                if ((autreExpediteur.getVisibility() == View.VISIBLE)) {
                    transport.setExpediteur(null);
                    if (!autreExpediteur.getText().toString().trim().isEmpty()) {
                        transport.setExpediteurLibre(autreExpediteur.getText().toString().trim());
                    } else {
                        transport.setExpediteurLibre(null);

                    }
                } else {
                    Usager utilisateurExpediteur = (Usager) spinnerExpediteur.getSelectedItem();
                    transport.setExpediteur(utilisateurExpediteur);
                    transport.setExpediteurLibre(null);

                }

                if (autreDestinataire.getVisibility() == View.VISIBLE) {

                    transport.setDestinataire(null);
                    if (!autreDestinataire.getText().toString().trim().isEmpty()) {
                        transport.setDestinataireLibre(autreDestinataire.getText().toString().trim());
                    } else {
                        transport.setDestinataireLibre(null);

                    }
                } else {
                    Usager utilisateurDestinataire = (Usager) spinnerDestinataire.getSelectedItem();
                    transport.setDestinataire(utilisateurDestinataire);
                    transport.setDestinataireLibre(null);
                }

            }else {
                // Voyage à Vide
                ajoutTransportGroup.setVisibility(View.GONE);

            }

            // After an add, the recap title is updated with the new count and the form is emptied.
            // After an edit, modifTransportAbort ends edit mode and restores the add button text,
            // and the list is redrawn to show the changed object.
            if (!isEditingTransport) {
                ((TransportListAdapter) transportListView.getAdapter()).add(transport);
                modifRecapLibelle(transportListView.getAdapter().getCount());
                clearFields();
            } else {
                modifTransportAbort();
                transportListView.invalidateViews();
            }
            hideKeyboard();
            return true;
        }


    }

    @Click(R.id.sendButton)
    void envoyerButtonClicked() {
        boolean formIsValide = true;


        if (checkTransportData(true)) {
            List<Transport> listeTransport = ((TransportListAdapter) transportListView.getAdapter()).getAllTransport();
            String messageErreur = "";

            if (listeTransport.isEmpty()) {
                messageErreur += getString(R.string.saisirUnTransport_message) + "\n\n";
                formIsValide = false;
            }
            if (!champsTransportAreEmpty()) {
                messageErreur += getString(R.string.transport_incomplet) + "\n\n";
                formIsValide = false;
            }
            if (!checkBoxAttest.isChecked()) {
                messageErreur += getString(R.string.attest_manquante) + "\n\n";
                formIsValide = false;
            }
            // Each send attaches a fresh listener that replaces any previous one; ticking the box
            // afterwards clears the field focus and the checkbox error.
            checkBoxAttest.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        clearFocus();
                        checkBoxAttest.setError(null);
                    }
                }
            });

            // Only a fully valid form with an attached activity is handed to the activity as a
            // valid tab; every other case ends in the popup.
            if (formIsValide && getActivity() != null) {
                ((SaisieDeclarationActivity_) getActivity()).ongletVoyageEtTiersPayantIsValide();
            } else {
                //display message
                displayPopupWithMessage(messageErreur);
            }
        } else {
            //display message
            marchandiseEditText.requestFocus();
            displayPopupWithMessage(getString(R.string.transport_incomplet));
        }
    }

    private void displayPopupWithMessage(String messageErreur) {
        // The OK button has no listener, so it only closes the dialog.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setMessage(messageErreur);
        alertBuilder.setPositiveButton(getString(R.string.ok_button), null);
        alertBuilder.show();
    }


    /**
     * Clears focus from the five main fields and the two free-text usager fields; the spinners are
     * not touched.
     */
    private void clearFocus() {
        marchandiseEditText.clearFocus();
        nombreEditText.clearFocus();
        tonnageEditText.clearFocus();
        chargementEditText.clearFocus();
        autreExpediteur.clearFocus();
        dechargementEditText.clearFocus();
        autreDestinataire.clearFocus();

    }

    /**
     * Returns the form to the state of a new transport. Nombre goes back to disabled, marchandise
     * and tonnage are re-enabled, and tonnage gets back its MinValueInputFilter(1) after the
     * empty-voyage mode lowered it to 0.
     */
    private void clearFields() {

        marchandiseEditText.setText("");
        marchandiseEditText.setError(null);
        marchandiseEditText.setSelectedItem(null);
        marchandiseEditText.setEnabled(true);

        nombreEditText.setText("");
        nombreEditText.setError(null);
        nombreEditText.setEnabled(false);

        tonnageEditText.setText("");
        tonnageEditText.setError(null);
        tonnageEditText.setFilters(new InputFilter[]{new MinValueInputFilter(1)});
        tonnageEditText.setEnabled(true);

        chargementEditText.setText("");
        chargementEditText.setError(null);
        chargementEditText.setSelectedItem(null);

        dechargementEditText.setText("");
        dechargementEditText.setError(null);
        dechargementEditText.setSelectedItem(null);

        // The spinners lose their adapters and are disabled; resetting the width to WRAP_CONTENT
        // undoes the fixed width applied when checkTransportData flagged them.
        ViewGroup.LayoutParams layoutParams = spinnerExpediteur.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        spinnerExpediteur.setAdapter(null);
        spinnerExpediteur.setEnabled(false);
        spinnerExpediteur.setLayoutParams(layoutParams);

        layoutParams = spinnerDestinataire.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        spinnerDestinataire.setAdapter(null);
        spinnerDestinataire.setEnabled(false);
        spinnerDestinataire.setLayoutParams(layoutParams);

        if (autreExpediteur.getVisibility() == View.VISIBLE) {
            autreExpediteur.setVisibility(View.GONE);
            placeHolderExpe.setVisibility(View.GONE);
            autreExpediteur.setText("");
        }

        if (autreDestinataire.getVisibility() == View.VISIBLE) {
            autreDestinataire.setVisibility(View.GONE);
            placeHolderDest.setVisibility(View.GONE);
            autreDestinataire.setText("");
        }

        clearFocus();
    }

    @Click(R.id.abortButton)
    public void modifTransportAbort() {

        final SaisieDeclarationActivity_ activity = (SaisieDeclarationActivity_) getActivity();

        clearFields();
        // Empty voyage while editing: the form stays hidden because only one transport is allowed
        // in that mode. Every other case re-applies the empty-voyage presets when relevant and
        // shows the add group again.
        if (activity != null && activity.etatVoyageAVide() && isEditingTransport) {
            transportListView.invalidateViews();
            hideKeyboard();
            if (ajoutTransportGroup.getVisibility() == View.VISIBLE) {
                ajoutTransportGroup.setVisibility(View.GONE);
            }
        } else {
            modifyViewForVoyAVide(null);


            if (ajoutTransportGroup.getVisibility() == View.GONE) {
                ajoutTransportGroup.setVisibility(View.VISIBLE);
            }

            // if marchandise == Vide we give the focus to quaiDepart
            if (marchandiseEditText.getSelectedItem() != null && ID_MARCHANDISE_A_VIDE.equals(marchandiseEditText.getSelectedItem().getId())) {
                chargementEditText.requestFocus();
            } else {
                marchandiseEditText.requestFocus();
            }
        }


        isEditingTransport = false;
        editedTransport = null;

        checkBoxAttest.setChecked(false);

        if (getContext() != null) {
            buttonAjouterModifier.setText(getContext().getText(R.string.button_ajouter));
        }
    }

    /**
     * Loads a transport from the list into the form for editing. The form is first reset and given
     * the empty-voyage presets, then overwritten with the transport's own values, and the add
     * button becomes "modifier".
     */
    public void modifTransportInit(Transport transport) {
        clearFields();
        modifyViewForVoyAVide(null);

        // we show the "add" group
        // and we change text to modifier
        if (ajoutTransportGroup.getVisibility() == View.GONE) ajoutTransportGroup.setVisibility(View.VISIBLE);

        if (getContext() != null) buttonAjouterModifier.setText(getContext().getText(R.string.modifier_button));

        buttonAnnuler.setVisibility(View.VISIBLE);
        isEditingTransport = true;

        // Marchandise
        marchandiseEditText.setText(transport.getMarchandise().getLibelle());
        marchandiseEditText.setSelectedItem(transport.getMarchandise());

        // Nombre
        nombreEditText.setEnabled(transport.getMarchandise().isConteneur());
        nombreEditText.setText(String.format(Locale.FRANCE, "%d", transport.getNombre()));

        // Tonnage
        tonnageEditText.setText(String.format(Locale.FRANCE, "%d", transport.getTonnage()));

        // 3-4- Chargement et dechargement
        Quai quaiDepart = transport.getQuaiDepart();
        chargementEditText.setText(quaiDepart.getLibelle());
        chargementEditText.setSelectedItem(quaiDepart);
        Quai quaiArrivee = transport.getQuaiArrivee();
        dechargementEditText.setText(quaiArrivee.getLibelle());
        dechargementEditText.setSelectedItem(quaiArrivee);


        // 5- Expediteur
        chargementEditText.initListeUsager(quaiDepart);

        if (transport.getExpediteur() != null) {
            // Every entry whose Usager id matches the stored expediteur is selected in turn, so
            // the last match wins. A free-text or missing expediteur selects the last entry, and
            // the free text is restored only when present.
            for (int i = 0; i < spinnerExpediteur.getAdapter().getCount(); i++) {
                if (((Usager) spinnerExpediteur.getAdapter().getItem(i)).getId().equals(transport.getExpediteur().getId())) {
                    spinnerExpediteur.setSelection(i);
                }
            }
        } else if (transport.getExpediteurLibre() != null) {
            spinnerExpediteur.setSelection(spinnerExpediteur.getAdapter().getCount() - 1);
            autreExpediteur.setText(transport.getExpediteurLibre());
        } else {
            spinnerExpediteur.setSelection(spinnerExpediteur.getAdapter().getCount() - 1);

        }
        // 6- Destinataire
        dechargementEditText.initListeUsager(quaiArrivee);
        if (transport.getDestinataire() != null) {
            for (int i = 0; i < spinnerDestinataire.getAdapter().getCount(); i++) {
                if (((Usager) spinnerDestinataire.getAdapter().getItem(i)).getId().equals(transport.getDestinataire().getId())) {
                    spinnerDestinataire.setSelection(i);
                }
            }

        } else if (transport.getDestinataireLibre() != null) {
            spinnerDestinataire.setSelection(spinnerDestinataire.getAdapter().getCount() - 1);
            autreDestinataire.setText(transport.getDestinataireLibre());
        } else {
            spinnerDestinataire.setSelection(spinnerDestinataire.getAdapter().getCount() - 1);
            // if there is no specification for either manifestant and non manifestant
            // we select ajouter nouvel utilisateur

        }
        // Set last, once the form reflects this transport; checkEditText will write into this same
        // object.
        editedTransport = transport;

        // if marchandise == Vide we hide the keyboard
        if (marchandiseEditText.getSelectedItem() != null && ID_MARCHANDISE_A_VIDE.equals(marchandiseEditText.getSelectedItem().getId())) {
            hideKeyboard();
        }else {
        marchandiseEditText.requestFocus();
        }
    }

    @ItemClick(R.id.transportListView)
    void onListViewClick(int position) {
        Transport transport = (Transport) transportListView.getAdapter().getItem(position);
        if (!isConsultingDeclaration && transport != null) {
            modifTransportInit(transport);
        }
    }

    //vérifie les champs renseignés sur l'écran tranport
    private ArrayList<EditText> verifChamps() {
        ArrayList<EditText> listeEditTextErreur = new ArrayList<>();
        SaisieDeclarationActivity_ activity = (SaisieDeclarationActivity_) getActivity();
        Usager usagerExpediteur = (Usager) spinnerExpediteur.getSelectedItem();
        Usager usagerDestinataire = (Usager) spinnerDestinataire.getSelectedItem();
        boolean isUsagerError = false;
        Quai quaiChargement = (Quai) chargementEditText.getSelectedItem();
        Quai quaiDechargement = (Quai) dechargementEditText.getSelectedItem();
        Marchandise marchandise = (Marchandise) marchandiseEditText.getSelectedItem();


        // -- FEUILLE 1: Marchandise, Nombre, chargement, dechargement
        //  ajouter à la liste d'erreur des champs vides
        // si la valeur n'est pas dans la base on supprime tout

        if (marchandiseEditText.getText().toString().trim().isEmpty()) {
            // ajouter à la liste d'erreur des champs vides si c'est toujours à null
            listeEditTextErreur.add(marchandiseEditText);
        } else {
            // si la valeur n'est pas dans la base on supprime tout
            if (marchandise == null) {
                marchandiseEditText.setText("");
                nombreEditText.setEnabled(false);
                nombreEditText.setText("");
                listeEditTextErreur.add(marchandiseEditText);
            }

        }
        // nombre
        if (nombreEditText.isEnabled() && ((nombreEditText.getText().toString().trim().isEmpty() || Integer.valueOf(nombreEditText.getText().toString()) < 1))) {
            nombreEditText.setText("");
            listeEditTextErreur.add(nombreEditText);
        }

        // quai Chargement
        if (chargementEditText.getText().toString().trim().isEmpty()) {
            listeEditTextErreur.add(chargementEditText);
        } else {
            // si la valeur n'est pas dans la base on supprime tout
            if (quaiChargement == null) {
                chargementEditText.setText("");
                listeEditTextErreur.add(chargementEditText);
            }
        }
        // quai dechargement
        if (dechargementEditText.getText().toString().trim().isEmpty()) {
            listeEditTextErreur.add(dechargementEditText);
        } else {
            // si la valeur n'est pas dans la base on supprime tout
            if (quaiDechargement == null) {
                dechargementEditText.setText("");
                listeEditTextErreur.add(dechargementEditText);
            }
        }

        // -- FEUILLE 2: Tonnage, expediteur/autre utilisateur et destinataire/autre utilisateur


        // si le voyage n'est pas à Vide
        // Tonnage
        if (activity!= null && !activity.etatVoyageAVide()) {
            if (tonnageEditText.getText().toString().trim().isEmpty() || Integer.valueOf(tonnageEditText.getText().toString()) < 1) {

                tonnageEditText.setText("");
                //  ajoute à la liste d'erreur des champs vides
                listeEditTextErreur.add(tonnageEditText);
            }

            // If un utilisateur a autre donc Usager selectionné à 0
            // expediteur
            if (checkAutreUsager(quaiChargement, usagerExpediteur, autreExpediteur)) {
                isUsagerError = true;
                // ajoute à la liste d'erreur des champs vides
                listeEditTextErreur.add(autreExpediteur);
            }

            // destinataire

            if (checkAutreUsager(quaiDechargement, usagerDestinataire, autreDestinataire)) {
                isUsagerError = true;

                // ajoute à la liste d'erreur des champs vides
                listeEditTextErreur.add(autreDestinataire);
            }

        }

        // One popup covers both usager checks, shown when either free-text field is missing.
        if (isUsagerError) {
            callPopupUsager(getContext());
        }

        return listeEditTextErreur;
    }

    /**
     * Returns true only when all of these hold: the quai requires usager verification, the chosen
     * Usager has the ID_AUTRE_SPINNER id, and the free-text field is blank after trimming ("  "
     * counts as blank). A null quai or usager never fails.
     */
    private boolean checkAutreUsager(Quai quai, Usager usager, EditText autreUsagerEditText) {
        if (quai != null && quai.isVerifierUsager()) {
            if ((usager != null && Constantes.ID_AUTRE_SPINNER.equals(usager.getId()))) {
                if (autreUsagerEditText.getText().toString().trim().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    //vérifie les champs renseignés sur l'écran tranport
    private ArrayList<Spinner> verifSpinnerUsager() {
        ArrayList<Spinner> listeSpinnerErreur = new ArrayList<>();
        SaisieDeclarationActivity_ activity = (SaisieDeclarationActivity_) getActivity();

        if (activity != null &&  !activity.etatVoyageAVide()) {
            // expediteur
            Usager usagerExpediteur = (Usager) spinnerExpediteur.getSelectedItem();

            if (usagerExpediteur != null && "".equals(usagerExpediteur.getLibelle())) {

                // ajoute à la liste d'erreur si non selectionné le spinner
                listeSpinnerErreur.add(spinnerExpediteur);

            }

            // destinataire
            Usager usagerDestinataire = (Usager) spinnerDestinataire.getSelectedItem();
            if (usagerDestinataire != null && "".equals(usagerDestinataire.getLibelle())) {

                // ajoute à la liste d'erreur si non selectionné le spinner
                listeSpinnerErreur.add(spinnerDestinataire);

            }
        }

        return listeSpinnerErreur;
    }

    /**
     * True only when marchandise, nombre, tonnage and both quai texts are blank after trimming;
     * the free-text usager fields are not considered.
     */
    private boolean champsTransportAreEmpty() {
        if (!marchandiseEditText.getText().toString().trim().equals("")) {
            return false;
        }

        if (!nombreEditText.getText().toString().trim().equals("")) {
            return false;
        }

        if (!tonnageEditText.getText().toString().trim().equals("")) {
            return false;
        }

        if (!chargementEditText.getText().toString().trim().equals("")) {
            return false;
        }

        return dechargementEditText.getText().toString().trim().equals("");
    }

    /*
   ---------------------------------------------------------------------------
                                AutoCompletion
   ---------------------------------------------------------------------------
    */
    @AfterViews
    void initAutocomplete() {

        // listeMarchandise
        getListeMarchandise();

        // listeQuaiChargementEditText
        getListeQuaiChargement();

        // listeQuaiDeDechargementEditText
        getListeQuaiDeDechargement();

    }

    /**
     * Opens the default Realm, reads the marchandises sorted by libelle, builds the adapter from
     * that list and then closes the Realm.
     */
    public void getListeMarchandise() {
        final Realm realm = Realm.getDefaultInstance();
        List<Marchandise> listeMarchandise = MarchandiseServiceImpl.getInstance().sortByLibelle(realm);
        initListeMarchandise(listeMarchandise);
        realm.close();
    }

    public void initListeMarchandise(List<Marchandise> listeMarchandise) {

        AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter<>(getActivity(), listeMarchandise);
        marchandiseEditText.setAdapter(autoCompleteAdapter);
        // quand on choisit une marchandise on l'inhibit le nombre si elle n'est pas un conteneur
        marchandiseEditText.setNombreEditText(nombreEditText);
        marchandiseEditText.setTonnageEditText(tonnageEditText);
    }

    public void getListeQuaiChargement() {
        final Realm realm = Realm.getDefaultInstance();
        // Same open, sort, build and close sequence as for marchandises; here the list is copied
        // into a new ArrayList before the adapter is built.
        List<Quai> listeQuai = QuaiServiceImpl.getInstance().sortByLibelle(realm);
        initListeQuaiChargement(listeQuai);
        realm.close();
    }

    public void initListeQuaiChargement(List<Quai> listeQuai) {

        // on recupere les quais depuis la base
        AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter<>(getActivity(), new ArrayList<>(listeQuai));
        chargementEditText.setAdapter(autoCompleteAdapter);
        // The loading quai is linked to the expediteur spinner, its free-text field and its
        // placeholder, and the unloading quai below gets the destinataire ones, so choosing a quai
        // can refill the matching usager views.
        chargementEditText.setAutreUsagerEditText(autreExpediteur);
        chargementEditText.setUsagerSpinner(spinnerExpediteur);
        // on y ajoute le quai de destination pour l'effacer si l'utilisateur
        // choisit aussi le quai de destination;
        chargementEditText.setQuaiSuivant(dechargementEditText);
        chargementEditText.setPlaceHolderTextView(placeHolderExpe);
    }

    public void getListeQuaiDeDechargement() {

        final Realm realm = Realm.getDefaultInstance();
        List<Quai> listeQuai = QuaiServiceImpl.getInstance().sortByLibelle(realm);
        initListeQuaiDeDechargement(listeQuai);
        realm.close();
    }

    public void initListeQuaiDeDechargement(List<Quai> listeQuai) {

        // on recupere les quais depuis la base
        AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter<>(getActivity(), listeQuai);
        dechargementEditText.setAdapter(autoCompleteAdapter);
        dechargementEditText.setAutreUsagerEditText(autreDestinataire);
        dechargementEditText.setUsagerSpinner(spinnerDestinataire);
        dechargementEditText.setPlaceHolderTextView(placeHolderDest);
    }


    /*
    ---------------------------------------------------------------------------
    Load existing declaration
    ---------------------------------------------------------------------------
     */
    void loadDeclarationIfAny() {

        DeclarationVeli declaration = null;

        if (getActivity() != null) {
            declaration = ((SaisieDeclarationActivity_) getActivity()).getDeclarationVeli();
        }

        if (declaration != null) {

            modifRecapLibelle(declaration.getTransports().size());

            List<Transport> transports = declaration.getTransports();

            // sort list by numero
            Collections.sort(transports, new Comparator<Transport>() {
                @Override
                public int compare(Transport t1, Transport t2) {
                    return Integer.compare(t1.getNumero(), t2.getNumero());
                }
            });

            transportListView.setAdapter(new TransportListAdapter(this, transports));

            StatutVoyage statut = StatutVoyage.fromDatabaseIdentifier(declaration.getStatut());

            // An unknown status leaves isConsultingDeclaration as it was.
            if(statut != null) {
                isConsultingDeclaration = statut.isConsultable();
            }

            if (isConsultingDeclaration) {
                // disable adding transport
                ajoutTransportGroup.setVisibility(View.GONE);
                modifEnvoyerGroup.setVisibility(View.GONE); // disable modification and send

                // The "data modified" notice appears when any transport has at least one
                // modification flag set; the loop stops at the first such transport.
                if (transports.size() > 0) {
                    for (Transport transport : transports) {
                        if (transport.isModifUsagerDechargLibre()
                                || transport.isModifUsagerDecharg()
                                || transport.isModifUsagerChargLibre()
                                || transport.isModifUsagerCharg()
                                || transport.isModifMarchandise()
                                || transport.isModifNbre()
                                || transport.isModifTonnage()
                                || transport.isModifQuai()
                                || transport.isModifQuaiRef()) {
                            dataModifiedTransports.setVisibility(View.VISIBLE);
                            // we have found a data modified in the transports
                            // we can stop loop
                            break;
                        }
                    }
                }
            } else {
                // only option available if modif
                buttonEnvoyer.setText(getString(R.string.modifierDeclaration_button));

                // Exactly one transport with the empty-voyage marchandise hides the add group. Any
                // other count, including zero, applies modifyViewForVoyAVide, which only changes
                // the view while the voyage is empty.
                if (transports.size() == 1) {
                    Transport transport = transports.get(0);
                    if (transport != null && transport.getMarchandise() != null && ID_MARCHANDISE_A_VIDE.equals(transport.getMarchandise().getId())) {
                        ajoutTransportGroup.setVisibility(View.GONE);
                    }
                } else {
                    modifyViewForVoyAVide(null);
                }
            }
        }

        scrollView.smoothScrollTo(0, 0);
    }

    public void modifRecapLibelle(int nombreTransports) {
        // Zero transports show the plain title; for example, 3 transports fill the number into
        // titre_recapitulatif_avec_nombre.
        if (nombreTransports == 0) {
            recapitulatifTextView.setText(getString(R.string.titre_recapitulatif));
        } else {
            recapitulatifTextView.setText(getString(R.string.titre_recapitulatif_avec_nombre , nombreTransports));
        }
    }

    /**
     * Focuses the first invalid field in screen order: marchandise, then nombre (only while
     * enabled), tonnage, loading quai and unloading quai. For example, with marchandise filled and
     * an enabled nombre of "0", focus goes to nombre and tonnage is not looked at.
     */
    private void setFocusFirstError() {
        if (marchandiseEditText.getText().toString().trim().length() == 0) {
            marchandiseEditText.requestFocus();
        } else {
            if (nombreEditText.isEnabled() &&
                    (nombreEditText.getText().toString().trim().length() == 0 ||
                            (Integer.valueOf(nombreEditText.getText().toString()) < 1))) {
                nombreEditText.requestFocus();
            } else {
                if (tonnageEditText.getText().toString().trim().length() == 0 ||
                        Integer.valueOf(tonnageEditText.getText().toString()) < 1) {
                    tonnageEditText.requestFocus();
                } else {

                    if (chargementEditText.getText().toString().trim().length() == 0) {
                        chargementEditText.requestFocus();
                    } else {
                        if (dechargementEditText.getText().toString().trim().length() == 0) {
                            dechargementEditText.requestFocus();
                        }
                    }

                }
            }
        }

    }

    /**
     * Accepts a null activity and then uses the attached one; nothing changes unless
     * etatVoyageAVide() is true.
     */
    public void modifyViewForVoyAVide(SaisieDeclarationActivity activity) {
        if(activity == null) {
            activity = (SaisieDeclarationActivity_) getActivity();
        }

        // If EtatVoyag to vide modification of the view
        if (activity != null && activity.etatVoyageAVide()) {

            // init auto complete of marchandise
            Realm realm = Realm.getDefaultInstance();
            // The ID_MARCHANDISE_A_VIDE marchandise is selected only if it is found in the
            // database; the field is locked in both cases.
            Marchandise marchandise = MarchandiseServiceImpl.getInstance().findById(realm, ID_MARCHANDISE_A_VIDE);
            if (marchandise != null) {
                marchandiseEditText.setText(marchandise.getLibelle());
                marchandiseEditText.setSelectedItem(marchandise);
            }
            marchandiseEditText.setEnabled(false);

            nombreEditText.setText("");
            nombreEditText.setError(null);
            nombreEditText.setEnabled(false);

            // The tonnage filter is switched to MinValueInputFilter(0) before "0" is written and
            // the field is locked; clearFields brings back MinValueInputFilter(1).
            tonnageEditText.setFilters(new InputFilter[]{new MinValueInputFilter(0)});
            tonnageEditText.setText("0");
            tonnageEditText.setEnabled(false);

            // Usagers are reset to the first entry, when the spinner has entries, and hidden, since
            // a voyage à vide records no expediteur or destinataire.
            autreExpediteur.setText("");
            if (spinnerExpediteur.getAdapter() != null) spinnerExpediteur.setSelection(0);
            expediteurGroup.setVisibility(View.GONE);

            autreDestinataire.setText("");
            if (spinnerDestinataire.getAdapter() != null) spinnerDestinataire.setSelection(0);
            destinataireGroup.setVisibility(View.GONE);


        }
    }


}
