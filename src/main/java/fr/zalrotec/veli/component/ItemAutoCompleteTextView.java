package fr.zalrotec.veli.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import fr.zalrotec.veli.realm.utils.AutoCompleteModel;

/**
 * Composant qui permet de sélectionner des items {@link AutoCompleteModel}
 */
public abstract class ItemAutoCompleteTextView extends AppCompatAutoCompleteTextView implements AdapterView.OnItemClickListener, View.OnFocusChangeListener {

    /**
     * L'item précédemment selectionné
     */
    protected AutoCompleteModel selectedItem;


    /**
     * Every constructor registers the view as its own focus and item-click listener. Replacing
     * either listener with setOn... disables the selection and clearing logic.
     */
    public ItemAutoCompleteTextView(Context context) {
        super(context);
        initListener();
    }

    public ItemAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public ItemAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    /**
     * Initialise les listener
     */
    private void initListener() {
        this.setOnFocusChangeListener(this);
        this.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items must be AutoCompleteModel, or this cast fails.
        this.selectedItem = ((AutoCompleteModel) this.getAdapter().getItem(position));
        actionAfterItemSelected();
    }


    /**
     * S'il n'y a pas de sélection ou si elle ne correspond a au texte present, le texte est effacé et la sélection est déliée
     * <br>
     * {@inheritDoc}
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus loss the text must equal, case-sensitively, the libelle of an item in the
        // current adapter. An adapter must be set before focus can be lost.
        if (!hasFocus) {

            final String currentText = getText().toString();
            final int adapterCount = getAdapter().getCount();
            boolean found = false;
            for (int i = 0; i < adapterCount; i++) {
                if (currentText.compareTo(((AutoCompleteModel) getAdapter().getItem(i)).getLibelle()) == 0) {
                    // A match leaves selectedItem unchanged, so typing a valid label without
                    // picking it from the list does not select that item.
                    found = true;
                    // Places the cursor at the start of the text.
                    setSelection(0, 0);
                    break;
                }
            }

            // No match: the text is cleared and the selection is dropped before the subclass hook
            // runs.
            if (!found) {
                setText("");
                this.selectedItem = null;
                actionAfterBlur();
            }
        }
    }

    /**
     * Renvoi l'objet selectionné
     *
     * @return L'objet selectionné
     */
    public AutoCompleteModel getSelectedItem() {
        return this.selectedItem;
    }

    public void setSelectedItem(AutoCompleteModel selectedItem) {
        this.selectedItem = selectedItem;
    }

    /** Relance le filtrage sur le texte courant */
    public void refreshFilter() {
        // The filter is rerun on the current text, with no key code.
        performFiltering(getText(), 0);
    }

    /** Execute cette méthode lorsqu'un objet est selectionné */
    public void actionAfterItemSelected() {
        // Default behavior do nothing
    }

    /** Execute cette méthode lorsque le texte est vidé car il ne correspond a aucun des éléments */
    public void actionAfterBlur() {
        // Default behavior do nothing
    }

}
