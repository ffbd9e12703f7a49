/*
 * Stores one quay as a Realm object with a label, a list of linked Usager records, a flag named
 * verifierUsager and an activity value, and can be passed wherever AutoCompleteModel is expected.
 * Its accessors only read and write fields.
 */
package fr.zalrotec.veli.realm.model;

import fr.zalrotec.veli.realm.utils.AutoCompleteModel;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Quai extends RealmObject implements AutoCompleteModel {

    @PrimaryKey
    private String id;
    private String libelle;
    private boolean verifierUsager;
    /**
     * Null on a new unmanaged instance until setUsagers is called.
     */
    private RealmList<Usager> usagers;
    private String actif;

    public Quai() {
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

    public boolean isVerifierUsager() {
        return verifierUsager;
    }

    public void setVerifierUsager(boolean verifierUsager) {
        this.verifierUsager = verifierUsager;
    }

    public RealmList<Usager> getUsagers() {
        return usagers;
    }

    public void setUsagers(RealmList<Usager> usagers) {
        this.usagers = usagers;
    }

    @Override
    public String toString() {
        // For id "Q1" and libelle "Nord" this gives "id: Q1 libelle:Nord", with no space after the
        // second colon; a null field prints as "null".
        return "id: " + this.getId() + " libelle:" + this.getLibelle();
    }

    public String getActif() {
        return actif;
    }

    public void setActif(String actif) {
        this.actif = actif;
    }
}
