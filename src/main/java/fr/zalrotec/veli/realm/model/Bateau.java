/*
 * Realm entity keyed by matricule that holds devise, eni and an actif flag, and builds its own
 * display label in toString.
 */
package fr.zalrotec.veli.realm.model;

import fr.zalrotec.veli.utils.Constantes;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Bateau extends RealmObject {

    @PrimaryKey
    private String matricule;
    private String devise;
    private String eni;
    private Boolean actif;

    /**
     * New objects start with actif set to true.
     */
    public Bateau() {
        this.setActif(true);
    }

    public String getMatricule() {
        return matricule;
    }

    public void setMatricule(String matricule) {
        this.matricule = matricule;
    }

    public String getDevise() {
        return devise;
    }

    public void setDevise(String devise) {
        this.devise = devise;
    }

    public String getENI() {
        return eni;
    }

    public void setENI(String eni) {
        this.eni = eni;
    }

    public Boolean getActif() {
        return actif;
    }

    public void setActif(Boolean actif) {
        this.actif = actif;
    }

    @Override
    public String toString() {
        // For the two placeholder ids from Constantes only devise is shown; otherwise matricule
        // "A1" and devise "X" give "A1 - X". matricule must be non-null here.
        if (matricule.equals(Constantes.ID_AUTRE_SPINNER) || matricule.equals(Constantes.ID_CHAMP_VIDE_SPINNER)){
            return devise;
        } else {
            return matricule + " - " + devise;
        }
    }

}
