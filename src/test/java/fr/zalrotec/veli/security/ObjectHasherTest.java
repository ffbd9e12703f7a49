package fr.zalrotec.veli.security;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;

import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.model.Usager;

import io.realm.RealmList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ObjectHasherTest {

    private static Marchandise marchandise(String libelle) {
        Marchandise m = new Marchandise();
        m.setId("SAB");
        m.setLibelle(libelle);
        m.setActif("O");
        return m;
    }

    private static String hex(String algorithm, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes());
        return String.format("%0" + (2 * digest.length) + "x", new BigInteger(1, digest));
    }

    /** Equal field values give equal hashes, a changed field another; depths 0 give the dump. */
    @Test
    public void hashFollowsFieldValues() throws Exception {
        String hash = ObjectHasher.hash(marchandise("Sable fin"), HashConstants.MD5_DEPTH, HashConstants.SHA_DEPTH);
        assertEquals(hash, ObjectHasher.hash(marchandise("Sable fin"), HashConstants.MD5_DEPTH, HashConstants.SHA_DEPTH));
        assertNotEquals(hash, ObjectHasher.hash(marchandise("Sable gros"), HashConstants.MD5_DEPTH, HashConstants.SHA_DEPTH));

        // Fields by name (actif, conteneur, id, libelle), whitespace removed.
        String dump = ObjectHasher.hash(marchandise("Sable fin"), 0, 0);
        assertEquals("OfalseSABSablefin", dump);
        // SHA-1 rounds first, then MD5 rounds, each on the previous hex text.
        assertEquals(hex("MD5", hex("SHA-1", dump)), ObjectHasher.hash(marchandise("Sable fin"), 1, 1));
    }

    private static String hashQuai(String libelleUsager) {
        Usager usager = new Usager();
        usager.setId("U1");
        usager.setLibelle(libelleUsager);
        Quai quai = new Quai();
        quai.setId("Q1");
        quai.setUsagers(new RealmList<Usager>());
        quai.getUsagers().add(usager);
        return ObjectHasher.hash(quai, HashConstants.MD5_DEPTH, HashConstants.SHA_DEPTH);
    }

    /** The elements of a list are part of the hash: changing one changes it. */
    @Test
    public void hashFollowsListElements() {
        assertEquals(hashQuai("Minoterie"), hashQuai("Minoterie"));
        assertNotEquals(hashQuai("Minoterie"), hashQuai("Silo"));
    }
}
