/*
 * Walks the drawer across every screen it reaches, checking which screen opens, its action bar
 * title, and whether the previous screen finishes. It then checks how back behaves with the drawer
 * open and closed. Screens are launched through Device.next, which settles the device first.
 */
package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** On a French device: the expected texts are the French ones. */
@Config(qualifiers = "fr")
@RunWith(VeliTestRunner.class)
public class DrawerActivityTest {

    /**
     * Accepts the latest confirmation dialog and launches the screen the app started in response.
     */
    private static Activity confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Device.next();
    }

    /** Each drawer entry opens its screen, finishes the current one, and titles the action bar. */
    @Test
    public void drawerEntriesOpenTheirScreens() {
        Activity list = Saisie.login();
        assertEquals(ConsultDeclarationActivity_.class, list.getClass());
        NavigationView navigation = list.findViewById(R.id.drawer_navigation);
        assertEquals("Jean Martin", ((TextView) navigation.getHeaderView(0).findViewById(R.id.nav_header_label)).getText().toString());
        assertEquals("Mes déclarations", DrawerNavigation.title(list));

        // Picking another entry from the list finishes the list itself instead of just covering
        // it.
        Activity about = DrawerNavigation.pick(list, R.id.nav_about);
        assertTrue(list.isFinishing());
        assertEquals(AboutActivity_.class, about.getClass());
        assertEquals("À propos", DrawerNavigation.title(about));
        // The current entry does nothing.
        assertNull(DrawerNavigation.pick(about, R.id.nav_about));
        assertFalse(about.isFinishing());

        Activity settings = DrawerNavigation.pick(about, R.id.nav_settings);
        assertEquals(ParametresActivity_.class, settings.getClass());
        assertEquals("Paramètres", DrawerNavigation.title(settings));
        Activity receipts = DrawerNavigation.pick(settings, R.id.nav_receipt_display);
        assertEquals(ConsultAccRecepActivity_.class, receipts.getClass());
        assertEquals("Accusés de réception", DrawerNavigation.title(receipts));
        Activity input = DrawerNavigation.pick(receipts, R.id.nav_declarations_input);
        assertEquals(SaisieDeclarationActivity_.class, input.getClass());
        assertEquals("Saisir une déclaration", DrawerNavigation.title(input));
        // Leaving an entry in progress asks for confirmation first; declaration input always reopens.
        assertNull(DrawerNavigation.pick(input, R.id.nav_declarations_input));
        Activity input2 = confirm();
        assertEquals(SaisieDeclarationActivity_.class, input2.getClass());
        assertTrue(input.isFinishing());
        // Leaving the input screen for the list also asks first, and confirming launches the list.
        assertNull(DrawerNavigation.pick(input2, R.id.nav_declarations_display));
        Activity list2 = confirm();
        assertEquals(ConsultDeclarationActivity_.class, list2.getClass());
        // From the list screen, disconnect needs no confirmation and opens the login screen at
        // once.
        Activity login = DrawerNavigation.pick(list2, R.id.nav_disconnect);
        assertEquals(LoginActivity_.class, login.getClass());
    }

    /** Back closes an open drawer; otherwise only a second press within 2 s leaves. */
    @Test
    public void backNeedsSecondPressWithinTwoSeconds() {
        Activity list = Saisie.login();
        DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Toasts are cleared so that the later null check proves that closing the drawer showed
        // none.
        ShadowToast.reset();
        list.onBackPressed();
        // The closing slide ends on the next drawn frame.
        Device.passTime(1000);
        View root = list.getWindow().getDecorView();
        // Drawing the decor view onto a bitmap of its own size produces the frame the animation
        // waits for; settle then runs what that frame posted.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        Device.settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(list.isFinishing());

        list.onBackPressed();
        assertEquals(list.getString(R.string.app_exit_request), ShadowToast.getTextOfLatestToast());
        // A press exactly 2000 ms after the toast is already too late: it does not finish the
        // screen and starts a new wait.
        Device.passTime(2000);
        list.onBackPressed();
        assertFalse(list.isFinishing());
        Device.passTime(1900);
        // This press comes 1900 ms after the previous one, inside the 2 s limit, so the screen
        // finishes.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
