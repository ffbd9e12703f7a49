/*
 * Creates and looks up Transport records in Realm through one lazily created instance with a
 * private constructor. Storage is delegated to the Transport repository, and the Declaration
 * repository is used to reach the transports attached to a declaration.
 */
package fr.zalrotec.veli.services.impl;

import fr.zalrotec.veli.realm.model.Declaration;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.repository.impl.DeclarationRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.TransportRepositoryImpl;
import fr.zalrotec.veli.services.TransportService;

import io.realm.Realm;

import java.util.List;

public class TransportServiceImpl implements TransportService {
    private static TransportServiceImpl INSTANCE;

    private TransportServiceImpl(){}

    TransportRepositoryImpl transportRepository = TransportRepositoryImpl.getInstance();
    DeclarationRepositoryImpl declarationRepository = DeclarationRepositoryImpl.getInstance();

    public static TransportServiceImpl getInstance(){
        if(INSTANCE == null){
            INSTANCE = new TransportServiceImpl();
        }
        return INSTANCE;
    }

    @Override
    public void createFromList(Realm realm, List<Transport> transportList) {
        // A null or empty list does nothing; otherwise each transport is inserted individually in
        // list order.
        if(transportList != null && transportList.size() > 0){
            for(Transport transport: transportList){
                transportRepository.insert(realm, transport);
            }
        }
    }

    @Override
    public List<Transport> findAllTransportByDeclaration(Realm realm, String codeDeclaration){
        // Transports are read through the declaration's relation rather than queried directly. The
        // lookup result is used without a null check before getTransports is called, and the
        // returned list is a detached copy, so edits to it are not written back.
        Declaration declaration = declarationRepository.findById(realm, codeDeclaration);
        return realm.copyFromRealm(declaration.getTransports());
    }

    @Override
    public Transport findById(Realm realm, String codeTransport) {
        // Passes the repository result through without copying it.
        return transportRepository.findById(realm, codeTransport);
    }
}
