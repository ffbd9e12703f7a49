package fr.zalrotec.veli.realm;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.Date;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.Parametre;
import fr.zalrotec.veli.realm.repository.impl.BateauRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.ParametreRepositoryImpl;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(VeliTestRunner.class)
public class VeliMigrationTest {

    private static final Date DUMP = new Date(1700000000000L);

    @After
    public void lowerFlag() {
        // The flag lives as long as the class: later starts in this sandbox must not see it.
        veliMigration.refDataParamToReset = false;
    }

    /** Saves a store under an older schema version in a fresh files dir, then starts the application on it. */
    private static Parametre reopenStoreOfVersion(long version) throws Exception {
        File file = new File(Device.context().getFilesDir(), "default.realm");
        file.delete();
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(version).build());
        Realm realm = Realm.getDefaultInstance();
        Parametre dump = new Parametre();
        dump.setId("refDataDumpDate");
        dump.setDateValeur(DUMP);
        ParametreRepositoryImpl.getInstance().update(realm, dump);
        Bateau bateau = new Bateau();
        bateau.setMatricule("FR-042317");
        BateauRepositoryImpl.getInstance().update(realm, bateau);
        realm.close();

        ((Application) Device.context()).onCreate();
        assertEquals(4, new ObjectMapper().readTree(file).get("schemaVersion").asInt());
        realm = Realm.getDefaultInstance();
        assertNotNull(realm.where(Bateau.class).equalTo("matricule", "FR-042317").findFirst());
        Parametre reopened = realm.copyFromRealm(ParametreRepositoryImpl.getInstance().findById(realm, "refDataDumpDate"));
        realm.close();
        return reopened;
    }

    /** A version 1 store is migrated to 4, and its reference data date is reset. */
    @Test
    public void versionOneStoreResetsReferenceDataDate() throws Exception {
        assertNull(reopenStoreOfVersion(1).getDateValeur());
    }

    /** From version 3 only the last step runs: the reference data date stays. */
    @Test
    public void versionThreeStoreKeepsReferenceDataDate() throws Exception {
        assertEquals(DUMP, reopenStoreOfVersion(3).getDateValeur());
    }
}
