/*
 * Stores one goods type as a Realm object with a label, a container flag and an activity value,
 * and can be passed wherever AutoCompleteModel is expected; accessors are plain field reads and
 * writes.
 */
package fr.zalrotec.veli.realm.model;

import fr.zalrotec.veli.realm.utils.AutoCompleteModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Marchandise extends RealmObject implements AutoCompleteModel {
    @PrimaryKey
    private String id;
    private String libelle;
    private boolean conteneur;
    /**
     * Kept as a String rather than a boolean, so callers compare its text; no value is enforced
     * here.
     */
    private String actif;

    public Marchandise() {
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

    public boolean isConteneur() {
        return conteneur;
    }

    public void setConteneur(boolean conteneur) {
        this.conteneur = conteneur;
    }

    public String getActif() {
        return actif;
    }

    public void setActif(String actif) {
        this.actif = actif;
    }
}
