package fr.zalrotec.veli.services;

import fr.zalrotec.veli.realm.model.DeclarationVeli;

import io.realm.Realm;

import java.util.List;

/**
 * Classe décrivant permettant de récupérer, de créer mais aussi de remonter
 * une déclaration VELI.
 */
public interface DeclarationVeliService {

    void create(Realm realm, DeclarationVeli declaration);
    List<DeclarationVeli> findAll(Realm realm, long id);
    List<DeclarationVeli> findAllDeclaToSend(Realm realm);
    DeclarationVeli findById(Realm realm, String id);
    void updateFromList(Realm realm, List<DeclarationVeli> declarations);
    /**
     * The boolean result reports whether syncing declarations with the web service succeeded.
     */
    boolean syncWithWebService(Realm realm, List<DeclarationVeli> declarations);
    /**
     * Overload of findAll that also filters on isOnlyForSkipper.
     */
    List<DeclarationVeli> findAll(Realm realm, long id, boolean isOnlyForSkipper);
}
