package fr.zalrotec.veli.utils;

import java.text.SimpleDateFormat;

/**
 * Constantes globales de l'application.
 */
public class Constantes {

    /**
     * Identifiant de la valeur "autre" des spinners.
     */
    public final static String ID_AUTRE_SPINNER = "0";

    /**
     * Identifiant du champ des spinners quand il n'y a pas de valeur sélectionnée.
     */
    public final static String ID_CHAMP_VIDE_SPINNER = "-1";

    /**
     * Format standard pour les dates au format texte.
     */
    public final static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy");

}
