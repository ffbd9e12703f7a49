package fr.zalrotec.veli.services;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Calendar;
import java.util.Date;

import stub.ws.WebServiceStub;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.manager.AuthManager;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.model.Utilisateur;

import io.realm.RealmList;

/** Declarations for the tests: days counted from today, the logged-in user, the stand-in's data. */
public final class Declarations {

    private static int created;

    private Declarations() {
    }

    /** Noon of today plus the given number of days. */
    public static Date day(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    public static Utilisateur user(long id) {
        Utilisateur u = new Utilisateur();
        u.setId(id);
        u.setLogin("user" + id);
        u.setNom("Nom" + id);
        return u;
    }

    /** Stores the user as AuthManager does after a successful login, and makes it the current one. */
    public static void login(long id) {
        AuthManager.loginUser(Device.context(), user(id));
    }

    /**
     * A declaration as the converter gives it from the server: one transport, a free boat, created
     * after the previous one.
     */
    public static DeclarationVeli decla(String numero, long userId, int depart, int dechargement, String statut) {
        DeclarationVeli d = new DeclarationVeli();
        d.setNumeroVoyage(numero);
        d.setDeclarant(user(userId));
        d.setDateDepart(day(depart));
        d.setDateDeDechargement(day(dechargement));
        d.setDateCreation(new Date(System.currentTimeMillis() + 1000L * ++created));
        d.setMatriculeLibre("M" + numero);
        d.setDeviseLibre("D" + numero);
        d.setStatut(statut);
        Transport t = new Transport();
        Marchandise m = new Marchandise();
        m.setId("0110");
        Quai q = new Quai();
        q.setId("GNV01");
        t.setMarchandise(m);
        t.setQuaiDepart(q);
        t.setQuaiArrivee(q);
        t.setTonnage(10);
        RealmList<Transport> transports = new RealmList<>();
        transports.add(t);
        d.setTransports(transports);
        return d;
    }

    /**
     * Stores a declaration of the user on the stand-in server (its first boat), created the given
     * minutes ago, and returns its voyage number.
     */
    public static String onServer(long userId, int depart, int dechargement, String statut, int minutesAgo) {
        WebServiceStub server = VeliTestRunner.server();
        ObjectNode node = server.newDeclaration(userId, day(depart), day(dechargement));
        node.put("dateCreation", System.currentTimeMillis() - minutesAgo * 60000L);
        if (statut != null) {
            node.put("statut", statut);
        }
        return server.addDeclaration(node).get("numeroVoyage").asText();
    }
}
