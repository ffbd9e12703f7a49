/*
 * Stores one third-party payer as a Realm object keyed by a long identifiant, with a name and a
 * boxed active flag; toString builds its display label.
 */
package fr.zalrotec.veli.realm.model;

import fr.zalrotec.veli.utils.Constantes;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TiersPayant extends RealmObject {
    @PrimaryKey
    private long identifiant;
    private String nom;
    private Boolean actif;
    public TiersPayant() {
        super();
        // New payers start active, but because the flag is a Boolean it can still be set to null.
        actif = true;
    }

    public long getIdentifiant() {
        return identifiant;
    }

    public void setIdentifiant(long identifiant) {
        this.identifiant = identifiant;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public Boolean getActif() {
        return actif;
    }

    public void setActif(Boolean actif) {
        this.actif = actif;
    }

    @Override
    public String toString() {
        // Both constants are compared numerically after unboxing, and for those two ids only the
        // name is shown. Otherwise id 42 with nom "Nord" gives "42 - Nord".
        if(identifiant == new Long(Constantes.ID_AUTRE_SPINNER) || identifiant == new Long(Constantes.ID_CHAMP_VIDE_SPINNER)){
            return nom;
        }
        return identifiant + " - " +nom;
    }
}
