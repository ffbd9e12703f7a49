package fr.zalrotec.veli.component;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuse une saisie dont le nombre obtenu est inférieur au minimum. Un champ vide reste permis,
 * pour que l'utilisateur puisse l'effacer.
 */
public class MinValueInputFilter implements InputFilter {

    private final int min;

    /**
     * @param min Valeur minimale acceptée.
     */
    public MinValueInputFilter(int min) {
        this.min = min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String resultat = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (resultat.isEmpty()) {
            return null;
        }
        try {
            if (Integer.parseInt(resultat) >= min) {
                return null;
            }
        } catch (NumberFormatException e) {
            // Pas un nombre entier : la saisie est refusée.
        }
        // Garde le texte que la saisie remplaçait, ce qui annule la modification.
        return dest.subSequence(dstart, dend);
    }
}
