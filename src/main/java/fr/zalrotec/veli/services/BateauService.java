package fr.zalrotec.veli.services;

import fr.zalrotec.veli.realm.model.Bateau;

import io.realm.Realm;

import java.util.List;

/**
 * Classe décrivant permettant de récupérer et d'importer la liste des bateaux.
 */
public interface BateauService {

    Bateau findById(Realm realm, String id);
    /**
     * Bateau ids are strings, while the user id here is a long.
     */
    List<Bateau> findAllBateauByUser(Realm realm, long userId);
    void createFromList(Realm realm, List<Bateau> bateaux);

}
