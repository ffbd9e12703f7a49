package fr.zalrotec.veli.services;

import fr.zalrotec.veli.realm.model.Marchandise;

import io.realm.Realm;

import java.util.List;

/**
 * Classe décrivant permettant de récupérer des marchandises.
 */
public interface MarchandiseService {

    Marchandise findById(Realm realm, String id);
    List<Marchandise> getAll(Realm realm);
    /**
     * Same items as getAll, ordered by libelle.
     */
    List<Marchandise> sortByLibelle(Realm realm);
}
