/*
 * Singleton service that gives detached lists of goods from Realm, a direct lookup by code, and a
 * list of active goods sorted by label.
 */
package fr.zalrotec.veli.services.impl;

import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.repository.impl.MarchandiseRepositoryImpl;
import fr.zalrotec.veli.services.MarchandiseService;

import io.realm.Realm;

import java.util.List;

/**
 * Classe d'implémentation du Service Marchandise
 */
public class MarchandiseServiceImpl implements MarchandiseService {

    MarchandiseRepositoryImpl marchandiseRepository = MarchandiseRepositoryImpl.getInstance();

    private static MarchandiseServiceImpl INSTANCE = null;

    public static MarchandiseServiceImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MarchandiseServiceImpl();
        }
        return INSTANCE;
    }

    @Override
    public List<Marchandise> getAll(Realm realm) {
        List<Marchandise> marchandises = marchandiseRepository.findAll(realm);
        return realm.copyFromRealm(marchandises);
    }

    @Override
    public Marchandise findById(Realm realm, String code) {
        // Returns the repository object as is, not a detached copy.
        return marchandiseRepository.findById(realm, code);
    }

	@Override
	public List<Marchandise> sortByLibelle(Realm realm) {
		// Excludes entries whose actif is "N" and the entry with id "VIDE ", then sorts by libelle
		// in Realm's default ascending order before copying.
		return realm.copyFromRealm(realm.where(Marchandise.class)
                .notEqualTo("actif", "N")
                .notEqualTo("id", "VIDE ")
				.sort("libelle")
				.findAll());
    }


}
