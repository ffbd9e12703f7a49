/*
 * Application entry point: on start it initialises Crashlytics, opens Realm with schema version 4
 * and its migration, loads the saved language, seeds reference data when missing, then starts the
 * IO compatibility mode and the network-change work. It also registers itself for activity
 * lifecycle callbacks and keeps the last lifecycle event in a static string. Memory-trim
 * notifications combine with that string to set the static wasInBackground flag. Web-service
 * errors reported to it are only logged.
 */
package fr.zalrotec.veli.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.i18n.LanguageManager;
import fr.zalrotec.veli.io.IOUtils;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Parametre;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.model.Utilisateur;
import fr.zalrotec.veli.realm.repository.impl.MarchandiseRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.ParametreRepositoryImpl;
import fr.zalrotec.veli.realm.utils.RealmImporter;
import fr.zalrotec.veli.realm.veliMigration;
import fr.zalrotec.veli.services.impl.MarchandiseServiceImpl;
import fr.zalrotec.veli.utils.WorkManagerUtils;
import fr.zalrotec.veli.webservice.errors.WSClientErrorReceiver;
import fr.zalrotec.veli.webservice.result.WSResult;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Point d'entrée de l'application
 */
public class VeliApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2,
        WSClientErrorReceiver{

    //Defini un état de l'application par le cycle de vie pour pouvoir enregistrer un état de dernier destroy
    public static String stateOfLifeCycle = "";

    //Defini si l'application était en tache de fond
    public static boolean wasInBackground = false;
    /**
     * Held in memory only; set and read by callers through the accessors below.
     */
    private Utilisateur utilisateurCourant;
    /**
     * A String-typed null, so the String overload of notEqualTo is chosen for the actif query.
     */
    private String nullValue = null;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        // The callbacks below run only because of this registration.
        this.registerActivityLifecycleCallbacks(this);
        final Context context = getApplicationContext();

        // Realm must be initialised before a configuration is built and before any instance is
        // opened.
        Realm.init(context);
        final RealmImporter importer = new RealmImporter(getResources());

        // set Current schema
        final RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(4)
                .migration(new veliMigration())
                .build();
        // Set before getDefaultInstance so the instance opens with schema version 4 and the
        // migration runs on older databases.
        Realm.setDefaultConfiguration(config);
        final Realm realm = Realm.getDefaultInstance();
        LanguageManager lang = new LanguageManager(this);
        lang.loadLocale();

        // Flag raised by the migration; saving a Parametre with only its id set replaces the
        // stored refDataDumpDate entry.
        if(veliMigration.refDataParamToReset){
            ParametreRepositoryImpl parametersRepo = ParametreRepositoryImpl.getInstance();
            Parametre dumpParamToReset = new Parametre();
            dumpParamToReset.setId("refDataDumpDate");
            parametersRepo.update(realm, dumpParamToReset);
        }

        int marchandiseCount = realm.where(Marchandise.class).findAll().size();
        // Marchandises are re-imported also when none has a non-null actif, not only when the
        // table is empty.
        int marchandiseActifNotNull = realm.where(Marchandise.class).notEqualTo("actif", nullValue).findAll().size();
        int quaiCount = realm.where(Quai.class).findAll().size();
        // Si la bdd ne contient pas encore de Marchandise
        if (marchandiseCount == 0 || marchandiseActifNotNull == 0) {
            importer.importFromJson(R.raw.marchandise, Marchandise.class, realm);
        }
        // Si la bdd ne contient pas encore de Quai
        if (quaiCount == 0) {
            importer.importFromJson(R.raw.quai_usager, Quai.class, realm);
        }
        // The id keeps its trailing space, matching ID_MARCHANDISE_A_VIDE in
        // MarchandiseAutoCompleteTextView; the entry is created only if absent.
        if(MarchandiseServiceImpl.getInstance().findById(realm, "VIDE ") == null){
            MarchandiseRepositoryImpl marchandiseRepo = MarchandiseRepositoryImpl.getInstance();
            Marchandise vide = new Marchandise();
            vide.setId("VIDE ");
            vide.setLibelle("VOYAGE A VIDE");
            vide.setConteneur(false);
            vide.setActif("O");
            marchandiseRepo.update(realm, vide);
        }

        // Closed once seeding is done; the calls that follow do not use this instance.
        realm.close();
        IOUtils.compatMode();
        WorkManagerUtils.createWorkManagerOnNetworkChange();
    }


    public Utilisateur getUtilisateurCourant() {
        return utilisateurCourant;
    }

    public void setUtilisateurCourant(Utilisateur utilisateurCourant) {
        this.utilisateurCourant = utilisateurCourant;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Example: Stop, then onTrimMemory sets wasInBackground to true; a following Create keeps
        // it true only when the previous event was Destroy, otherwise resets it.
        if(!stateOfLifeCycle.equals("Destroy")){
            //Lorsque l'on crée une activité et que le dernier état n'est pas un destroy
            //Reset du booléen wasInBackground
            wasInBackground = false;
        }
        stateOfLifeCycle = "Create";
    }

    @Override
    public void onActivityStarted(Activity activity) {
        stateOfLifeCycle = "Start";
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stateOfLifeCycle = "Resume";
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stateOfLifeCycle = "Pause";
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stateOfLifeCycle = "Stop";
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared on every destroy; a trim arriving afterwards while the state is still Destroy
        // sets it back to true.
        wasInBackground = false;
        //Si l'application se détruit de manière normale sans clear de tache de fond
        // On défini le wasInBackground à false
        stateOfLifeCycle = "Destroy";

    }

    @Override
    public void onTrimMemory(int level) {
        // Only Stop or Destroy as the last event marks the app as having been in the background;
        // the trim level is not checked.
        if(stateOfLifeCycle.equals("Stop") || stateOfLifeCycle.equals("Destroy")){
            //Lorsque onTrimMemory est appelé alors qu'une des deux conditions est remplie, l'application était en tache de fond
            wasInBackground = true;
        }
        super.onTrimMemory(level);
    }

    @Override
    public void onError(WSResult result) {
        Log.e("AppWSError", "Error in worker (sync with distant with VeliApplication as context)");
    }
}
