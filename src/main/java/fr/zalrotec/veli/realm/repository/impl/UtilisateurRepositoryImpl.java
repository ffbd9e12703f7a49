/*
 * Saves Utilisateur records to a Realm database through one shared repository. insert runs in a
 * write transaction: it creates a managed Utilisateur keyed by the item's id, then copies nom,
 * prenom, login, motDePasse, titreCivil, tiersPayants and bateaux from the item onto it.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.Utilisateur;

import io.realm.Realm;

/**
 * Repository permettant de gérer l'acces aux bases de données en lien avec les utilisateurs
 */
public class UtilisateurRepositoryImpl extends AbstractRealmRepository<Utilisateur> {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static UtilisateurRepositoryImpl INSTANCE;

    private UtilisateurRepositoryImpl() {
        super(Utilisateur.class);
    }

    public static UtilisateurRepositoryImpl getInstance(){
        if(INSTANCE == null){
            INSTANCE = new UtilisateurRepositoryImpl();
        }

        return INSTANCE;
    }

    @Override
    public void insert(Realm realm, final Utilisateur item) {
        realm.executeTransaction(new Realm.Transaction() {
                                     @Override
                                     public void execute(Realm realm) {
                                         // If a Utilisateur with this id is already stored, Realm
                                         // throws. executeTransaction then cancels the insert and
                                         // rethrows.
                                         Utilisateur utilisateur = realm.createObject(Utilisateur.class, item.getId());

                                         utilisateur.setNom(item.getNom());
                                         utilisateur.setPrenom(item.getPrenom());
                                         utilisateur.setLogin(item.getLogin());
                                         utilisateur.setMotDePasse(item.getMotDePasse());
                                         utilisateur.setTitreCivil(item.getTitreCivil());
                                         utilisateur.setTiersPayants(item.getTiersPayants());
                                         utilisateur.setBateaux(item.getBateaux());
                                     }
                                 }
        );
    }
}
