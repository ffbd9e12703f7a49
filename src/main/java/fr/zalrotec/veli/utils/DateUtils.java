package fr.zalrotec.veli.utils;

import java.util.Calendar;

/**
 * Classe de méthodes utilitaires pour les dates.
 */
public class DateUtils {

    /**
     * Ramène le calendrier à minuit du même jour (heures, minutes, secondes et millisecondes à 0).
     * Le calendrier passé en paramètre est modifié.
     *
     * @param calendar Calendrier à modifier.
     */
    public static void removeHoursFromCalendar(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Ramène le calendrier à minuit du même jour et renvoie ce moment en millisecondes.
     *
     * @param calendar Calendrier à modifier.
     * @return Les millisecondes de minuit du jour du calendrier.
     */
    public static long getMillisFromCalendarWithoutHours(Calendar calendar) {
        removeHoursFromCalendar(calendar);
        return calendar.getTimeInMillis();
    }
}
