/*
 * Robolectric tests for the repository singletons. They cover lookups with String and long keys,
 * update over an existing key, delete, and a reopen of the store under a new default
 * configuration. Each test opens the default Realm and closes it before it ends.
 */
package fr.zalrotec.veli.realm;

import org.junit.Test;
import org.junit.runner.RunWith;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.TiersPayant;
import fr.zalrotec.veli.realm.repository.impl.BateauRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.DeclarationVeliRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.MarchandiseRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.TiersPayantRepositoryImpl;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The repository rules every job rests on, through the app's repositories and its Realm configuration. */
@RunWith(VeliTestRunner.class)
public class RepositoryTest {

    @Test
    public void findByIdWithStringAndLongKeys() {
        Realm realm = Realm.getDefaultInstance();
        TiersPayant payer = new TiersPayant();
        payer.setIdentifiant(42L);
        payer.setNom("Transports Lefort");
        // The payer is stored under the long key 42.
        TiersPayantRepositoryImpl.getInstance().insert(realm, payer);

        assertEquals("Transports Lefort", TiersPayantRepositoryImpl.getInstance().findById(realm, 42L).getNom());
        // An absent key returns null rather than throwing.
        assertNull(TiersPayantRepositoryImpl.getInstance().findById(realm, 43L));
        // The String key includes its trailing space; this goods entry is present in the store
        // without being inserted by the test.
        assertEquals("VOYAGE A VIDE", MarchandiseRepositoryImpl.getInstance().findById(realm, "VIDE ").getLibelle());
        realm.close();
    }

    @Test
    public void updateOverAnExistingKeyKeepsOneObjectWithTheNewValues() {
        Realm realm = Realm.getDefaultInstance();
        MarchandiseRepositoryImpl repository = MarchandiseRepositoryImpl.getInstance();
        Marchandise stored = repository.findById(realm, "VIDE ");
        // The count is taken before the update, to prove that no second object is added.
        int count = repository.findAll(realm).size();

        Marchandise changed = new Marchandise();
        changed.setId("VIDE ");
        changed.setLibelle("A VIDE");
        changed.setActif("N");
        // A new unmanaged object with an existing key goes through update().
        repository.update(realm, changed);

        assertEquals(count, repository.findAll(realm).size());
        // The lookup returns the same managed object, now holding the new label and flag.
        assertSame(stored, repository.findById(realm, "VIDE "));
        assertEquals("A VIDE", stored.getLibelle());
        assertEquals("N", stored.getActif());
        realm.close();
    }

    @Test
    public void deleteClearsLinksAndSurvivesARestart() {
        Realm realm = Realm.getDefaultInstance();
        Bateau bateau = new Bateau();
        bateau.setMatricule("FR-042317");
        bateau.setDevise("Belle Hirondelle");
        DeclarationVeli declaration = new DeclarationVeli();
        declaration.setId("D1");
        declaration.setBateau(bateau);
        // update() stores the declaration and also the boat it links to, since findById finds that
        // boat below.
        DeclarationVeliRepositoryImpl.getInstance().update(realm, declaration);

        Bateau storedBateau = BateauRepositoryImpl.getInstance().findById(realm, "FR-042317");
        assertNotNull(storedBateau);
        BateauRepositoryImpl.getInstance().delete(realm, storedBateau);
        // A deleted managed object is no longer valid.
        assertFalse(storedBateau.isValid());
        // Deleting the boat leaves the declaration with a null link rather than removing the
        // declaration.
        assertNull(DeclarationVeliRepositoryImpl.getInstance().findById(realm, "D1").getBateau());
        realm.close();

        // An app restart on the same files directory finds the stored data again.
        Realm.init(Device.context());
        // Schema version 4 with veliMigration. The builder sets no file name, so the default store
        // file is opened again.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(4).migration(new veliMigration()).build());
        Realm restarted = Realm.getDefaultInstance();
        // The declaration survives the reopen, and the deleted boat stays gone.
        assertNotNull(DeclarationVeliRepositoryImpl.getInstance().findById(restarted, "D1"));
        assertNull(BateauRepositoryImpl.getInstance().findById(restarted, "FR-042317"));
        restarted.close();
    }
}
