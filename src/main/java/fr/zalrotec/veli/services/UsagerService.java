package fr.zalrotec.veli.services;

import fr.zalrotec.veli.realm.model.Usager;

import io.realm.Realm;

import java.util.List;

/**
 * Classe décrivant permettant de récupérer la liste des usagers.
 */
public interface UsagerService {

    /**
     * Usager ids are strings; getAll returns every stored usager.
     */
    Usager findById(Realm realm, String id);
    List<Usager> getAll(Realm realm);

}
