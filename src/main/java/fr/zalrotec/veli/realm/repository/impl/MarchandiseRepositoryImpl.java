/*
 * Single shared repository for Marchandise rows. It inherits lookups, update and delete, and its
 * insert creates the goods inside one transaction.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.Marchandise;

import io.realm.Realm;

public class MarchandiseRepositoryImpl extends AbstractRealmRepository<Marchandise> {

    private static MarchandiseRepositoryImpl INSTANCE;

    private MarchandiseRepositoryImpl() {
        super(Marchandise.class);
    }

    public static MarchandiseRepositoryImpl getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new MarchandiseRepositoryImpl();
        }

        return INSTANCE;
    }

    @Override
    public void insert(Realm realm, final Marchandise item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The goods id becomes the primary key when the object is created. If that id is
                // already stored, createObject throws and the transaction is cancelled. Only
                // libelle and conteneur are copied. DeclarationVeliRepositoryImpl calls this
                // method when a transport's goods are not yet stored.
                Marchandise marchandise = realm.createObject(Marchandise.class, item.getId());
                marchandise.setLibelle(item.getLibelle());
                marchandise.setConteneur(item.isConteneur());
            }
        });

    }
}
