/*
 * Realm entity keyed by id that holds one declaration record: numeroVoyage, departure and
 * unloading dates, a linked Bateau, the free-text fields matriculeLibre and deviseLibre, the
 * statut and statutTiersPayant strings, a linked TiersPayant, two comment strings, the declaring
 * Utilisateur, creation and modification dates, and a list of Transport. The accessors only read
 * and write fields, with no validation or derived values, so any rule linking these fields must be
 * kept by the code that fills them.
 */
package fr.zalrotec.veli.realm.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Declaration extends RealmObject {

    /**
     * Primary key, so two Declaration objects with the same id are one record in Realm.
     */
    @PrimaryKey
    private String id;
    private String numeroVoyage;
    private Date dateDepart;
    private Date dateDeDechargement;
    /**
     * A link to a Bateau object; matriculeLibre and deviseLibre below are separate strings that
     * this class does not tie to it.
     */
    private Bateau bateau;
    private String matriculeLibre;
    private String deviseLibre;
    /**
     * Both statut fields are free strings; no set of allowed values is enforced here.
     */
    private String statut;
    private String statutTiersPayant;
    private TiersPayant tiersPayant;
    private String commentaireTiersPayant;
    private String commentaireItineraire;
    private Utilisateur declarant;
    private Date dateCreation;
    private Date dateModification;
    /**
     * To-many link to Transport objects, kept in order as a RealmList.
     */
    private RealmList<Transport> transports;

    /**
     * A no-argument constructor is required by Realm to create instances.
     */
    public Declaration() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumeroVoyage() {
        return numeroVoyage;
    }

    public void setNumeroVoyage(String numeroVoyage) {
        this.numeroVoyage = numeroVoyage;
    }

    public Date getDateDepart() {
        return dateDepart;
    }

    public void setDateDepart(Date dateDepart) {
        this.dateDepart = dateDepart;
    }

    public Date getDateDeDechargement() {
        return dateDeDechargement;
    }

    public void setDateDeDechargement(Date dateDeDechargement) {
        this.dateDeDechargement = dateDeDechargement;
    }

    public Bateau getBateau() {
        return bateau;
    }

    public void setBateau(Bateau bateau) {
        this.bateau = bateau;
    }

    public String getMatriculeLibre() {
        return matriculeLibre;
    }

    public void setMatriculeLibre(String matriculeLibre) {
        this.matriculeLibre = matriculeLibre;
    }

    public String getDeviseLibre() {
        return deviseLibre;
    }

    public void setDeviseLibre(String deviseLibre) {
        this.deviseLibre = deviseLibre;
    }

    public String getStatut() { return statut; }

    public void setStatut(String statut) { this.statut = statut; }

    public String getStatutTiersPayant() { return statutTiersPayant; }

    public void setStatutTiersPayant(String statutTiersPayant) { this.statutTiersPayant = statutTiersPayant; }

    public TiersPayant getTiersPayant() { return tiersPayant; }

    public void setTiersPayant (TiersPayant tiersPayant) { this.tiersPayant = tiersPayant; }

    public String getCommentaireTiersPayant() { return commentaireTiersPayant; }

    public void setCommentaireTiersPayant(String commentaireTiersPayant) { this.commentaireTiersPayant = commentaireTiersPayant; }

    public String getCommentaireItineraire() {
        return commentaireItineraire;
    }

    public void setCommentaireItineraire(String commentaireItineraire) {
        this.commentaireItineraire = commentaireItineraire;
    }

    public Utilisateur getDeclarant() {
        return declarant;
    }

    public void setDeclarant(Utilisateur declarant) {
        this.declarant = declarant;
    }

    public Date getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(Date dateCreation) {
        this.dateCreation = dateCreation;
    }

    public Date getDateModification() {
        return dateModification;
    }

    public void setDateModification(Date dateModification) {
        this.dateModification = dateModification;
    }

    public RealmList<Transport> getTransports() {
        return transports;
    }

    /**
     * Replaces the whole list reference rather than adding to it.
     */
    public void setTransports(RealmList<Transport> transports) {
        this.transports = transports;
    }

}
