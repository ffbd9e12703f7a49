/*
 * Usager is a Realm-persisted record holding a string primary key and a libelle.
 */
package fr.zalrotec.veli.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Usager extends RealmObject {

    @PrimaryKey
    private String id;
    private String libelle;

    public Usager() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /**
     * Returns the libelle itself, so string conversion shows the label, or null when it is unset.
     */
    @Override
    public String toString() {
        return this.libelle;
    }

}
