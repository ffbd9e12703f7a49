package fr.zalrotec.veli.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped, so extra fields sent for a boat do not make deserialization
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrefBateaumDematDto {

    private String matricule;
    private String devise;
    private String eni;

    /**
     * @return the matricule
     */
    public String getMatricule() {
        return matricule;
    }

    /**
     * @param matricule the matricule to set
     */
    public void setMatricule(String matricule) {
        this.matricule = matricule;
    }

    /**
     * @return the devise
     */
    public String getDevise() {
        return devise;
    }

    /**
     * @param devise the devise to set
     */
    public void setDevise(String devise) {
        this.devise = devise;
    }

    /**
     * @return the eni
     */
    public String getEni() {
        return eni;
    }

    /**
     * @param eni the eni to set
     */
    public void setEni(String eni) {
        this.eni = eni;
    }
}
