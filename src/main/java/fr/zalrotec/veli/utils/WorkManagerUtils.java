package fr.zalrotec.veli.utils;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import fr.zalrotec.veli.workers.NetworkChangeWorker;

/**
 * Classe de méthodes utilitaires pour WorkManager.
 */
public class WorkManagerUtils {

    /**
     * Nom unique du travail de synchronisation au retour du réseau.
     */
    private static final String NETWORK_CHANGE_WORK = "networkChangeWork";

    /**
     * Programme la synchronisation (NetworkChangeWorker) pour quand le réseau est connecté, puis à
     * nouveau à chaque intervalle minimal de WorkManager (15 minutes) où il l'est : une déclaration
     * en attente part aussi aux retours suivants du réseau. WorkManager doit déjà être initialisé.
     * Un travail déjà programmé est gardé, il n'est pas mis en double.
     */
    public static void createWorkManagerOnNetworkChange() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NetworkChangeWorker.class,
                PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance().enqueueUniquePeriodicWork(NETWORK_CHANGE_WORK, ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
