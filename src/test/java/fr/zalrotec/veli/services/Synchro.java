package fr.zalrotec.veli.services;

import android.app.Activity;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.application.VeliApplication;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Parametre;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.repository.impl.DeclarationVeliRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.ParametreRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.TransportRepositoryImpl;
import fr.zalrotec.veli.services.impl.SynchroServiceImpl_;
import fr.zalrotec.veli.services.impl.UtilisateurServiceImpl;
import fr.zalrotec.veli.utils.StatutVoyage;
import fr.zalrotec.veli.webservice.receivers.SynchroServiceReceiver;

import io.realm.Realm;
import io.realm.RealmList;

/**
 * Test helper for the sending of declarations: the logged-in user, declarations waiting to be sent
 * (stored as the entry screen stores them), the stored declarations and dated parameters.
 */
public final class Synchro {

    public static final long HOUR = 3600 * 1000L;

    private Synchro() {
    }

    /** Starts the sending of pending declarations as the app does after a save. */
    public static void sync() {
        SynchroServiceImpl_.intent(Device.context())
                .extra("resultReceiver", SynchroServiceReceiver.getInstance(Device.context()))
                .synchWithDistant().start();
        Device.settle();
    }

    /** A new declaration of the logged-in user waiting to be sent; returns its temporary id. */
    public static String pending() {
        Realm realm = Realm.getDefaultInstance();
        List<Quai> quais = realm.where(Quai.class).findAll();
        Transport t = new Transport();
        t.setId(UUID.randomUUID().toString());
        t.setNumero(1);
        t.setMarchandise(realm.where(Marchandise.class).findFirst());
        t.setQuaiDepart(quais.get(0));
        t.setQuaiArrivee(quais.get(1));
        t.setTonnage(100);
        TransportRepositoryImpl.getInstance().insert(realm, t);
        RealmList<Transport> transports = new RealmList<>();
        transports.add(realm.where(Transport.class).equalTo("id", t.getId()).findFirst());
        long userId = ((VeliApplication) Device.context()).getUtilisateurCourant().getId();
        DeclarationVeli d = new DeclarationVeli();
        d.setId(UUID.randomUUID().toString());
        d.setDateCreation(new Date());
        d.setDateDepart(new Date());
        d.setDateDeDechargement(new Date(System.currentTimeMillis() + 24 * HOUR));
        d.setDeclarant(UtilisateurServiceImpl.getInstance().findById(realm, userId, true));
        d.setBateau(d.getDeclarant().getBateaux().get(0));
        d.setTransports(transports);
        d.setStatut(StatutVoyage.ATTENTE_ENVOI.toDatabaseIdentifier());
        DeclarationVeliRepositoryImpl.getInstance().insert(realm, d);
        realm.close();
        return d.getId();
    }

    /** Marks the stored declaration with this voyage number as modified, waiting to be sent. */
    public static void modify(final String numeroVoyage) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.where(DeclarationVeli.class).equalTo("numeroVoyage", numeroVoyage)
                .findFirst().setStatut(StatutVoyage.ATTENTE_ENVOI.toDatabaseIdentifier()));
        realm.close();
    }

    public static List<DeclarationVeli> declarations() {
        Realm realm = Realm.getDefaultInstance();
        List<DeclarationVeli> all = realm.where(DeclarationVeli.class).findAll();
        realm.close();
        return all;
    }

    /** Stores the parameter id (also its name) dated ageMillis ago. */
    public static void stamp(String id, long ageMillis) {
        Parametre p = new Parametre();
        p.setId(id);
        p.setName(id);
        p.setDateValeur(new Date(System.currentTimeMillis() - ageMillis));
        Realm realm = Realm.getDefaultInstance();
        ParametreRepositoryImpl.getInstance().update(realm, p);
        realm.close();
    }

    /** The date of the stored parameter id, or null. */
    public static Date date(String id) {
        Realm realm = Realm.getDefaultInstance();
        Parametre p = ParametreRepositoryImpl.getInstance().findById(realm, id);
        realm.close();
        return p == null ? null : p.getDateValeur();
    }
}
