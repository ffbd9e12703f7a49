/*
 * Autocomplete field for quais that also drives a usager spinner, a free-text usager field and its
 * placeholder. Picking a quai fills the spinner with a blank entry, the quai's usagers and a final
 * "other" entry. Depending on the quai, either the free text is hidden or "other" is selected and
 * the free text is shown. Losing focus on text that matches no quai libelle clears the field, the
 * spinner and the free text. The spinner, free-text field and placeholder must be set through the
 * setters before any selection or blur, since they are used without null checks.
 */
package fr.zalrotec.veli.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.model.Usager;
import fr.zalrotec.veli.realm.utils.AutoCompleteModel;
import fr.zalrotec.veli.utils.Constantes;

import io.realm.RealmList;

import java.util.ArrayList;

/**
 * Dropdown pour afficher les données de {@link Quai} et la liste de ses usagers
 */
public class QuaiAutoCompleteTextView extends ItemAutoCompleteTextView {

    /**
     * Label shown and hidden together with the free-text usager field.
     */
    private TextView placeHolder;
    /**
     * Optional field focused next; when null the spinner takes focus.
     */
    private EditText quaiSuivant;
    private Spinner usagerSpinner;
    private EditText autreUsager;

    public QuaiAutoCompleteTextView(Context context) {
        super(context);
    }

    public QuaiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuaiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initialise la liste des usagers a partir d'un quai
     * @param quai
     */
    public void initListeUsager(final Quai quai) {
        // Récupére la liste des usagers
        RealmList<Usager> listeUsager = quai.getUsagers();
        // Spinner order is a blank entry at 0, the quai's usagers from 1 to n, then "other" at n +
        // 1.
        ArrayList<Usager> listeUsagerS = new ArrayList<>();

        // The blank first entry uses Constantes.ID_CHAMP_VIDE_SPINNER as its id.
        Usager premier = new Usager();
        premier.setId(Constantes.ID_CHAMP_VIDE_SPINNER);
        premier.setLibelle("");
        listeUsagerS.add(premier);


        // Création de l'élément hors liste
        Usager usagerAutre = new Usager();
        usagerAutre.setId(Constantes.ID_AUTRE_SPINNER);
        // The "other" entry is shown upper-cased and uses Constantes.ID_AUTRE_SPINNER as its id.
        usagerAutre.setLibelle(getContext().getString(R.string.autre_message).toUpperCase());
        // Si la liste des usagers n'est pas vide
        if (!listeUsager.isEmpty()) {
            listeUsagerS.addAll(listeUsager);
        }
        // Ajoute l'autre a la liste
        listeUsagerS.add(usagerAutre);

        initUsagerSpinner(listeUsagerS);
    }

    /**
     * Initialize the spinner with the given list
     * @param listeUsagerS View Model for the spinner
     */
    public void initUsagerSpinner(final ArrayList<Usager> listeUsagerS) {
        ArrayAdapter<Usager> adapter = new ArrayAdapter<>(this.getContext(),
                android.R.layout.simple_spinner_item, listeUsagerS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Replaces any earlier adapter, and enables the spinner again after a blur may have
        // disabled it.
        usagerSpinner.setAdapter(adapter);
        usagerSpinner.setEnabled(true);
    }

    @Override
    public void actionAfterItemSelected() {
        final Quai quai = (Quai) this.selectedItem;

        // Remplit la liste des usagers
        initListeUsager(quai);

        // Free text is hidden only when the quai has usagers and requires checking them.
        if (!quai.getUsagers().isEmpty() && quai.isVerifierUsager() == true) {
            // Le quai a des usagers a vérifier : pas de saisie libre
            autreUsager.setText("");
            autreUsager.setVisibility(View.GONE);
            placeHolder.setVisibility(View.GONE);
            if (quaiSuivant != null) {
                quaiSuivant.requestFocus();
            } else {
                usagerSpinner.setFocusableInTouchMode(true);
                usagerSpinner.requestFocus();
            }
        } else {
            if (quai.getUsagers().isEmpty() == true) {
                // With no usagers the list is blank and "other", so "other" sits at index 1.
                usagerSpinner.setSelection(1);
            } else {
                // Example: 3 usagers give indices 0 blank, 1 to 3 usagers and 4 "other", which is
                // size + 1.
                usagerSpinner.setSelection(quai.getUsagers().size() + 1);
            }
            autreUsager.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.VISIBLE);
            autreUsager.requestFocus();

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Repeats the base class text check but also clears the usager widgets.
        if(!hasFocus){
            final String currentText = getText().toString();
            final int adapterCount = getAdapter().getCount();
            boolean found = false;
            for (int i = 0; i < adapterCount; i++) {
                if (currentText.compareTo(((AutoCompleteModel) getAdapter().getItem(i)).getLibelle()) == 0) {
                    found = true;
                    // A matching libelle keeps the text and the selected quai and moves the cursor
                    // to the start.
                    setSelection(0, 0);
                    break;
                }
            }

            if (!found) {
                setText("");
                // Removing the adapter empties the spinner until a quai is picked again.
                usagerSpinner.setAdapter(null);
                usagerSpinner.setEnabled(false);
                autreUsager.setVisibility(View.GONE);
                placeHolder.setVisibility(View.GONE);
                autreUsager.setText("");
                this.selectedItem = null;
                actionAfterBlur();
            }

        }
    }

    public EditText getAutreUsagerEditText() {
        return autreUsager;
    }

    public void setAutreUsagerEditText(EditText autreUsager) {
        this.autreUsager = autreUsager;
    }

    public Spinner getUsagerSpinner() {
        return usagerSpinner;
    }

    public void setUsagerSpinner(Spinner usagerSpinner) {
        this.usagerSpinner = usagerSpinner;
    }

    public EditText getQuaiSuivant() {
        return quaiSuivant;
    }

    public void setQuaiSuivant(EditText quaiSuivant) {
        this.quaiSuivant = quaiSuivant;
    }

    public TextView getPlaceHolderTextView() {
        return placeHolder;
    }

    public void setPlaceHolderTextView(TextView placeHolder) {
        this.placeHolder = placeHolder;
    }
}
