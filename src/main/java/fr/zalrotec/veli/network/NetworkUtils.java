package fr.zalrotec.veli.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Classe de méthodes utilitaires pour l'état du réseau.
 */
public class NetworkUtils {

    /**
     * Indique si le terminal a une connexion réseau active.
     *
     * @param context Contexte.
     * @return true si le réseau actif est connecté, false s'il n'y a pas de réseau actif.
     */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
