/*
 * Login screen: checks credentials against the server, restores a user already logged in, and
 * handles password recovery. init uses the view fields, so they must be bound first; it calls
 * checkLoggedUser, which reloads the stored user, shows the overlay and refreshes reference data
 * when online before going through afterAuthSuccess. The connect button trims and checks both
 * fields, sets loginIn and calls processLogin, whose callback ends in afterAuthSuccess or
 * afterAuthError with code 0 (rejected), 1 (server error) or 2 (offline). showLoading and
 * hideLoading block and restore input around each request.
 */
package fr.zalrotec.veli.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.application.VeliApplication;
import fr.zalrotec.veli.converter.AuthConverter;
import fr.zalrotec.veli.dto.TauthResponseDto;
import fr.zalrotec.veli.dto.TpersonneDto;
import fr.zalrotec.veli.manager.AuthManager;
import fr.zalrotec.veli.network.NetworkUtils;
import fr.zalrotec.veli.realm.model.Utilisateur;
import fr.zalrotec.veli.services.impl.UtilisateurServiceImpl;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultCallback;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import io.realm.Realm;

public class LoginActivity extends AppCompatActivity {

    TextView connectButton;

    EditText usernameText;

    EditText passwordText;

    TextView forgotPasswordButton;

    TextView loadText;

    FrameLayout loadOverlay;

    /**
     * True from a connect click until success or error; while set, both buttons ignore clicks, and
     * afterAuthError acts only when it is set or for code 2.
     */
    private boolean loginIn = false;

    /**
     * Set just before lostPassword is called and cleared by afterPasswordRecover, which ignores
     * results while it is false.
     */
    private boolean recovering = false;

    /**
     * Only focus and clickability change, not the enabled state; showLoading passes false and the
     * end of the hide animation passes true.
     */
    private void setLoginEnabled(boolean enabled) {
        connectButton.setFocusable(enabled);
        usernameText.setFocusable(enabled);
        passwordText.setFocusable(enabled);
        forgotPasswordButton.setFocusable(enabled);
        usernameText.setFocusableInTouchMode(enabled);
        passwordText.setFocusableInTouchMode(enabled);
        connectButton.setClickable(enabled);
        forgotPasswordButton.setClickable(enabled);
        usernameText.setClickable(enabled);
        passwordText.setClickable(enabled);
    }

    private void setLoadingText(int res) {
        loadText.setText(getString(res));
    }

