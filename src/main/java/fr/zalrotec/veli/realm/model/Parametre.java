/*
 * Stores one named setting as a Realm object keyed by id, with four value slots of different
 * types: a float, a String, a Date and a long. Each accessor reads or writes one slot, and nothing
 * here ties the name to the slot in use.
 */
package fr.zalrotec.veli.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Parametre extends RealmObject {
    @PrimaryKey
    private String id;
    private String name;
    private float nombreValeur;
    private String chaineValeur;
    private Date dateValeur;
    /**
     * Unset numeric slots read as 0 and unset object slots as null, so a stored 0 cannot be told
     * apart from a value that was never set.
     */
    private long longValeur;

    public Parametre() {
    }

    public long getLongValeur() {
        return longValeur;
    }

    public void setLongValeur(long longValeur) {
        this.longValeur = longValeur;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getNombreValeur() {
        return nombreValeur;
    }

    public void setNombreValeur(float nombreValeur) {
        this.nombreValeur = nombreValeur;
    }

    public String getChaineValeur() {
        return chaineValeur;
    }

    public void setChaineValeur(String chaineValeur) {
        this.chaineValeur = chaineValeur;
    }

    public Date getDateValeur() {
        return dateValeur;
    }

    public void setDateValeur(Date dateValeur) {
        this.dateValeur = dateValeur;
    }
}
