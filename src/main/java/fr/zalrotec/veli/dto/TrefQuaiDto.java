package fr.zalrotec.veli.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON properties are skipped during deserialization, so extra fields sent by the server
 * do not make the parse fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrefQuaiDto {

    private String id;
    private String libelle;
    private char verifierUsager;
    private String actif;
    /**
     * The setter stores the list reference as given. It stays null when the property is absent.
     */
    private List<TusagerDto> usagers;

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
     * @return the verifierUsager
     */
    public char getVerifierUsager() {
        return verifierUsager;
    }

    /**
     * @param verifierUsager the verifierUsager to set
     */
    public void setVerifierUsager(char verifierUsager) {
        this.verifierUsager = verifierUsager;
    }

    /**
     * @return the usagers
     */
    public List<TusagerDto> getUsagers() {
        return usagers;
    }

    /**
     * @param usagers the usagers to set
     */
    public void setUsagers(List<TusagerDto> usagers) {
        this.usagers = usagers;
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
