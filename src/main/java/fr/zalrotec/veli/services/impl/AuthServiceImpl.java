/*
 * Runs login and password-reset calls against the web-service client on the IntentService worker
 * thread and reports outcomes to a ResultReceiver from the start intent. onHandleIntent here only
 * stores that receiver. AuthServiceImpl_ builds the client and error handler in onCreate and,
 * after calling it, routes each action to loginWRefData or lostPassword. onError forwards
 * web-service error results to the same receiver.
 */
package fr.zalrotec.veli.services.impl;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import fr.zalrotec.veli.dto.TauthResponseDto;
import fr.zalrotec.veli.i18n.LanguageManager;
import fr.zalrotec.veli.webservice.WSClient;
import fr.zalrotec.veli.webservice.errors.WSClientErrorReceiver;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import java.util.HashMap;

/**
 * Classe d'implémentation du Service Auth
 */
public class AuthServiceImpl extends IntentService implements WSClientErrorReceiver {

    WSClient webService;

    WSRequestErrorHandler webServiceErrorHandler;

    private ResultReceiver receiver;
    private LanguageManager languageManager ;

    public AuthServiceImpl() {
        super(AuthServiceImpl.class.getSimpleName());
        languageManager = new LanguageManager(this);
    }

    void handleWSErrors() {
        webService.setRestErrorHandler(webServiceErrorHandler);
    }

    /**
     * Authentifie un user.
     * @param username Username
     * @param password Password
     */
    void loginWRefData(String username, String password) {
        // The credentials are sent as a two-entry map under the keys "username" and "password".
        HashMap<String, String> params = new HashMap<>();

        params.put("username", username);
        params.put("password", password);

        TauthResponseDto tauthResponseDto = webService.authUser(params);
        // A null response sends nothing from this method; only a non-null one is sent as RESULT
        // under "authResult".
        if (tauthResponseDto != null) {
            notifyReceiver(WSResult.build("authResult", tauthResponseDto), WSResultReceiver.CALLBACK_TYPE.RESULT.toInt());
        }
    }

    /**
     * Reinitialise le mot de passe d'un utilisateur.
     * @param email Email
     */
    void lostPassword(String email) {
        // The locale code is uppercased before sending, e.g. "fr" becomes "FR".
        String language = languageManager.getLocaleCode().toUpperCase();
        Boolean result = webService.lostPassword(email, language);
        // A null or false answer is reported as ERROR, so every call to this method notifies the
        // receiver.
        if (result != null && result) {
            notifyReceiver(WSResult.empty(), WSResultReceiver.CALLBACK_TYPE.RESULT.toInt());
        } else {
            notifyReceiver(WSResult.empty(), WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
        }
    }

    private void notifyReceiver(WSResult result, int callbackType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", callbackType);
        bundle.putSerializable("result", result);
        receiver.send(0, bundle);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            receiver = intent.getParcelableExtra("resultReceiver");
        }
    }

    @Override
    public void onError(WSResult result) {
        notifyReceiver(result, WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
    }

}
