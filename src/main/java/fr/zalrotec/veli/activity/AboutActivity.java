/*
 * Shows an about screen with a fixed app version text, the Android release string and a device
 * name built from the manufacturer and model. The five view fields are filled in by
 * AboutActivity_.onViewChanged, which then calls initDrawer and initTextView in that order. When
 * the device name comes out empty, the model row is hidden and the "unknown" row is shown instead.
 */
package fr.zalrotec.veli.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.activity.drawer.DrawerActivity;
import fr.zalrotec.veli.layouts.drawer.CustomDrawerLayout;

import org.springframework.util.StringUtils;

public class AboutActivity extends DrawerActivity {

    protected LinearLayout modelLayout;

    protected LinearLayout unknownLayout;

    protected TextView appVersionTxt;

    protected TextView osVersionTxt;

    protected TextView modelTxt;

    /**
     * Hands the drawer and its navigation view to the shared drawer setup. onDrawerAfterSetup
     * below marks the about entry as selected in the menu.
     */
    void initDrawer(CustomDrawerLayout mDrawer, NavigationView mDrawerNavigation) {
        setupDrawer(mDrawer, mDrawerNavigation);
    }

    @Override
    public void onDrawerAfterSetup() {
        setSelected(R.id.nav_about);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * All five view fields must already be bound, because each one is dereferenced here;
     * AboutActivity_ calls this only after binding them.
     */
    public void initTextView() {

        String osVersion = Build.VERSION.RELEASE;
        String model = this.getDeviceName();

        appVersionTxt.setText("2.5");
        osVersionTxt.setText(osVersion);
        // The name can be empty: if both Build fields are "", then "" starts with "", so
        // getDeviceName returns capitalize("") and the unknown row is shown.
        if (model != null && model.length() != 0) {
            modelLayout.setVisibility(View.VISIBLE);
            unknownLayout.setVisibility(View.GONE);
            modelTxt.setText(model);
        } else {
            modelLayout.setVisibility(View.GONE);
            unknownLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Avoids repeating the manufacturer when the model already begins with it, compared
     * case-insensitively. With manufacturer "abc" and model "X1" the result is "Abc X1". With
     * model "ABC X1" it is "ABC X1", since capitalize only raises the first character.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return StringUtils.capitalize(model);
        } else {
            return StringUtils.capitalize(manufacturer) + " " + model;
        }
    }


}
