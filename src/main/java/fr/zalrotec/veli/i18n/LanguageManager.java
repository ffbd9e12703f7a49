/*
 * Chooses, applies and stores the app's display language. A code is cut to two lowercase letters
 * and checked against four supported codes at positions 0 to 3. When the device language is not
 * among them, "fr" is used. setLocale makes a language the JVM default, pushes it into the
 * application resources' configuration and stores it in the Realm parameter row "locale".
 * getLocale reads that row back, or on first use picks and stores the device language.
 */
package fr.zalrotec.veli.i18n;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;

import fr.zalrotec.veli.realm.model.Parametre;
import fr.zalrotec.veli.realm.repository.impl.ParametreRepositoryImpl;

import io.realm.Realm;

import java.util.Locale;

public class LanguageManager {
    /**
     * Keys equal positions 0 to 3, so the loops below can call get(i) with the loop index.
     */
    private SparseArray<String> localesMappings;
    private final String fallbackLocaleCode = "fr";

    private Context parentContext;

    public LanguageManager(Context context) {
        this.parentContext = context;
        localesMappings = new SparseArray<>();
        localesMappings.put(0, "fr");
        localesMappings.put(1, "en");
        localesMappings.put(2, "de");
        localesMappings.put(3, "nl");
    }

    /**
     * Keeps the first two characters in lowercase, e.g. "EN_us" gives "en"; strings shorter than
     * two characters come back unchanged and are not lowercased.
     */
    private String fixLocale(String locale) {
        return locale.length() >= 2 ? locale.toLowerCase().substring(0, 2) : locale;
    }

    private void saveLocale(Locale locale) {
        Configuration config = new Configuration();
        config.setLocale(locale);
        Context context = parentContext.getApplicationContext();
        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        Realm realm = Realm.getDefaultInstance();
        Parametre parametre = new Parametre();
        parametre.setId("locale");
        parametre.setName("locale");
        // Only the two-letter language is stored, so a country part of the locale is dropped.
        parametre.setChaineValeur(fixLocale(locale.getLanguage()));
        ParametreRepositoryImpl.getInstance().insert(realm, parametre);
        realm.close();
    }

    public String getPhoneLocaleCode() {
        String deviceLocaleCode = parentContext.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        deviceLocaleCode = fixLocale(deviceLocaleCode);
        // An unsupported device language, e.g. "it", yields the fallback "fr".
        return !localeSupported(deviceLocaleCode) ? fallbackLocaleCode : deviceLocaleCode;
    }

    /**
     * Opens and closes its own Realm, and copyFromRealm detaches the row before that happens. When
     * no row is stored, this read also writes one through setLocale.
     */
    private Locale getLocale() {
        Realm realm = Realm.getDefaultInstance();
        Parametre localeParametre = ParametreRepositoryImpl.getInstance().findById(realm, "locale");
        Locale loc;
        if (localeParametre != null) {
            localeParametre = realm.copyFromRealm(localeParametre);
            loc = new Locale(localeParametre.getChaineValeur());
        } else {
            loc = setLocale(getPhoneLocaleCode());
        }
        realm.close();
        return loc;
    }

    private boolean localeSupported(String locale) {
        for (int i = 0; i < localesMappings.size(); i++) {
            if (localesMappings.get(i).equals(locale)) {
                return true;
            }
        }
        return false;
    }

    public Locale setLocale(String locale) {
        Locale loc = new Locale(locale);
        Locale.setDefault(loc);
        saveLocale(loc);
        return loc;
    }

    public void loadLocale() {
        Locale locale = getLocale();
        setLocale(locale.getLanguage());
    }

    public String getLocaleCode() {
        Locale locale = getLocale();
        return locale.getLanguage();
    }

    /**
     * "DE" gives 2; a code outside the list gives -1.
     */
    public int indexOfLocaleCode(String localeCode) {
        localeCode = fixLocale(localeCode);
        for (int i = 0; i < localesMappings.size(); i++) {
            if (localesMappings.get(i).equals(localeCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null for an index with no mapping, such as 4 or -1.
     */
    public String localeCodeFromIndex(int index) {
        return localesMappings.get(index);
    }
}
