package fr.zalrotec.veli.services;

import fr.zalrotec.veli.realm.model.Utilisateur;

import io.realm.Realm;

/**
 * Classe décrivant les méthodes d'accès en base de données à implémenter
 * pour l'utilisateur.
 */
public interface UtilisateurService {

    void create(Realm realm, Utilisateur utilisateur);
    /**
     * Utilisateur ids are longs, unlike the String ids of most services.
     */
    Utilisateur findById(Realm realm, long id, boolean detached);

}
