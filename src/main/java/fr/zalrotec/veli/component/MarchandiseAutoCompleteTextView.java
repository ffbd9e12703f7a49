package fr.zalrotec.veli.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import fr.zalrotec.veli.realm.model.Marchandise;

/**
 * Dropdown pour afficher les données de {@link Marchandise}
 */
public class MarchandiseAutoCompleteTextView extends ItemAutoCompleteTextView {

    /**
     * Must match the id of the empty-trip Marchandise created at application start, trailing space
     * included.
     */
    private static String ID_MARCHANDISE_A_VIDE = "VIDE ";
    private EditText nombreEditText;
    private EditText tonnageEditText;


    public MarchandiseAutoCompleteTextView(Context context) {
        super(context);
    }

    public MarchandiseAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarchandiseAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * nombreEditText and tonnageEditText must be set through their setters before any item is
     * selected.
     */
    @Override
    public void actionAfterItemSelected() {
        final Marchandise marchandise = (Marchandise) this.selectedItem;
        // A count can be entered only for container goods. Otherwise it is disabled and cleared,
        // and focus moves to the tonnage.
        nombreEditText.setEnabled(marchandise.isConteneur());
        // Si l'on peut saisir une quantité de conteneur, le focus est sur cette dernière
        if(nombreEditText.isEnabled()) {
            nombreEditText.requestFocus();
        } else {
            // sinon on passe a l'élément suivant
            tonnageEditText.requestFocus();
        }

        if (!marchandise.isConteneur()) {
            nombreEditText.setText("");
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Si l'item est a vide, on ne déclenche pas de fonction liée a la selection
     * </p>
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Vérifie si l'on perds le focus sur un item a vide ou non
        if(!(getSelectedItem() != null && ID_MARCHANDISE_A_VIDE.equals(getSelectedItem().getId()))) {
            // While the empty-trip item is selected, the focus-loss check is skipped entirely, so
            // the text is neither validated nor cleared.
            super.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void actionAfterBlur() {
        // With no selection the count field is disabled and emptied.
        if(this.selectedItem == null){
            nombreEditText.setEnabled(false);
            nombreEditText.setText("");
        }
    }

    public EditText getNombreEditText() {
        return nombreEditText;
    }

    public void setNombreEditText(EditText nombreEditText) {
        this.nombreEditText = nombreEditText;
    }

    public EditText getTonnageEditText() {
        return tonnageEditText;
    }

    public void setTonnageEditText(EditText tonnageEditText) {
        this.tonnageEditText = tonnageEditText;
    }
}
