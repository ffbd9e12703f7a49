package fr.zalrotec.veli.utils;

import android.content.Context;

import fr.zalrotec.veli.R;

/**
 * Gestion du statut des déclarations de voyage.
 */
public enum StatutVoyage {

    VALIDE (R.string.Valide, "R"),
    ANNULE (R.string.Annule, "C"),
    DEJA_VALIDE (R.string.declaration_statut_deja_valide, "DV"),
    PREVU (R.string.Prevu, "P"),
    A_VALIDER_PAR_TP (R.string.A_valider_par_TP, "T"),
    TP_A_IDENTIFIER (R.string.TP_a_identifier, "I"),
    VALIDE_PAR_TP (R.string.Valide_par_TP, "O"),
    REFUSE_PAR_TP (R.string.declaration_statut_refuse_par_tp, "K"),
    ATTENTE_ENVOI (R.string.declaration_statut_en_attente_envoi, "AE");

    /**
     * Identifiant de chaque statut.
     */
    private int resId;

    /**
     * Code pour la base de données.
     */
    private String dbAssoc;

    /**
     * Constructeur par défaut.
     *
     * @param resId Identifiant ressource de chaque statut.
     * @param dbAssoc Statut se rapportant à chaque statut.
     */
    StatutVoyage(int resId, String dbAssoc) {
        this.resId = resId;
        this.dbAssoc = dbAssoc;
    }

    /**
     * Identifiant depuis la base de données.
     *
     * @param databaseIdentifier Identifiant base de données.
     * @return Statut associée à l'identifiant base de données.
     */
    public static StatutVoyage fromDatabaseIdentifier(String databaseIdentifier) {
        // Exact, case-sensitive match on the stored code. A null argument or an unknown code such
        // as "X" returns null. Codes must stay unique, because the first match in declaration
        // order wins.
        for (StatutVoyage statut : StatutVoyage.values()) {
            if (statut.dbAssoc.equals(databaseIdentifier)) {
                return statut;
            }
        }
        return null;
    }

    /**
     * Récupère la ressource associée au statut.
     *
     * @param context Application.
     * @return Chaine de texte associée à la ressource.
     */
    public String toResourceString(Context context) {
        return context.getString(resId);
    }

    /**
     * Code du statut pour la base de données.
     *
     * @return Code base de données.
     */
    public String toDatabaseIdentifier() {
        return dbAssoc;
    }

    /**
     * Statut consultable.
     *
     * @return true si la déclaration de voyage est consultable.
     */
    public boolean isConsultable() {
        // DEJA_VALIDE is consultable like VALIDE, so both are excluded from modification.
        return (this == VALIDE || this == ANNULE || this == DEJA_VALIDE);
    }

    /**
     * Statut modifiable.
     *
     * @return true si la déclaration de voyage est modifiable.
     */
    public boolean isModifiable() {
        // Every status outside the three consultable ones is modifiable. That covers PREVU, the TP
        // statuses, ATTENTE_ENVOI and any status added later.
        return !isConsultable();
    }

    /**
     * Statut modifiable tiers payant.
     *
     * @return true si la déclaration de voyage est modifiable tiers payant.
     */
    public boolean isTiersPayantModifiable() {
        // Only ATTENTE_ENVOI allows tiers payant edits. It is also modifiable, since it is not
        // consultable.
        return this == ATTENTE_ENVOI;
    }

    /**
     * Statut valide par le tiers payant.
     *
     * @return true si la déclaration de voyage est valide par le tiers payant.
     */
    public boolean isValideParTP() {
        return (this == VALIDE_PAR_TP);
    }

    /**
     * Statut à valider par le tiers payant.
     *
     * @return true si la déclaration de voyage est à valider par le tiers payant.
     */
    public boolean isAValiderParTP() {
        return (this == A_VALIDER_PAR_TP);
    }

    /**
     * Statut refusé par le tiers payant.
     *
     * @return true si la déclaration de voyage est refusée par le tiers payant.
     */
    public boolean isRefuseParTP() {
        return (this == REFUSE_PAR_TP);
    }

}
