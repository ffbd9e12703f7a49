/*
 * Wires and dispatches the auth service. onCreate assigns the error handler and web-service client
 * and links them before the platform's onCreate runs. onHandleIntent lets the parent store the
 * result receiver first, then routes the "loginWRefData" action to loginWRefData and
 * "lostPassword" to lostPassword, reading their arguments from extras. IntentBuilder_ builds start
 * intents with the same action names and extra keys.
 */
package fr.zalrotec.veli.services.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fr.zalrotec.veli.webservice.WSClient_;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class AuthServiceImpl_
    extends AuthServiceImpl
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    /**
     * The handler must be assigned before handleWSErrors, which passes it to the newly built
     * client.
     */
    private void init_() {
        webServiceErrorHandler = WSRequestErrorHandler_.getInstance_(this);
        webService = new WSClient_(this);
        handleWSErrors();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        if (intent == null) {
            return ;
        }
        String action = intent.getAction();
        if (ACTION_LOGIN_W_REF_DATA .equals(action)) {
            final Bundle extras_ = intent.getExtras();
            // Intents without extras, or with an unknown action, are dropped and the receiver is
            // not notified.
            if (extras_!= null) {
                final String username = extras_ .getString("username");
                final String password = extras_ .getString("password");
                super.loginWRefData(username, password);
            }
        } else {
            if (ACTION_LOST_PASSWORD .equals(action)) {
                final Bundle extras_ = intent.getExtras();
                if (extras_!= null) {
                    final String email = extras_ .getString("email");
                    super.lostPassword(email);
                }
            }
        }
    }

    public static AuthServiceImpl_ .IntentBuilder_ intent(Context context) {
        return new AuthServiceImpl_ .IntentBuilder_(context);
    }

    public static final String ACTION_LOGIN_W_REF_DATA = "loginWRefData";
    public static final String USERNAME_EXTRA = "username";
    public static final String PASSWORD_EXTRA = "password";
    public static final String ACTION_LOST_PASSWORD = "lostPassword";
    public static final String EMAIL_EXTRA = "email";

    public static class IntentBuilder_
        extends ServiceIntentBuilder<AuthServiceImpl_ .IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, AuthServiceImpl_ .class);
        }

        /**
         * Sets the "loginWRefData" action with both credentials as string extras under the keys
         * onHandleIntent reads back.
         */
        public AuthServiceImpl_ .IntentBuilder_ loginWRefData(String username, String password) {
            action("loginWRefData");
            super.extra("username", username);
            super.extra("password", password);
            return this;
        }

        /**
         * Sets the "lostPassword" action with the address under "email", matching EMAIL_EXTRA.
         */
        public AuthServiceImpl_ .IntentBuilder_ lostPassword(String email) {
            action("lostPassword");
            super.extra("email", email);
            return this;
        }

    }

}
