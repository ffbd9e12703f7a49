package fr.zalrotec.veli.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Unknown JSON properties are skipped, so extra fields sent for a parameter do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrefParametersDto {

    private String id;
    private String name;
    private Float nombreValeur;
    private String chaineValue;
    private Date dateValeur;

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
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the nombreValeur
     */
    public Float getNombreValeur() {
        return nombreValeur;
    }

    /**
     * @param nombreValeur the nombreValeur to set
     */
    public void setNombreValeur(Float nombreValeur) {
        this.nombreValeur = nombreValeur;
    }

    /**
     * @return the chaineValue
     */
    public String getChaineValue() {
        return chaineValue;
    }

    /**
     * @param chaineValue the chaineValue to set
     */
    public void setChaineValue(String chaineValue) {
        this.chaineValue = chaineValue;
    }

    /**
     * @return the dateValeur
     */
    public Date getDateValeur() {
        return dateValeur;
    }

    /**
     * @param dateValeur the dateValeur to set
     */
    public void setDateValeur(Date dateValeur) {
        this.dateValeur = dateValeur;
    }
}
