/*
 * Single shared repository for Quai rows. It inherits lookups, update and delete, and its insert
 * creates the quay inside one transaction.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.Quai;

import io.realm.Realm;

public class QuaiRepositoryImpl extends AbstractRealmRepository<Quai> {
    private static QuaiRepositoryImpl INSTANCE;

    private QuaiRepositoryImpl() {
        super(Quai.class);
    }

    public static QuaiRepositoryImpl getInstance(){
        if (INSTANCE == null)
            INSTANCE = new QuaiRepositoryImpl();

        return INSTANCE;
    }

    @Override
    public void  insert(Realm realm, final Quai item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The quay id becomes the primary key when the object is created, and an id that
                // is already stored makes createObject throw and cancels the transaction. libelle,
                // verifierUsager and usagers are then copied from item.
                Quai quai = realm.createObject(Quai.class, item.getId());
                quai.setLibelle(item.getLibelle());
                quai.setVerifierUsager(item.isVerifierUsager());
                quai.setUsagers(item.getUsagers());

            }
        });
    }
}
