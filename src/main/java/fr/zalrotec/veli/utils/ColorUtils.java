package fr.zalrotec.veli.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Classe de méthodes utilitaires pour les couleurs.
 */
public class ColorUtils {

    /**
     * Récupère une couleur des ressources.
     *
     * @param context Contexte.
     * @param resId Identifiant de la ressource couleur.
     * @return La couleur.
     */
    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
