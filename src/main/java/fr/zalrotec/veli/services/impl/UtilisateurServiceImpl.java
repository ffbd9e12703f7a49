/*
 * Creates and fetches Utilisateur records through one lazily created shared instance that
 * delegates to the Utilisateur repository.
 */
package fr.zalrotec.veli.services.impl;

import fr.zalrotec.veli.realm.model.Utilisateur;
import fr.zalrotec.veli.realm.repository.impl.UtilisateurRepositoryImpl;
import fr.zalrotec.veli.services.UtilisateurService;

import io.realm.Realm;

public class UtilisateurServiceImpl implements UtilisateurService {

    private static UtilisateurServiceImpl INSTANCE;

    private UtilisateurRepositoryImpl utilisateurRepository = UtilisateurRepositoryImpl.getInstance();

    public static UtilisateurServiceImpl getInstance() {
	if (INSTANCE == null) {
	    INSTANCE = new UtilisateurServiceImpl();
	}
	return INSTANCE;
    }

    @Override
    public void create(Realm realm, Utilisateur utilisateur) {
	utilisateurRepository.insert(realm, utilisateur);
    }

    @Override
    public Utilisateur findById(Realm realm, long codeUtilisateur, boolean ignoreCopy) {
	Utilisateur utilisateur = utilisateurRepository.findById(realm, codeUtilisateur);
	// With ignoreCopy true, the Realm-managed object is returned, usable only while that Realm
	// stays open on this thread. With false, the caller gets a detached copy made by
	// copyFromRealm.
	return ignoreCopy ? utilisateur : realm.copyFromRealm(utilisateur);
    }
}
