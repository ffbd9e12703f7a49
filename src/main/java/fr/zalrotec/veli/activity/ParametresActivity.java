package fr.zalrotec.veli.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.activity.drawer.DrawerActivity;
import fr.zalrotec.veli.i18n.LanguageManager;
import fr.zalrotec.veli.layouts.drawer.CustomDrawerLayout;

/**
 * Settings screen inside the navigation drawer: the application language, among LanguageManager's
 * languages.
 */
public class ParametresActivity extends DrawerActivity {

    protected Spinner languageSpinner;

    void initDrawer(CustomDrawerLayout mDrawer, NavigationView mDrawerNavigation) {
        setupDrawer(mDrawer, mDrawerNavigation);
    }

    @Override
    public void onDrawerAfterSetup() {
        setSelected(R.id.nav_settings);
    }

    /**
     * Needs languageSpinner already bound. The labels of R.array.languages follow the order of
     * LanguageManager's indices; the spinner starts on the stored language.
     */
    public void initLanguageSpinner() {
        final LanguageManager languageManager = new LanguageManager(this);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.languages,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);
        languageSpinner.setSelection(languageManager.indexOfLocaleCode(languageManager.getLocaleCode()));
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Also runs once for the preset language when the spinner is first laid out,
                // which stores the same language again.
                languageManager.setLocale(languageManager.localeCodeFromIndex(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
