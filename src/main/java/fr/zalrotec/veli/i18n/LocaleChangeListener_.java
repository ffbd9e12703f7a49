/*
 * Final subclass of the locale receiver that adds no behaviour.
 */
package fr.zalrotec.veli.i18n;

public final class LocaleChangeListener_ extends LocaleChangeListener {
}
