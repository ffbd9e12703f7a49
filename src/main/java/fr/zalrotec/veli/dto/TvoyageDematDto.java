package fr.zalrotec.veli.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * Unknown JSON properties are skipped, so extra fields in a voyage payload do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TvoyageDematDto {

    private String id;
    /**
     * The voyage number is kept as a String here. Any format the server sends is accepted
     * unchanged.
     */
    private String numeroVoyage;
    private Date dateDepart;
    private TpersonneDto declarant;
    private Date dateDeDechargement;
    /**
     * The boat reference sits beside the free-text matricule and devise fields. All three are
     * stored independently, and any of them may be null.
     */
    private TrefBateaumDematDto bateau;
    private String matriculeLibre;
    private String deviseLibre;
    /**
     * Both status fields are plain Strings. No set of allowed values is enforced in this class.
     */
    private String statut;
    private String statutTiersPayant;
    private TtiersPayantDto tiersPayant;
    private String commentaireTiersPayant;
    private String commentaireItineraire;
    /**
     * Date is mutable. The getters return the stored instance, so changes made by a caller affect
     * this object.
     */
    private Date dateCreation;
    private Date dateModification;
    /**
     * The setter keeps the list reference as given. The list is null when the property is absent,
     * not empty.
     */
    private List<TtransportDto> transports;
    /**
     * These primitive flags default to false when absent from the JSON, so an absent flag cannot
     * be told apart from false.
     */
    private boolean modifDdepart;
    private boolean modifDdecharg;
    private boolean modifBateau;
    private boolean modifAobs;
    /**
     * The identifier is stored as a plain String, and its format is not checked here.
     */
    private String uuidIdentifier;
    private String eniLibre;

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
     * @return the numeroVoyage
     */
    public String getNumeroVoyage() {
        return numeroVoyage;
    }

    /**
     * @param numeroVoyage the numeroVoyage to set
     */
    public void setNumeroVoyage(String numeroVoyage) {
        this.numeroVoyage = numeroVoyage;
    }

    /**
     * @return the dateDepart
     */
    public Date getDateDepart() {
        return dateDepart;
    }

    /**
     * @param dateDepart the dateDepart to set
     */
    public void setDateDepart(Date dateDepart) {
        this.dateDepart = dateDepart;
    }

    /**
     * @return the dateDeDechargement
     */
    public Date getDateDeDechargement() {
        return dateDeDechargement;
    }

    /**
     * @param dateDeDechargement the dateDeDechargement to set
     */
    public void setDateDeDechargement(Date dateDeDechargement) {
        this.dateDeDechargement = dateDeDechargement;
    }

    /**
     * @return the bateau
     */
    public TrefBateaumDematDto getBateau() {
        return bateau;
    }

    /**
     * @param bateau the bateau to set
     */
    public void setBateau(TrefBateaumDematDto bateau) {
        this.bateau = bateau;
    }

    /**
     * @return the matriculeLibre
     */
    public String getMatriculeLibre() {
        return matriculeLibre;
    }

    /**
     * @param matriculeLibre the matriculeLibre to set
     */
    public void setMatriculeLibre(String matriculeLibre) {
        this.matriculeLibre = matriculeLibre;
    }

    /**
     * @return the deviseLibre
     */
    public String getDeviseLibre() {
        return deviseLibre;
    }

    /**
     * @param deviseLibre the deviseLibre to set
     */
    public void setDeviseLibre(String deviseLibre) {
        this.deviseLibre = deviseLibre;
    }

    /**
     * @return the statut
     */
    public String getStatut() {
        return statut;
    }

    /**
     * @param statut the statut to set
     */
    public void setStatut(String statut) {
        this.statut = statut;
    }

    /**
     * @return the statutTiersPayant
     */
    public String getStatutTiersPayant() {
        return statutTiersPayant;
    }

    /**
     * @param statutTiersPayant the statutTiersPayant to set
     */
    public void setStatutTiersPayant(String statutTiersPayant) {
        this.statutTiersPayant = statutTiersPayant;
    }

    /**
     * @return the tiersPayant
     */
    public TtiersPayantDto getTiersPayant() {
        return tiersPayant;
    }

    /**
     * @param tiersPayant the tiersPayant to set
     */
    public void setTiersPayant(TtiersPayantDto tiersPayant) {
        this.tiersPayant = tiersPayant;
    }

    /**
     * @return the commentaireTiersPayant
     */
    public String getCommentaireTiersPayant() {
        return commentaireTiersPayant;
    }

    /**
     * @param commentaireTiersPayant the commentaireTiersPayant to set
     */
    public void setCommentaireTiersPayant(String commentaireTiersPayant) {
        this.commentaireTiersPayant = commentaireTiersPayant;
    }

    /**
     * @return the commentaireItineraire
     */
    public String getCommentaireItineraire() {
        return commentaireItineraire;
    }

    /**
     * @param commentaireItineraire the commentaireItineraire to set
     */
    public void setCommentaireItineraire(String commentaireItineraire) {
        this.commentaireItineraire = commentaireItineraire;
    }

    /**
     * @return the declarant
     */
    public TpersonneDto getDeclarant() {
        return declarant;
    }

    /**
     * @param declarant the declarant to set
     */
    public void setDeclarant(TpersonneDto declarant) {
        this.declarant = declarant;
    }

    /**
     * @return the dateCreation
     */
    public Date getDateCreation() {
        return dateCreation;
    }

    /**
     * @param dateCreation the dateCreation to set
     */
    public void setDateCreation(Date dateCreation) {
        this.dateCreation = dateCreation;
    }

    /**
     * @return the dateModification
     */
    public Date getDateModification() {
        return dateModification;
    }

    /**
     * @param dateModification the dateModification to set
     */
    public void setDateModification(Date dateModification) {
        this.dateModification = dateModification;
    }

    /**
     * @return the transports
     */
    public List<TtransportDto> getTransports() {
        return transports;
    }

    /**
     * @param transports the transports to set
     */
    public void setTransports(List<TtransportDto> transports) {
        this.transports = transports;
    }


    /**
     * These accessors follow the bean naming convention, so Jackson binds them to the properties
     * modifDdepart, modifDdecharg, modifBateau and modifAobs.
     */
    public boolean isModifDdepart() {
        return modifDdepart;
    }
    public void setModifDdepart(boolean modifDdepart) {
        this.modifDdepart = modifDdepart;
    }
    public boolean isModifDdecharg() {
        return modifDdecharg;
    }
    public void setModifDdecharg(boolean modifDdecharg) {
        this.modifDdecharg = modifDdecharg;
    }
    public boolean isModifBateau() {
        return modifBateau;
    }
    public void setModifBateau(boolean modifBateau) {
        this.modifBateau = modifBateau;
    }
    public boolean isModifAobs() {
        return modifAobs;
    }
    public void setModifAobs(boolean modifAobs) {
        this.modifAobs = modifAobs;
    }
    /**
     * @return the uuidIdentifier
     */
    public String getUuidIdentifier() {
        return uuidIdentifier;
    }
    /**
     * @param uuidIdentifier the uuidIdentifier to set
     */
    public void setUuidIdentifier(String uuidIdentifier) {
        this.uuidIdentifier = uuidIdentifier;
    }
    /**
     * @return the eniLibre
     */
    public String getEniLibre() {
        return eniLibre;
    }
    /**
     * @param eniLibre the eniLibre to set
     */
    public void setEniLibre(String eniLibre) {
        this.eniLibre = eniLibre;
    }
}