    private void showLoading() {
        setLoginEnabled(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so the keyboard closes whichever field had focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        loadOverlay.setVisibility(View.VISIBLE);
        // Fades in over 200 ms; the end listener pins alpha at 1.
        loadOverlay.animate().setDuration(200).alpha(1.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadOverlay.setAlpha(1.0f);
            }
        });
    }

    private void hideLoading() {
        loadOverlay.animate().setDuration(200).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadOverlay.setAlpha(0.0f);
                // The overlay is removed and input restored only when the fade ends, so input
                // stays blocked for those 200 ms.
                loadOverlay.setVisibility(View.GONE);
                setLoginEnabled(true);
            }
        });
    }

    void processLogin(final String user, final String pass) {
        AuthManager.checkLogin(getApplicationContext(), user, pass,
                WSResultReceiver.create(new WSResultCallback() {
            @Override
            public void onResult(WSResult result) {
                // Only a result named authResult is handled here; any other name leaves the
                // loading state unchanged.
                if(result.getName().equals("authResult")) {
                    TauthResponseDto authResp = (TauthResponseDto) result.getData();
                    // Success needs a non-null response, authenticated true and a non-null user;
                    // any missing part falls through to code 0.
                    if (authResp != null && authResp.getAuthenticated()) {
                        TpersonneDto userDto = authResp.getUser();
                        if (userDto != null) {
                            Utilisateur u = AuthConverter.dtoToUser(userDto);
                            // The entered password is saved before logging in the converted user;
                            // checkUserRefData clears it in its second callback when the password
                            // has changed.
                            AuthManager.saveLoggedPassword(pass);
                            AuthManager.loginUser(getApplicationContext(), u);
                            afterAuthSuccess();
                            return;
                        }
                    }
                    // An authResult that is not authenticated or has no user is shown as a
                    // wrong-credentials error.
                    afterAuthError(0);
                }
            }

            @Override
            public void onError(WSResult result) {
                // Any error result maps to code 1, the server error message.
                afterAuthError(1);
            }
        }));
    }

    void afterAuthSuccess() {
        loginIn = false;
        hideLoading();
        // Opens the declarations list with the login animations, then finishes this activity so
        // back does not return here.
        ConsultDeclarationActivity_.intent(this).start()
                .withAnimation(R.anim.login_animation_in, R.anim.login_animation_out);
        finish();
    }

    private void displayMessage(String message, boolean title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("OK", null);
        // With title true the text goes in a custom 17 sp title view and the dialog has no body;
        // otherwise it is the body text.
        if(title) {
            TextView titleView = new TextView(this);
            titleView.setTextSize(17);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            titleView.setPadding(20, 20, 20, 20);
            titleView.setLayoutParams(params);

            titleView.setText(message);
            builder.setCustomTitle(titleView);
        }
        else {
            builder.setMessage(message);
        }

        builder.show();
    }

    void afterAuthError(int err) {
        // Code 2 is raised before loginIn is set, so it must bypass the flag; codes 0 and 1 are
        // dropped once the attempt has already ended.
        if (loginIn || err == 2) {
            loginIn = false;
            hideLoading();
            if (!isFinishing()) {
                // Maps 0 to login_error, 1 to login_error_server and 2 to login_error_network; any
                // other code gives an empty message.
                String errMsg = err == 0 ? getString(R.string.login_error) : (
                        err == 1 ? getString(R.string.login_error_server) :
                                (err == 2 ? getString(R.string.login_error_network) : "")
                );

                displayMessage(errMsg,false);
            }
        }
    }

    /** Checking logged user.
     *
     * Before checking user.
     */
    void beforeCheckLoggedUser() {
        showLoading();
    }

    void afterCheckLoggedUser() {
        hideLoading();
    }

    private void afterUserRefDataUpdated() {
        // Uses the user stored on the application by checkLoggedUser, not the one passed to
        // checkUserRefData.
        AuthManager.loginUser(getApplicationContext(),
                ((VeliApplication) getApplication()).getUtilisateurCourant());
        afterAuthSuccess();
    }

    void checkUserRefData(Utilisateur user) {
        // Offline, the stored data is used as is and login goes on directly.
        if (NetworkUtils.getConnectivityStatus(this)) {
            // The first and third callbacks both continue to login; the second clears the saved
            // password, hides the overlay and shows a toast, leaving the user on this screen.
            AuthManager.updateUserRefData(getApplication(),
                    user.getId(),
                        this::afterUserRefDataUpdated,
                            () -> {
                                AuthManager.saveLoggedPassword(null);
                                afterCheckLoggedUser();
                                Toast.makeText(LoginActivity.this,
                                        getString(R.string.login_pass_changed),
                                        Toast.LENGTH_LONG).show();
                            },
                            this::afterUserRefDataUpdated
                    );
        }
        else {
            afterUserRefDataUpdated();
        }
    }

    void checkLoggedUser() {
        Utilisateur user = AuthManager.loggedUser();
        if (user!= null) {
            // The Realm is opened only for this lookup and closed before the refresh starts.
            Realm realm = Realm.getDefaultInstance();
            ((VeliApplication)(getApplication()))
                    .setUtilisateurCourant(UtilisateurServiceImpl.getInstance().findById(realm, user.getId(), false));
            realm.close();
            // With no stored user nothing here runs and the form stays usable.
            beforeCheckLoggedUser();
            checkUserRefData(user);
        }
    }
    /*
     * Password recover
     */

    void afterPasswordRecover(Boolean success) {
        // A result that arrives when no recovery is pending is ignored.
        if (recovering) {
            hideLoading();
            displayMessage(
                    getString(success ? R.string.login_fpwd_success :
                            R.string.login_fpwd_error)
                    ,true);
            recovering = false;
        }
    }

    void processPasswordRecover(String mail) {
        // Checked before recovering is set, so offline only the network message is shown.
        if (NetworkUtils.getConnectivityStatus(LoginActivity.this)) {
            setLoadingText(R.string.login_fpwd_prompt_load);
            showLoading();
            recovering = true;
            AuthManager.lostPassword(getApplicationContext(), mail,
                    WSResultReceiver.create(new WSResultCallback() {
                        @Override
                        public void onResult(WSResult result) {
                            // Any non-error result counts as success, whatever its name or data.
                            afterPasswordRecover(true);
                        }

                        @Override
                        public void onError(WSResult result) {
                            afterPasswordRecover(false);
                        }
                    }));
        }
        else {
            displayMessage(getString(R.string.login_error_network), false);
        }
    }

    void init() {
        // Check logged user on start
        checkLoggedUser();
        // Clicks during a running login are ignored; both fields are trimmed, so whitespace-only
        // input counts as empty and both errors can show at once.
        connectButton.setOnClickListener(v -> {
            if (!loginIn) {
                String user = usernameText.getText().toString().trim();
                String pass = passwordText.getText().toString().trim();

                boolean ok = true;

                if(user.length() == 0) {
                    usernameText.setError(getString(R.string.donneeObligatoire_message));
                    ok = false;
                }
                if(pass.length() == 0) {
                    passwordText.setError(getString(R.string.donneeObligatoire_message));
                    ok = false;
                }
                if(ok) {
                    // Earlier errors are cleared only once both fields pass.
                    usernameText.setError(null);
                    passwordText.setError(null);

                    if (NetworkUtils.getConnectivityStatus(LoginActivity.this)) {
                        loginIn = true;
                        setLoadingText(R.string.login_load);
                        showLoading();
                        processLogin(user, pass);
                    } else {
                        // Offline, the error path is taken without setting loginIn, which is why
                        // afterAuthError accepts code 2 on its own.
                        afterAuthError(2);
                    }
                }
            }
        });
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recovery prompt opens only when no login is running.
                if (!loginIn) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);


                    TextView titleView = new TextView(LoginActivity.this);
                    titleView.setTextSize(15);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    titleView.setPadding(20, 20, 20, 20);
                    titleView.setLayoutParams(params);

                    titleView.setText(getString(R.string.login_fpwd_prompt));
                    builder.setCustomTitle(titleView);
                    final EditText input = new EditText(LoginActivity.this);

                    // Sets an email keyboard; the text is passed on to processPasswordRecover
                    // without a format check.
                    input.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                    builder.setView(input);

                    builder.setPositiveButton(getString(R.string.login_fpwd_prompt_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    processPasswordRecover(input.getText().toString());
                                }
                            });
                    builder.setNegativeButton(getString(R.string.login_fpwd_prompt_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel only dismisses the dialog; no request is sent.
                                    dialog.cancel();
                                }
                            });

                    builder.show();
                }
            }
        });
    }
}
