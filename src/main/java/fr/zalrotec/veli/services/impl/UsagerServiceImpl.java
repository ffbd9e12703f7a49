/*
 * Reads Usager records from Realm through one lazily created shared instance backed by the Usager
 * repository. getAll returns a detached copy of every record, while findById passes the
 * repository's result through uncopied.
 */
package fr.zalrotec.veli.services.impl;

import fr.zalrotec.veli.realm.model.Usager;
import fr.zalrotec.veli.realm.repository.impl.UsagerRepositoryImpl;
import fr.zalrotec.veli.services.UsagerService;

import io.realm.Realm;

import java.util.List;

public class UsagerServiceImpl implements UsagerService {
    private static UsagerServiceImpl INSTANCE;

    UsagerRepositoryImpl usagerRepository = UsagerRepositoryImpl.getInstance();

    public static UsagerServiceImpl getInstance() {
	if (INSTANCE == null) {
	    INSTANCE = new UsagerServiceImpl();
	}
	return INSTANCE;
    }

    @Override
    public List<Usager> getAll(Realm realm) {
	return realm.copyFromRealm(usagerRepository.findAll(realm));
    }

    @Override
    public Usager findById(Realm realm, String id) {
	return usagerRepository.findById(realm, id);
    }
}
