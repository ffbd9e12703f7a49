package fr.zalrotec.veli.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped, so extra fields sent for a tiers payant do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TtiersPayantDto {

    private long identifiant;
    private String nom;

    /**
     * @return the identifiant
     */
    public long getIdentifiant() {
        return identifiant;
    }

    /**
     * @param identifiant the identifiant to set
     */
    public void setIdentifiant(long identifiant) {
        this.identifiant = identifiant;
    }

    /**
     * @return the nom
     */
    public String getNom() {
        return nom;
    }

    /**
     * @param nom the nom to set
     */
    public void setNom(String nom) {
        this.nom = nom;
    }
}
