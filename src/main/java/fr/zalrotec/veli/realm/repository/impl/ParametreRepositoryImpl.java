/*
 * Single shared repository for Parametre rows. It inherits lookups, update and delete, and its
 * insert writes a parameter inside one transaction.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.Parametre;

import io.realm.Realm;

public class ParametreRepositoryImpl extends AbstractRealmRepository<Parametre> {

    private static ParametreRepositoryImpl INSTANCE;

    private ParametreRepositoryImpl() {
        super(Parametre.class);
    }

    public static ParametreRepositoryImpl getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new ParametreRepositoryImpl();
        }

        return INSTANCE;
    }

    @Override
    public void insert(Realm realm, final Parametre param) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Builds an unmanaged copy holding the id, the name and the three typed values
                // (number, string and date), and insertOrUpdate then writes it. If id is the
                // model's primary key, inserting the same id twice leaves a single row holding the
                // latest values.
                Parametre paramDB = new Parametre();
                paramDB.setId(param.getId());
                paramDB.setName(param.getName());
                paramDB.setNombreValeur(param.getNombreValeur());
                paramDB.setChaineValeur(param.getChaineValeur());
                paramDB.setDateValeur(param.getDateValeur());
                realm.insertOrUpdate(paramDB);
            }
        });

    }
}
