/*
 * Utilisateur is a Realm-persisted record with a long primary key, name and civil-title fields,
 * and login and motDePasse strings. It also holds two RealmList links, one to TiersPayant and one
 * to Bateau objects. Its accessors read or replace single fields without checks.
 */
package fr.zalrotec.veli.realm.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Utilisateur extends RealmObject {

    /**
     * A long primary key starts at 0 on a new object, so two objects whose id is never set share
     * the same key value.
     */
    @PrimaryKey
    private long id;
    private String nom;
    private String login;
    private String motDePasse;
    /**
     * Both lists stay null on a newly constructed object until a setter supplies one. Each setter
     * replaces the whole list rather than adding to it.
     */
    private RealmList<TiersPayant> tiersPayants;
    private RealmList<Bateau> bateaux;
    private String titreCivil;
    private String prenom;

    public Utilisateur() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getMotDePasse() {
        return motDePasse;
    }

    public void setMotDePasse(String motDePasse) {
        this.motDePasse = motDePasse;
    }

    public RealmList<TiersPayant> getTiersPayants() {
        return tiersPayants;
    }

    public void setTiersPayants(RealmList<TiersPayant> tiersPayants) {
        this.tiersPayants = tiersPayants;
    }

    public RealmList<Bateau> getBateaux() {
        return bateaux;
    }

    public void setBateaux(RealmList<Bateau> bateaux) {
        this.bateaux = bateaux;
    }

    public String getTitreCivil() {
        return titreCivil;
    }

    public void setTitreCivil(String titreCivil) {
        this.titreCivil = titreCivil;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

}
