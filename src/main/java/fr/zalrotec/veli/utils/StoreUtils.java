package fr.zalrotec.veli.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Classe de méthodes utilitaires pour le store.
 */
public class StoreUtils {

    /**
     * Ouvre la page de l'application dans l'application du store, ou dans le navigateur quand
     * aucune application du store n'est installée.
     *
     * @param activity Activité courante.
     */
    public static void goToStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
