/*
 * Exercises the login screen against the shared stub server: typed credentials, start-up with a
 * stored user, password recovery and disconnection. The helpers act on the screen's fields and
 * buttons, settle the device, and then read the results: the next started intent, the visible
 * texts of the latest dialog, toasts, and the logged user held by AuthManager. Started screens are
 * mostly checked by intent alone; Device.next is used where the started screen itself is needed.
 */
package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.R;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.i18n.LanguageManager;
import fr.zalrotec.veli.manager.AuthManager;
import fr.zalrotec.veli.realm.model.Utilisateur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(VeliTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // The stub server is shared by the whole JVM, so each test resets it before making its own
        // calls.
        VeliTestRunner.server().reset();
    }

    /** Starts the login screen, types the credentials and clicks connect. */
    public static LoginActivity_ login(String user, String pass) {
        LoginActivity_ activity = Device.start(LoginActivity_.class, null);
        activity.usernameText.setText(user);
        activity.passwordText.setText(pass);
        activity.connectButton.performClick();
        // The extra settle lets the login request and its reply finish before the caller reads the
        // result.
        Device.settle();
        return activity;
    }

    /** The class of the next activity the app started, or null (the activity is not launched). */
    static String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // screen; null means none is pending.
        Intent intent = shadowOf((Application) Device.context()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Every text shown in the latest dialog (title, message, custom views, buttons). */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        // A dismissed dialog is skipped, so after dismiss() the list stays empty until a new
        // dialog shows.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Buttons are TextViews too, so their labels are collected; hidden text views are left
        // out, but the children of a hidden group are still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String text(int res) {
        return Device.context().getString(res);
    }

    /** Good credentials store the user, its boats and payers and the password, then open the list. */
    @Test
    public void loginOpensDeclarationList() {
        LoginActivity_ activity = login("jmartin", "Peniche2024");

        assertEquals(ConsultDeclarationActivity_.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
        Utilisateur user = AuthManager.loggedUser();
        assertEquals("Martin", user.getNom());
        assertEquals(2, user.getBateaux().size());
        assertEquals(2, user.getTiersPayants().size());
        assertEquals("Peniche2024", AuthManager.getLoggedPassword());
    }

    /** Empty fields are both flagged, offline shows the network message, nothing is sent. */
    @Test
    public void emptyFieldsAndOfflineStayOnLogin() {
        // A password made only of spaces is expected to count as empty, so both fields get the
        // required message and no dialog appears.
        LoginActivity_ activity = login("", "  ");
        assertEquals(text(R.string.donneeObligatoire_message), activity.usernameText.getError().toString());
        assertEquals(text(R.string.donneeObligatoire_message), activity.passwordText.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        Device.setOnline(false);
        activity.usernameText.setText("jmartin");
        activity.passwordText.setText("Peniche2024");
        activity.connectButton.performClick();
        Device.settle();
        assertTrue(dialogTexts().contains(text(R.string.login_error_network)));
        assertNull(nextStarted());
        assertNull(AuthManager.loggedUser());
    }

    /** Refused credentials and a server error show their messages; the form stays usable. */
    @Test
    public void refusedAndServerErrorMessages() {
        // A wrong password gets the refused message, not the server one, which tells the two
        // failures apart.
        LoginActivity_ activity = login("jmartin", "mauvais");
        assertTrue(dialogTexts().contains(text(R.string.login_error)));
        ShadowDialog.getLatestDialog().dismiss();

        // failNext makes the stub fail the next call to the login path, so the correct password
        // now gets the server error message.
        VeliTestRunner.server().failNext("/auth/login");
        activity.passwordText.setText("Peniche2024");
        activity.connectButton.performClick();
        Device.settle();
        assertTrue(dialogTexts().contains(text(R.string.login_error_server)));
        assertNull(nextStarted());
        assertNull(AuthManager.loggedUser());
        assertTrue(activity.connectButton.isClickable());
    }

    /** afterAuthError: codes 0 and 1 need a login in progress, code 2 always shows its message. */
    @Test
    public void afterAuthErrorCodes() {
        // Starting the screen alone begins no login, so codes 0 and 1 are expected to show
        // nothing.
        LoginActivity_ activity = Device.start(LoginActivity_.class, null);
        activity.afterAuthError(0);
        activity.afterAuthError(1);
        assertNull(ShadowDialog.getLatestDialog());
        activity.afterAuthError(2);
        assertTrue(dialogTexts().contains(text(R.string.login_error_network)));
    }

    /** A stored user is refreshed from the server and goes straight to the list. */
    @Test
    public void storedUserOpensList() {
        login("jmartin", "Peniche2024");
        // The intent from the first login is consumed here so that the next check sees only what
        // the second start produced.
        nextStarted();
        // One of the user's two boats is removed on the server; a count of 1 afterwards shows the
        // stored user was refreshed at start-up, not read back unchanged.
        VeliTestRunner.server().removeBateau("jmartin", "FR-051208");

        Device.start(LoginActivity_.class, null);

        assertEquals(ConsultDeclarationActivity_.class.getName(), nextStarted());
        assertEquals(1, AuthManager.loggedUser().getBateaux().size());
    }

    /** A password changed on the server keeps the login screen; offline the stored user is accepted. */
    @Test
    public void changedPasswordKeepsLoginOfflineAccepted() {
        login("jmartin", "Peniche2024");
        nextStarted();
        VeliTestRunner.server().setPassword("jmartin", "Nouveau2025");

        LoginActivity_ activity = Device.start(LoginActivity_.class, null);
        // The stored password no longer matches the server's, so this start leads to no screen and
        // the stored password is expected to be removed.
        assertNull(nextStarted());
        assertEquals(text(R.string.login_pass_changed), ShadowToast.getTextOfLatestToast());
        assertNull(AuthManager.getLoggedPassword());
        assertTrue(activity.connectButton.isClickable());

        // Offline, the stored user is let through even though its password was cleared just
        // before.
        Device.setOnline(false);
        Device.start(LoginActivity_.class, null);
        assertEquals(ConsultDeclarationActivity_.class.getName(), nextStarted());
    }

    /** Opens the forgot-password dialog, types the address and sends it. */
    private static void recover(LoginActivity_ activity, String mail) {
        activity.forgotPasswordButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt must be showing before typing; findEditText then takes the first input field
        // in the dialog's view tree.
        assertTrue(dialogTexts().contains(text(R.string.login_fpwd_prompt)));
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(mail);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
    }

    private static EditText findEditText(View view) {
        // A depth-first search that returns the first EditText found in child order, or null when
        // the tree has none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The typed address goes with the upper-cased locale; known and unknown addresses, offline. */
    @Test
    public void forgotPassword() {
        // The locale is set before the screen starts; the expected output shows its language code
        // upper-cased.
        new LanguageManager(Device.context()).setLocale("de");
        LoginActivity_ activity = Device.start(LoginActivity_.class, null);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is captured for the recovery only, and the finally block restores it
        // even when recover fails, so later output is not lost.
        System.setOut(new PrintStream(log, true));
        try {
            recover(activity, "jean.martin@example.fr");
        } finally {
            System.setOut(out);
        }
        // The captured text is also the failure message, so a mismatch shows what was printed.
        assertTrue(log.toString(), log.toString().contains("jean.martin@example.fr en langue DE"));
        assertTrue(dialogTexts().contains(text(R.string.login_fpwd_success)));
        ShadowDialog.getLatestDialog().dismiss();

        // An address the stub does not know gets the error message while still online.
        recover(activity, "inconnu@example.fr");
        assertTrue(dialogTexts().contains(text(R.string.login_fpwd_error)));
        ShadowDialog.getLatestDialog().dismiss();

        Device.setOnline(false);
        // Offline, recovery shows the network message rather than success or error.
        recover(activity, "jean.martin@example.fr");
        assertTrue(dialogTexts().contains(text(R.string.login_error_network)));
    }

    /** The drawer's disconnect entry removes the stored login; the login screen shows the empty form. */
    @Test
    public void disconnectOpensEmptyLogin() {
        login("jmartin", "Peniche2024");
        // login() leaves the list's intent queued, so Device.next launches the list from it.
        Activity list = Device.next();
        NavigationView drawer = list.findViewById(R.id.drawer_navigation);
        drawer.getMenu().performIdentifierAction(R.id.nav_disconnect, 0);

        assertNull(AuthManager.loggedUser());
        assertTrue(list.isFinishing());
        LoginActivity_ login = (LoginActivity_) Device.next();
        assertNotNull(login);
        assertEquals("", login.usernameText.getText().toString());
        assertEquals(View.GONE, login.loadOverlay.getVisibility());
        // The login screen starts nothing more, since the stored login is gone.
        assertNull(nextStarted());
    }
}
