/*
 * Singleton service over the boat and user repositories that inserts lists of boats into a Realm
 * and looks boats up by id or through a user's boat list.
 */
package fr.zalrotec.veli.services.impl;

import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.Utilisateur;
import fr.zalrotec.veli.realm.repository.impl.BateauRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.UtilisateurRepositoryImpl;
import fr.zalrotec.veli.services.BateauService;

import io.realm.Realm;

import java.util.List;

/**
 * Classe d'implémentation du Service Bateau
 */
public class BateauServiceImpl implements BateauService {

    BateauRepositoryImpl bateauRepository = BateauRepositoryImpl.getInstance();
    UtilisateurRepositoryImpl utilisateurRepository = UtilisateurRepositoryImpl.getInstance();

    private static BateauServiceImpl INSTANCE = null;

    private BateauServiceImpl() {
    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static BateauServiceImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BateauServiceImpl();
        }
        return INSTANCE;
    }

    @Override
    public void createFromList(Realm realm, List<Bateau> bateaux) {
        // A null or empty list inserts nothing.
        if (bateaux != null && bateaux.size() > 0) {
            for (Bateau bateau : bateaux) {
                bateauRepository.insert(realm, bateau);
            }
        }
    }

    @Override
    public List<Bateau> findAllBateauByUser(Realm realm, long userId) {
        Utilisateur user = utilisateurRepository.findById(realm, userId);
        // Returns a detached copy of the user's boats, so changes to it do not reach the Realm.
        return realm.copyFromRealm(user.getBateaux());
    }

    @Override
    public Bateau findById(Realm realm, String id) {
        // Returns the repository result as is, without copying.
        return bateauRepository.findById(realm, id);
    }

}
