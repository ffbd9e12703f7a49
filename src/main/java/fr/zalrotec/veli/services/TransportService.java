package fr.zalrotec.veli.services;

import fr.zalrotec.veli.realm.model.Transport;

import io.realm.Realm;

import java.util.List;

/**
 * Classe décrivant permettant de récupérer et d'importer
 * la liste des transports.
 */
public interface TransportService {

    Transport findById(Realm realm, String id);
    void createFromList(Realm realm, List<Transport> transports);
    /**
     * Lists the transports attached to the declaration with the given id.
     */
    List<Transport> findAllTransportByDeclaration(Realm realm, String idDeclaration);
}
