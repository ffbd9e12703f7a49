/*
 * Saves Usager records to a Realm database through one shared repository. Its insert creates a
 * managed Usager keyed by the item's id inside a write transaction and copies the item's libelle
 * onto it.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.Usager;

import io.realm.Realm;

/**
 * Repository permettant de gérer l'acces à la base de donnée liée aux usagers
 */
public class UsagerRepositoryImpl extends AbstractRealmRepository<Usager> {

    private static UsagerRepositoryImpl INSTANCE;

    private UsagerRepositoryImpl() {
        super(Usager.class);
    }

    public static UsagerRepositoryImpl getInstance(){
        if(INSTANCE == null){
            INSTANCE = new UsagerRepositoryImpl();
        }

        return INSTANCE;
    }

    @Override
    public void insert(Realm realm, final Usager item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // If an Usager with this id is already stored, Realm throws, and
                // executeTransaction then cancels the insert and rethrows.
                Usager usager = realm.createObject(Usager.class, item.getId());
                usager.setLibelle(item.getLibelle());
            }
        });
    }

}
