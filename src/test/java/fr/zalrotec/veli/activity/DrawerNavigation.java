package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;

/** Test helper: jmartin logged in through LoginActivity_ against the stand-in, and drawer entries picked as a user would. */
final class DrawerNavigation {

    private DrawerNavigation() {
    }

    /** Logs jmartin in and returns the screen that opens (the declarations list). */
    static Activity login() {
        LoginActivity_ login = Device.start(LoginActivity_.class, null);
        ((EditText) login.findViewById(R.id.usernameText)).setText("jmartin");
        ((EditText) login.findViewById(R.id.passwordText)).setText("Peniche2024");
        login.findViewById(R.id.connectButton).performClick();
        return Device.next();
    }

    /** Opens the drawer of screen (without animation), picks the entry, returns the screen started, or null. */
    static Activity pick(Activity screen, int itemId) {
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView navigation = screen.findViewById(R.id.drawer_navigation);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        return Device.next();
    }
}
