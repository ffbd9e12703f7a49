/*
 * Robolectric tests for AuthManager.updateUserRefData. setUp resets the server and logs in.
 * refresh() runs the update with three callbacks that record their names in `outcomes`, then waits
 * for them. Between calls the tests change the server's lists, the password or the next login's
 * result, and check Realm and the logged user.
 */
package fr.zalrotec.veli.manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.activity.LoginActivityTest;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.TiersPayant;
import fr.zalrotec.veli.realm.model.Utilisateur;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(VeliTestRunner.class)
public class AuthManagerTest {

    /**
     * Holds the callback names in the order they ran; refresh() clears it first, so it only
     * reflects one run.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        VeliTestRunner.server().reset();
        // The update works on the logged user's data, so every test starts logged in.
        LoginActivityTest.login("jmartin", "Peniche2024");
    }

    /** Runs updateUserRefData for the logged user and returns which callback ran. */
    private String refresh() {
        outcomes.clear();
        AuthManager.updateUserRefData(Device.context(), 1,
                () -> outcomes.add("success"), () -> outcomes.add("loginFail"), () -> outcomes.add("error"));
        // The callbacks may run asynchronously, so pending work is settled before the list is
        // read.
        Device.settle();
        // The names are joined with commas, so two callbacks in one run would show as
        // "success,error" and fail the equality checks.
        return String.join(",", outcomes);
    }

    /** A stored declaration naming the boat and the payer. */
    private static DeclarationVeli declare(Realm realm, String matricule, long payer) {
        // The declaration's primary key is "D-" plus the matricule. The links point to the already
        // stored boat and payer, and become null if findFirst finds none.
        realm.executeTransaction(r -> {
            DeclarationVeli d = r.createObject(DeclarationVeli.class, "D-" + matricule);
            d.setBateau(r.where(Bateau.class).equalTo("matricule", matricule).findFirst());
            d.setTiersPayant(r.where(TiersPayant.class).equalTo("identifiant", payer).findFirst());
        });
        // The managed declaration is re-read after the transaction, so the test sees live links as
        // the store changes.
        return realm.where(DeclarationVeli.class).equalTo("id", "D-" + matricule).findFirst();
    }

    /**
     * Boats and payers the server no longer lists are deleted, or kept inactive in the user's
     * lists when a declaration names them; those still listed stay linked to their declarations.
     */
    @Test
    public void refreshRemovesOrInactivatesBoatsAndPayers() {
        Realm realm = Realm.getDefaultInstance();
        DeclarationVeli d = declare(realm, "FR-042317", 101);
        Bateau boat = d.getBateau();
        TiersPayant payer = d.getTiersPayant();

        VeliTestRunner.server().removeBateau("jmartin", "FR-051208");
        VeliTestRunner.server().removeTiersPayant("jmartin", 102);
        // A refresh with the same credentials succeeds even though the server lists have shrunk.
        assertEquals("success", refresh());
        assertSame(boat, d.getBateau());
        assertSame(payer, d.getTiersPayant());
        // The boat and payer named by no declaration are deleted outright.
        assertNull(realm.where(Bateau.class).equalTo("matricule", "FR-051208").findFirst());
        assertNull(realm.where(TiersPayant.class).equalTo("identifiant", 102L).findFirst());
        Utilisateur user = AuthManager.loggedUser();
        // Each list keeps only the entry the declaration names.
        assertEquals(1, user.getBateaux().size());
        assertEquals(1, user.getTiersPayants().size());

        // Now the declaration's own boat and payer disappear from the server's lists.
        VeliTestRunner.server().removeBateau("jmartin", "FR-042317");
        VeliTestRunner.server().removeTiersPayant("jmartin", 101);
        assertEquals("success", refresh());
        user = AuthManager.loggedUser();
        assertEquals("FR-042317", user.getBateaux().get(0).getMatricule());
        assertEquals(101, user.getTiersPayants().get(0).getIdentifiant());
        // Named by a declaration, they stay in the user's lists but become inactive instead of
        // being deleted.
        assertFalse(user.getBateaux().get(0).getActif());
        assertFalse(user.getTiersPayants().get(0).getActif());
        assertSame(boat, d.getBateau());
        assertSame(payer, d.getTiersPayant());
        realm.close();
    }

    /** A refused login calls the second callback, a server error the third; the store is kept. */
    @Test
    public void refreshFailures() throws Exception {
        VeliTestRunner.server().setPassword("jmartin", "Nouveau2025");
        // A changed password on the server makes the login fail, which calls the second callback.
        assertEquals("loginFail", refresh());
        VeliTestRunner.server().reset();
        // The reset restores the original password, and only the next login is made to fail.
        VeliTestRunner.server().failNext("/auth/login");
        assertEquals("error", refresh());
        // After the failure the user still has both boats, so nothing was removed.
        assertEquals(2, AuthManager.loggedUser().getBateaux().size());
        // The failure affects one call only; the next refresh succeeds.
        assertEquals("success", refresh());
    }
}
