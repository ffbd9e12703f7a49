package fr.zalrotec.veli.realm.utils;

/**
 * Interface utilisée dans la vue pour l'auto-complétion
 */
public interface AutoCompleteModel {
    /**
     * Implementations expose an identifier plus the label shown for completion.
     */
    String getId();
    String getLibelle();
}
