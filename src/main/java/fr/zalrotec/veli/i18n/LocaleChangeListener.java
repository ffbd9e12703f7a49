/*
 * Broadcast receiver that, for every intent it gets, applies the device language, or "fr" when it
 * is unsupported, and stores it as the app language.
 */
package fr.zalrotec.veli.i18n;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocaleChangeListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LanguageManager languageManager = new LanguageManager(context);
        String deviceLang = languageManager.getPhoneLocaleCode();
        languageManager.setLocale(deviceLang);
    }
}
