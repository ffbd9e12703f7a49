package fr.zalrotec.veli.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON properties are skipped, so extra fields sent for a person do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TpersonneDto {

    private long id;
    private String nom;
    private String prenom;
    private String login;
    private String motDePasse;
    private String titreCivil;
    private List<TtiersPayantDto> tiersPayants;
    private List<TrefBateaumDematDto> bateaux;

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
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

    /**
     * @return the prenom
     */
    public String getPrenom() {
        return prenom;
    }

    /**
     * @param prenom the prenom to set
     */
    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    /**
     * @return the login
     */
    public String getLogin() {
        return login;
    }

    /**
     * @param login the login to set
     */
    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * @return the motDePasse
     */
    public String getMotDePasse() {
        return motDePasse;
    }

    /**
     * @param motDePasse the motDePasse to set
     */
    public void setMotDePasse(String motDePasse) {
        this.motDePasse = motDePasse;
    }

    /**
     * @return the titreCivil
     */
    public String getTitreCivil() {
        return titreCivil;
    }

    /**
     * @param titreCivil the titreCivil to set
     */
    public void setTitreCivil(String titreCivil) {
        this.titreCivil = titreCivil;
    }

    /**
     * @return the tiersPayants
     */
    public List<TtiersPayantDto> getTiersPayants() {
        return tiersPayants;
    }

    /**
     * @param tiersPayants the tiersPayants to set
     */
    public void setTiersPayants(List<TtiersPayantDto> tiersPayants) {
        this.tiersPayants = tiersPayants;
    }

    /**
     * @return the bateaux
     */
    public List<TrefBateaumDematDto> getBateaux() {
        return bateaux;
    }

    /**
     * @param bateaux the bateaux to set
     */
    public void setBateaux(List<TrefBateaumDematDto> bateaux) {
        this.bateaux = bateaux;
    }
}
