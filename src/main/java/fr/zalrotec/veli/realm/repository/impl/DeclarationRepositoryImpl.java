/*
 * Single shared repository for Declaration rows. It inherits lookups, update and delete, and its
 * insert copies an incoming declaration into a new row inside one transaction.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.Declaration;

import io.realm.Realm;

import java.util.UUID;

public class DeclarationRepositoryImpl extends AbstractRealmRepository<Declaration>{
    private static DeclarationRepositoryImpl INSTANCE;

    private DeclarationRepositoryImpl() {
        super(Declaration.class);
    }

    public static DeclarationRepositoryImpl getInstance(){
        if (INSTANCE == null)
            INSTANCE = new DeclarationRepositoryImpl();

        return INSTANCE;
    }

    @Override
    public void  insert(Realm realm, final Declaration item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The primary key is a fresh random UUID, and any id carried by item is ignored.
                // As a result, every call creates a new row, even when the voyage number is
                // already stored.
                Declaration itemDb = realm.createObject(Declaration.class, UUID.randomUUID().toString());
                // Each field is copied one by one from item. Any model field that is not listed
                // here keeps its default value on the new row.
                itemDb.setNumeroVoyage(item.getNumeroVoyage());
                itemDb.setDateDepart(item.getDateDepart());
                itemDb.setDateDeDechargement(item.getDateDeDechargement());
                itemDb.setBateau(item.getBateau());
                itemDb.setMatriculeLibre(item.getMatriculeLibre());
                itemDb.setDeviseLibre(item.getDeviseLibre());
                itemDb.setStatut(item.getStatut());
                itemDb.setStatutTiersPayant(item.getStatutTiersPayant());
                itemDb.setTiersPayant(item.getTiersPayant());
                itemDb.setCommentaireTiersPayant(item.getCommentaireTiersPayant());
                itemDb.setCommentaireItineraire(item.getCommentaireItineraire());
                itemDb.setDeclarant(item.getDeclarant());
                itemDb.setDateCreation(item.getDateCreation());
                itemDb.setDateModification(item.getDateModification());
                itemDb.setTransports(item.getTransports());
            }
        });
    }
}
