/*
 * Single shared repository for AccusePDF rows. Lookups, update and delete come from
 * AbstractRealmRepository, and only insert is written here, as a single transaction.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.AccusePDF;

import io.realm.Realm;

public class AccusePDFRepositoryImpl extends AbstractRealmRepository<AccusePDF>{

    private static AccusePDFRepositoryImpl INSTANCE;

    private AccusePDFRepositoryImpl(){
        super(AccusePDF.class);
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AccusePDFRepositoryImpl getInstance(){
        if (INSTANCE == null){
            INSTANCE = new AccusePDFRepositoryImpl();
        }

        return INSTANCE;
    }

    @Override
    public void insert(Realm realm, final AccusePDF item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Copies only lastModified and numeroVoyage into a new unmanaged object.
                // insertOrUpdate then replaces any stored row with the same primary key instead of
                // failing on the duplicate.
                AccusePDF accusePDF = new AccusePDF();
                accusePDF.setLastModified(item.getLastModified());
                accusePDF.setNumeroVoyage(item.getNumeroVoyage());
                realm.insertOrUpdate(accusePDF);
            }
        });
    }
}
