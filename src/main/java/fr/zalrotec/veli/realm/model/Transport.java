/*
 * Transport is a Realm-persisted record linking a Marchandise, a departure Quai and an arrival
 * Quai, an integer tonnage and count, and a sender and a recipient. Each party is held both as a
 * Usager reference and as free text. It also keeps creation and modification dates and nine
 * boolean modif flags. Every accessor reads or writes exactly one field, with no checks and no
 * cross-field logic. Any pairing between a value and its flag, or between the Usager and free-text
 * forms, is left to the calling code.
 */
package fr.zalrotec.veli.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Transport extends RealmObject {

    /**
     * Primary key, so within a Realm each stored Transport needs a distinct id. The class never
     * generates one, and it stays null until setId is called.
     */
    @PrimaryKey
    private String id;
    /**
     * numero is a separate int from the primary key, and no uniqueness is enforced on it here.
     */
    private int numero;
    private Marchandise marchandise;
    private Quai quaiDepart;
    private Quai quaiArrivee;
    private int tonnage;
    private int nombre;
    /**
     * Sender and recipient each exist in two forms, a linked Usager and a free-text string.
     * Nothing here stops both forms, or neither, from being set.
     */
    private Usager expediteur;
    private Usager destinataire;
    private String expediteurLibre;
    private String destinataireLibre;
    /**
     * Dates are stored exactly as given and no setter stamps them, so dateModification changes
     * only when setDateModification is called.
     */
    private Date dateCreation;
    private Date dateModification;
    /**
     * Each modif flag is independent of the field it seems to track. For example, setTonnage(12)
     * leaves modifTonnage false, so any code that relies on a flag must set it itself.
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
     * Public no-argument constructor, as Realm requires for model classes. It leaves every
     * reference and date null and every int at zero, and Java already starts the boolean flags at
     * false before the explicit assignments below.
     */
    public Transport() {
        super();

        // Initialisation :
        this.modifTonnage = false;
        this.modifNbre = false;
        this.modifMarchandise = false;
        this.modifQuai = false;
        this.modifQuaiRef = false;
        this.modifUsagerCharg = false;
        this.modifUsagerDecharg = false;
        this.modifUsagerChargLibre = false;
        this.modifUsagerDechargLibre = false;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public Marchandise getMarchandise() {
        return marchandise;
    }

    public void setMarchandise(Marchandise marchandise) {
        this.marchandise = marchandise;
    }

    public Quai getQuaiDepart() {
        return quaiDepart;
    }

    public void setQuaiDepart(Quai quaiDepart) {
        this.quaiDepart = quaiDepart;
    }

    public Quai getQuaiArrivee() {
        return quaiArrivee;
    }

    public void setQuaiArrivee(Quai quaiArrivee) {
        this.quaiArrivee = quaiArrivee;
    }

    public int getTonnage() {
        return tonnage;
    }

    /**
     * Accepts any int, including zero or negative values; setNombre below behaves the same way,
     * with no range check.
     */
    public void setTonnage(int tonnage) {
        this.tonnage = tonnage;
    }

    public int getNombre() {
        return nombre;
    }

    public void setNombre(int nombre) {
        this.nombre = nombre;
    }

    public Usager getExpediteur() {
        return expediteur;
    }

    public void setExpediteur(Usager expediteur) {
        this.expediteur = expediteur;
    }

    public Usager getDestinataire() {
        return destinataire;
    }

    public void setDestinataire(Usager destinataire) {
        this.destinataire = destinataire;
    }

    public String getExpediteurLibre() {
        return expediteurLibre;
    }

    /**
     * Free-text sender, stored independently of expediteur, so setting one does not clear the
     * other.
     */
    public void setExpediteurLibre(String expediteurLibre) {
        this.expediteurLibre = expediteurLibre;
    }

    public String getDestinataireLibre() {
        return destinataireLibre;
    }

    public void setDestinataireLibre(String destinataireLibre) {
        this.destinataireLibre = destinataireLibre;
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

    public boolean isModifTonnage() {
        return modifTonnage;
    }

    public void setModifTonnage(boolean modifTonnage) {
        this.modifTonnage = modifTonnage;
    }

    public boolean isModifNbre() {
        return modifNbre;
    }

    public void setModifNbre(boolean modifNbre) {
        this.modifNbre = modifNbre;
    }

    public boolean isModifMarchandise() {
        return modifMarchandise;
    }

    public void setModifMarchandise(boolean modifMarchandise) {
        this.modifMarchandise = modifMarchandise;
    }

    public boolean isModifQuai() {
        return modifQuai;
    }

    public void setModifQuai(boolean modifQuai) {
        this.modifQuai = modifQuai;
    }

    public boolean isModifQuaiRef() {
        return modifQuaiRef;
    }

    public void setModifQuaiRef(boolean modifQuaiRef) {
        this.modifQuaiRef = modifQuaiRef;
    }

    public boolean isModifUsagerCharg() {
        return modifUsagerCharg;
    }

    public void setModifUsagerCharg(boolean modifUsagerCharg) {
        this.modifUsagerCharg = modifUsagerCharg;
    }

    public boolean isModifUsagerDecharg() {
        return modifUsagerDecharg;
    }

    public void setModifUsagerDecharg(boolean modifUsagerDecharg) {
        this.modifUsagerDecharg = modifUsagerDecharg;
    }

    public boolean isModifUsagerChargLibre() {
        return modifUsagerChargLibre;
    }

    public void setModifUsagerChargLibre(boolean modifUsagerChargLibre) {
        this.modifUsagerChargLibre = modifUsagerChargLibre;
    }

    public boolean isModifUsagerDechargLibre() {
        return modifUsagerDechargLibre;
    }

    public void setModifUsagerDechargLibre(boolean modifUsagerDechargLibre) {
        this.modifUsagerDechargLibre = modifUsagerDechargLibre;
    }

}
