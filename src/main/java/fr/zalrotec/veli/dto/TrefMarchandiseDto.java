package fr.zalrotec.veli.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped, so extra fields sent for a marchandise do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrefMarchandiseDto {

    private String id;
    private String libelle;
    private boolean conteneur;
    private String actif;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the libelle
     */
    public String getLibelle() {
        return libelle;
    }

    /**
     * @param libelle the libelle to set
     */
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /**
     * @return the conteneur
     */
    public boolean isConteneur() {
        return conteneur;
    }

    /**
     * @param conteneur the conteneur to set
     */
    public void setConteneur(boolean conteneur) {
        this.conteneur = conteneur;
    }

    /**
     * @return the actif
     */
    public String getActif() {
        return actif;
    }

    /**
     * @param actif the actif to set
     */
    public void setActif(String actif) {
        this.actif = actif;
    }
}
