package fr.zalrotec.veli.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

/**
 * Classe de méthodes utilitaires pour la gestion des chaines de texte.
 */
public class StringUtils {

    /**
     * Met en gras la partie de la suggestion qui correspond à la saisie de l'utilisateur.
     *
     * @param text Texte à mettre en gras.
     * @param search Partie à mettre en gras.
     * @return Texte en gras.
     */
    public static SpannableStringBuilder makeSectionOfTextBold(String text, String search) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // A null, empty or whitespace-only search returns the text unchanged, without any span.
        if (search != null && search.length() > 0 && !search.trim().equals("")) {
            final String upperText = text.toUpperCase();
            final String upperSearch = search.toUpperCase();
            // Matching uses upper-cased copies, and the spans are placed on the original text at
            // those same indices.
            int start = upperText.indexOf(upperSearch);
            sb.append(text);

            // Met en gras chaque occurrence de la recherche dans le texte, sans tenir compte de la casse
            while (start >= 0) {
                final int end = start + upperSearch.length();
                if (start >= 0 && end >= 0) {
                    sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
                }
                // Searching resumes at end, so matches never overlap. For "aa", "aaaa" gets bold
                // at 0–2 and 2–4, while "aaa" gets bold only at 0–2.
                start = upperText.indexOf(upperSearch, end);
            }
        } else {
            sb.append(text);
        }
        return sb;
    }

}
