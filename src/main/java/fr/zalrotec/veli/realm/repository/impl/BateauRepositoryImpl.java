/*
 * Single shared repository for Bateau rows. It inherits lookups, update and delete, and its insert
 * creates the boat inside one transaction.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.Bateau;

import io.realm.Realm;

public class BateauRepositoryImpl extends AbstractRealmRepository<Bateau> {

    private static BateauRepositoryImpl INSTANCE;

    private BateauRepositoryImpl() {
        super(Bateau.class);
    }

    public static BateauRepositoryImpl getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new BateauRepositoryImpl();
        }

        return INSTANCE;
    }

    @Override
    public void insert(Realm realm, final Bateau item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The matricule becomes the primary key when the object is created. If that
                // matricule is already stored, createObject throws and the transaction is
                // cancelled, so nothing is written. Only devise and ENI are copied after it.
                Bateau bateau = realm.createObject(Bateau.class, item.getMatricule());
                bateau.setDevise(item.getDevise());
                bateau.setENI(item.getENI());
            }
        });

    }
}
