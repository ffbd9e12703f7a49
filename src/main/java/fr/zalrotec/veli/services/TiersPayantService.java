package fr.zalrotec.veli.services;

import fr.zalrotec.veli.realm.model.TiersPayant;

import io.realm.Realm;

import java.util.List;

/**
 * Classe décrivant permettant de récupérer et d'importer
 * la liste des tiers payants.
 */
public interface TiersPayantService {

    /**
     * TiersPayant ids are longs, unlike the String ids used elsewhere.
     */
    TiersPayant findById(Realm realm, long id);
    void createFromList(Realm realm, List<TiersPayant> tiersPayants);

}
