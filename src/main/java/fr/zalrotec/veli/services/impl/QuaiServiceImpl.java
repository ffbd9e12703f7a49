/*
 * Serves Quai records from a Realm through one lazily created shared instance that delegates to
 * the Quai repository. List results are detached copies made with copyFromRealm, while findById
 * returns the repository's result as it is.
 */
package fr.zalrotec.veli.services.impl;

import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.repository.impl.QuaiRepositoryImpl;
import fr.zalrotec.veli.services.QuaiService;

import io.realm.Realm;

import java.util.List;

public class QuaiServiceImpl implements QuaiService {

    private static QuaiServiceImpl INSTANCE;

    QuaiRepositoryImpl quaiRepository = QuaiRepositoryImpl.getInstance();

    public static QuaiServiceImpl getInstance() {
	if (INSTANCE == null) {
	    INSTANCE = new QuaiServiceImpl();
	}
	return INSTANCE;
    }

    @Override
    public List<Quai> getAll(Realm realm) {
	return realm.copyFromRealm(quaiRepository.findAll(realm));
    }

    @Override
    public Quai findById(Realm realm, String id) {
	return quaiRepository.findById(realm, id);
    }

    @Override
    public List<Quai> sortByLibelle(Realm realm) {
	// Drops rows whose actif field equals "N", sorts the rest by libelle in ascending order, then
	// copies them out of Realm so the caller gets plain objects.
	return realm.copyFromRealm(realm.where(Quai.class).notEqualTo("actif", "N").sort("libelle")
		.findAll());
    }
}
