package fr.zalrotec.veli.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Unknown JSON properties are skipped, so new server fields do not break deserialization of a
 * transport.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TtransportDto {

    private String id;
    /**
     * These amounts are null when absent. Compare them with compareTo rather than equals, because
     * BigDecimal.equals also compares scale: 2.0 and 2.00 are not equal under equals but compare
     * as 0.
     */
    private BigDecimal numero;
    private TrefMarchandiseDto marchandise;
    /**
     * Departure and arrival quays share one type. Each one is a separate object, and either can be
     * null.
     */
    private TrefQuaiDto quaiDepart;
    private TrefQuaiDto quaiArrivee;
    private BigDecimal tonnage;
    private BigDecimal nombre;
    /**
     * Shipper and consignee each exist in two forms: a structured user and a free-text string.
     * This class stores all four independently and does not enforce a choice between them.
     */
    private TusagerDto expediteur;
    private TusagerDto destinataire;
    private String expediteurLibre;
    private String destinataireLibre;
    /**
     * Date is mutable. The getters return the stored instance itself, so a caller that changes the
     * returned Date changes this object.
     */
    private Date dateCreation;
    private Date dateModification;
    /**
     * The modification flags are primitive booleans. They default to false when absent from the
     * JSON, so "not sent" and "false" cannot be told apart.
     */
    private boolean modifTonnage;
    private boolean modifNbre;
    private boolean modifMarchandise;
    private boolean modifQuai;
    private boolean modifQuaiRef;
    private boolean modifUsagerCharg;
    private boolean modifUsagerDecharg;
    private boolean modifUsagerChargLibre;
    private boolean modifUsagerDechargLibre;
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
     * @return the numero
     */
    public BigDecimal getNumero() {
        return numero;
    }
    /**
     * @param numero the numero to set
     */
    public void setNumero(BigDecimal numero) {
        this.numero = numero;
    }


    /**
     * @return the marchandise
     */
    public TrefMarchandiseDto getMarchandise() {
        return marchandise;
    }
    /**
     * @param marchandise the marchandise to set
     */
    public void setMarchandise(TrefMarchandiseDto marchandise) {
        this.marchandise = marchandise;
    }
    /**
     * @return the quaiDepart
     */
    public TrefQuaiDto getQuaiDepart() {
        return quaiDepart;
    }
    /**
     * @param quaiDepart the quaiDepart to set
     */
    public void setQuaiDepart(TrefQuaiDto quaiDepart) {
        this.quaiDepart = quaiDepart;
    }
    /**
     * @return the quaiArrivee
     */
    public TrefQuaiDto getQuaiArrivee() {
        return quaiArrivee;
    }
    /**
     * @param quaiArrivee the quaiArrivee to set
     */
    public void setQuaiArrivee(TrefQuaiDto quaiArrivee) {
        this.quaiArrivee = quaiArrivee;
    }
    /**
     * @return the tonnage
     */
    public BigDecimal getTonnage() {
        return tonnage;
    }
    /**
     * @param tonnage the tonnage to set
     */
    public void setTonnage(BigDecimal tonnage) {
        this.tonnage = tonnage;
    }
    /**
     * @return the nombre
     */
    public BigDecimal getNombre() {
        return nombre;
    }
    /**
     * @param nombre the nombre to set
     */
    public void setNombre(BigDecimal nombre) {
        this.nombre = nombre;
    }
    /**
     * @return the expediteur
     */
    public TusagerDto getExpediteur() {
        return expediteur;
    }
    /**
     * @param expediteur the expediteur to set
     */
    public void setExpediteur(TusagerDto expediteur) {
        this.expediteur = expediteur;
    }
    /**
     * @return the destinataire
     */
    public TusagerDto getDestinataire() {
        return destinataire;
    }
    /**
     * @param destinataire the destinataire to set
     */
    public void setDestinataire(TusagerDto destinataire) {
        this.destinataire = destinataire;
    }
    /**
     * @return the expediteurLibre
     */
    public String getExpediteurLibre() {
        return expediteurLibre;
    }
    /**
     * @param expediteurLibre the expediteurLibre to set
     */
    public void setExpediteurLibre(String expediteurLibre) {
        this.expediteurLibre = expediteurLibre;
    }
    /**
     * @return the destinataireLibre
     */
    public String getDestinataireLibre() {
        return destinataireLibre;
    }
    /**
     * @param destinataireLibre the destinataireLibre to set
     */
    public void setDestinataireLibre(String destinataireLibre) {
        this.destinataireLibre = destinataireLibre;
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
     * @return the modifTonnage
     */
    public boolean isModifTonnage() {
        return modifTonnage;
    }
    /**
     * @param modifTonnage the modifTonnage to set
     */
    public void setModifTonnage(boolean modifTonnage) {
        this.modifTonnage = modifTonnage;
    }
    /**
     * @return the modifNbre
     */
    public boolean isModifNbre() {
        return modifNbre;
    }
    /**
     * @param modifNbre the modifNbre to set
     */
    public void setModifNbre(boolean modifNbre) {
        this.modifNbre = modifNbre;
    }
    /**
     * @return the modifMarchandise
     */
    public boolean isModifMarchandise() {
        return modifMarchandise;
    }
    /**
     * @param modifMarchandise the modifMarchandise to set
     */
    public void setModifMarchandise(boolean modifMarchandise) {
        this.modifMarchandise = modifMarchandise;
    }
    /**
     * @return the modifQuai
     */
    public boolean isModifQuai() {
        return modifQuai;
    }
    /**
     * @param modifQuai the modifQuai to set
     */
    public void setModifQuai(boolean modifQuai) {
        this.modifQuai = modifQuai;
    }
    /**
     * @return the modifQuaiRef
     */
    public boolean isModifQuaiRef() {
        return modifQuaiRef;
    }
    /**
     * @param modifQuaiRef the modifQuaiRef to set
     */
    public void setModifQuaiRef(boolean modifQuaiRef) {
        this.modifQuaiRef = modifQuaiRef;
    }
    /**
     * @return the modifUsagerCharg
     */
    public boolean isModifUsagerCharg() {
        return modifUsagerCharg;
    }
    /**
     * @param modifUsagerCharg the modifUsagerCharg to set
     */
    public void setModifUsagerCharg(boolean modifUsagerCharg) {
        this.modifUsagerCharg = modifUsagerCharg;
    }
    /**
     * @return the modifUsagerDecharg
     */
    public boolean isModifUsagerDecharg() {
        return modifUsagerDecharg;
    }
    /**
     * @param modifUsagerDecharg the modifUsagerDecharg to set
     */
    public void setModifUsagerDecharg(boolean modifUsagerDecharg) {
        this.modifUsagerDecharg = modifUsagerDecharg;
    }
    /**
     * @return the modifUsagerChargLibre
     */
    public boolean isModifUsagerChargLibre() {
        return modifUsagerChargLibre;
    }
    /**
     * @param modifUsagerChargLibre the modifUsagerChargLibre to set
     */
    public void setModifUsagerChargLibre(boolean modifUsagerChargLibre) {
        this.modifUsagerChargLibre = modifUsagerChargLibre;
    }
    /**
     * @return the modifUsagerDechargLibre
     */
    public boolean isModifUsagerDechargLibre() {
        return modifUsagerDechargLibre;
    }
    /**
     * @param modifUsagerDechargLibre the modifUsagerDechargLibre to set
     */
    public void setModifUsagerDechargLibre(boolean modifUsagerDechargLibre) {
        this.modifUsagerDechargLibre = modifUsagerDechargLibre;
    }

}
