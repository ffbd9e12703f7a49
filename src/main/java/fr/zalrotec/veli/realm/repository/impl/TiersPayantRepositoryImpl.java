/*
 * Single shared repository for TiersPayant rows. It inherits lookups, update and delete, and its
 * insert creates the payer inside one transaction.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.TiersPayant;

import io.realm.Realm;

public class TiersPayantRepositoryImpl extends AbstractRealmRepository<TiersPayant> {

    private static TiersPayantRepositoryImpl INSTANCE;

    private TiersPayantRepositoryImpl() {
        super(TiersPayant.class);
    }

    public static TiersPayantRepositoryImpl getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new TiersPayantRepositoryImpl();
        }

        return INSTANCE;
    }

    @Override
    public void insert(Realm realm, final TiersPayant item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The identifiant becomes the primary key when the object is created, and only nom
                // is copied after it. An identifiant that is already stored makes createObject
                // throw and cancels the transaction.
                TiersPayant tp = realm.createObject(TiersPayant.class, item.getIdentifiant());
                tp.setNom(item.getNom());
            }
        });

    }
}
