package fr.zalrotec.veli.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;

/** Test helper: drawer entries picked as a user would, and the titles of the screens they open. */
final class DrawerNavigation {

    private DrawerNavigation() {
    }

    /** Opens the drawer of screen (without animation), picks the entry, returns the screen started, or null. */
    static Activity pick(Activity screen, int itemId) {
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView navigation = screen.findViewById(R.id.drawer_navigation);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        return Device.next();
    }

    /** The title that the screen's action bar shows. */
    static String title(Activity screen) {
        return String.valueOf(((AppCompatActivity) screen).getSupportActionBar().getTitle());
    }
}
