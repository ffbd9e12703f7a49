/*
 * Saves Transport records to a Realm database through one shared repository. insert opens a write
 * transaction, creates a managed Transport whose primary key is the given item's id, then copies
 * the item's values onto it one setter at a time.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.Transport;

import io.realm.Realm;

/**
 * Repository permettant de gérer l'acces aux bases de données en lien avec les transports
 */
public class TransportRepositoryImpl extends AbstractRealmRepository<Transport> {

    /**
     * Created on the first getInstance call and handed back by every later call.
     */
    private static TransportRepositoryImpl INSTANCE;

    private TransportRepositoryImpl() {
        super(Transport.class);
    }

    public static TransportRepositoryImpl getInstance(){
        if(INSTANCE == null){
            INSTANCE = new TransportRepositoryImpl();
        }

        return INSTANCE;
    }

    @Override
    public void insert(Realm realm, final Transport item) {
        // executeTransaction commits when execute returns. If execute throws, the transaction is
        // cancelled and the exception rethrown, so no part of a half-copied Transport is kept.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The key is given at creation. If a Transport with the same id is already stored,
                // Realm throws here.
                Transport transport = realm.createObject(Transport.class, item.getId());

                // Only the values set below are stored. Any Transport field left out of this list
                // keeps its default.
                transport.setNumero(item.getNumero());
                transport.setMarchandise(item.getMarchandise());
                transport.setQuaiDepart(item.getQuaiDepart());
                transport.setQuaiArrivee(item.getQuaiArrivee());
                transport.setTonnage(item.getTonnage());
                transport.setNombre(item.getNombre());
                transport.setExpediteur(item.getExpediteur());
                transport.setDestinataire(item.getDestinataire());
                transport.setExpediteurLibre(item.getExpediteurLibre());
                transport.setDestinataireLibre(item.getDestinataireLibre());
                transport.setDateCreation(item.getDateCreation());
                transport.setDateModification(item.getDateModification());
                transport.setModifTonnage(item.isModifTonnage());
                transport.setModifNbre(item.isModifNbre());
                transport.setModifMarchandise(item.isModifMarchandise());
                transport.setModifQuai(item.isModifQuai());
                transport.setModifQuaiRef(item.isModifQuaiRef());
                transport.setModifUsagerCharg(item.isModifUsagerCharg());
                transport.setModifUsagerDecharg(item.isModifUsagerDecharg());
                transport.setModifUsagerChargLibre(item.isModifUsagerChargLibre());
                transport.setModifUsagerDechargLibre(item.isModifUsagerDechargLibre());
            }
        });
    }
}
