package fr.zalrotec.veli.services;

import fr.zalrotec.veli.realm.model.Quai;

import io.realm.Realm;

import java.util.List;

/**
 * Classe décrivant permettant de récupérer la liste des quais.
 */
public interface QuaiService {

    Quai findById(Realm realm, String id);
    List<Quai> getAll(Realm realm);
    /**
     * Same items as getAll, ordered by libelle.
     */
    List<Quai> sortByLibelle(Realm realm);

}
