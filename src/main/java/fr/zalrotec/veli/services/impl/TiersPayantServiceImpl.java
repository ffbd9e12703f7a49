/*
 * Stores and looks up TiersPayant records in Realm through one lazily created instance with a
 * private constructor. Each operation is delegated to the TiersPayant repository.
 */
package fr.zalrotec.veli.services.impl;

import fr.zalrotec.veli.realm.model.TiersPayant;
import fr.zalrotec.veli.realm.repository.impl.TiersPayantRepositoryImpl;
import fr.zalrotec.veli.services.TiersPayantService;

import io.realm.Realm;

import java.util.List;

public class TiersPayantServiceImpl implements TiersPayantService{
    private static TiersPayantServiceImpl INSTANCE;

    private TiersPayantServiceImpl(){}

    TiersPayantRepositoryImpl tiersPayantRepository = TiersPayantRepositoryImpl.getInstance();

    public static TiersPayantServiceImpl getInstance(){
        if(INSTANCE == null){
            INSTANCE = new TiersPayantServiceImpl();
        }
        return INSTANCE;
    }

    @Override
    public void createFromList(Realm realm, List<TiersPayant> tiersPayantList) {
        // A null or empty list does nothing. Otherwise each element is inserted one at a time in
        // list order, and no transaction is opened here.
        if(tiersPayantList != null && tiersPayantList.size() > 0){
            for(TiersPayant tiersPayant: tiersPayantList){
                tiersPayantRepository.insert(realm, tiersPayant);
            }
        }
    }

    @Override
    public TiersPayant findById(Realm realm, long codeTiersPayant) {
        // Returns the repository result directly, not a detached copy.
        return tiersPayantRepository.findById(realm, codeTiersPayant);
    }
}
