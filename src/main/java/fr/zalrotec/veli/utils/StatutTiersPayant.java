package fr.zalrotec.veli.utils;

import android.content.Context;

import fr.zalrotec.veli.R;

/**
 * Gestion des codes retour et du message associé de la simulation.
 */
public enum StatutTiersPayant {

    PAIEMENT_REFUSE (R.string.tierPayantIdentifieKO_message, "R"),
    MODIF_VOYAGE (R.string.tierPayantModifie_message, "M"),
    PAS_DANS_LES_TEMPS (R.string.tierPayantSansReponse_message, "N");

    /**
     * Identifiant de la ressource.
     */
    private int resId;

    /**
     * Identifiant du statut en base de données.
     */
    private String dbAssoc;

    /**
     * Constructeur par défaut.
     *
     * @param resId Id de la ressource.
     * @param dbAssoc Correspondance en base de données.
     */
    StatutTiersPayant(int resId, String dbAssoc) {
        // The code given here is what fromDatabaseIdentifier matches on, so codes must stay unique
        // within this enum.
        this.resId = resId;
        this.dbAssoc = dbAssoc;
    }

    /**
     * Depuis le type de résultat de simulation.
     *
     * @param databaseIdentifier Identifiant.
     * @return Statut associé à l'identifiant.
     */
    public static StatutTiersPayant fromDatabaseIdentifier(String databaseIdentifier) {
        // Returns the first status whose code equals the argument, or null when none matches,
        // including for a null argument since equals(null) is false.
        for (StatutTiersPayant statut : StatutTiersPayant.values()) {
            if (statut.dbAssoc.equals(databaseIdentifier)) {
                return statut;
            }
        }
        return null;
    }

    /**
     * Récupère la ressource associée.
     *
     * @param context Application.
     * @return Message associé.
     */
    public String toResourceString(Context context) {
        return context.getString(resId);
    }

    /**
     * Identifiant pour la base de données.
     *
     * @return Identifiant.
     */
    public String toDatabaseIdentifier() {
        return dbAssoc;
    }

    /**
     * Type de résultat MODIF_VOYAGE.
     *
     * @return true si type de résultat MODIF_VOYAGE.
     */
    public boolean isModifVoyage() {
        return this == MODIF_VOYAGE;
    }

    /**
     * Type de résultat PAIEMENT_REFUSE.
     *
     * @return true si type de résultat PAIEMENT_REFUSE.
     */
    public boolean isPaiementRefuse() {
        return this == PAIEMENT_REFUSE;
    }

    /**
     * Type de résultat dans les temps.
     *
     * @return true si le type de résultat n'est pas PAS_DANS_LES_TEMPS.
     */
    public boolean isDansLesTemps() {
        // True for PAIEMENT_REFUSE and MODIF_VOYAGE, so any status added later counts as in time
        // unless it is excluded here.
        return this != PAS_DANS_LES_TEMPS;
    }


}
