package fr.zalrotec.veli.utils;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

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
     * Programme la synchronisation (NetworkChangeWorker) pour quand le réseau est connecté.
     * WorkManager doit déjà être initialisé. Un travail encore en attente est gardé, il n'est pas
     * mis en double.
     */
    public static void createWorkManagerOnNetworkChange() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NetworkChangeWorker.class)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance().enqueueUniqueWork(NETWORK_CHANGE_WORK, ExistingWorkPolicy.KEEP, request);
    }
}
