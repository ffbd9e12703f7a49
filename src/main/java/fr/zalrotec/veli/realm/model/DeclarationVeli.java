/*
 * Persists one declaration as a Realm object: a voyage number, departure and unloading dates,
 * links to a Bateau, a TiersPayant and a declaring Utilisateur, a list of Transport records,
 * free-text fields and four boolean flags. Every getter and setter reads or writes one field with
 * no checks, so validation, status changes and timestamps are left to callers. When Realm manages
 * an instance, its setters must run inside a write transaction, as for any RealmObject.
 */
package fr.zalrotec.veli.realm.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class DeclarationVeli extends RealmObject {

    /**
     * Nothing here generates the id, so callers must set it before storing the object. Saving a
     * second object under the same id either fails or replaces the first, depending on the Realm
     * call used.
     */
    @PrimaryKey
    private String id;

    private String numeroVoyage;
    private Date dateDepart;
    private Date dateDeDechargement;
    /**
     * A single link to another Realm object; null means no Bateau is attached.
     */
    private Bateau bateau;
    private String matriculeLibre;
    private String deviseLibre;
    /**
     * Any string is accepted, so the allowed statuses are decided outside this class.
     */
    private String statut;
    private String statutTiersPayant;
    private TiersPayant tiersPayant;
    private String commentaireTiersPayant;
    private String commentaireItineraire;
    private Utilisateur declarant;
    /**
     * Neither timestamp is filled in automatically, since no setter touches dateCreation or
     * dateModification; callers must stamp both.
     */
    private Date dateCreation;
    private Date dateModification;
    /**
     * A to-many link that stays null on a new unmanaged instance until setTransports is called, so
     * callers should check for null before adding.
     */
    private RealmList<Transport> transports;
    /**
     * These four flags start false, and only callers change them through their setters.
     */
    private boolean modifDdepart;
    private boolean modifDdecharg;
    private boolean modifBateau;
    private boolean modifAobs;
    private String eniLibre ;


    /**
     * Realm needs this public no-argument constructor to build instances. The four assignments
     * repeat Java's default for boolean fields, so a new declaration starts with every flag
     * cleared either way.
     */
    public DeclarationVeli() {
        super();
        this.modifDdepart = false;
        this.modifDdecharg = false;
        this.modifBateau = false;
        this.modifAobs = false;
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

    public String getStatut() {
        return statut;
    }

    public void setStatut(String statut) {
        this.statut = statut;
    }

    public String getStatutTiersPayant() {
        return statutTiersPayant;
    }

    public void setStatutTiersPayant(String statutTiersPayant) {
        this.statutTiersPayant = statutTiersPayant;
    }

    public TiersPayant getTiersPayant() {
        return tiersPayant;
    }

    public void setTiersPayant(TiersPayant tiersPayant) {
        this.tiersPayant = tiersPayant;
    }

    public String getCommentaireTiersPayant() {
        return commentaireTiersPayant;
    }

    public void setCommentaireTiersPayant(String commentaireTiersPayant) {
        this.commentaireTiersPayant = commentaireTiersPayant;
    }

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

    public void setTransports(RealmList<Transport> transports) {
        this.transports = transports;
    }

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

    public String getEniLibre() {
        return eniLibre;
    }

    public void setEniLibre(String eniLibre) {
        this.eniLibre = eniLibre;
    }
}
