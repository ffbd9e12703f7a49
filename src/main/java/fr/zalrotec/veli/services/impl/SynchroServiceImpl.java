/*
 * Runs web-service synchronisation as an IntentService, with actions dispatched by the generated
 * subclass. After injection, the REST error handler is attached to the client. Each intent first
 * stores its "resultReceiver" extra, then the chosen action runs and reports through that receiver
 * with a Bundle holding a callback type and a serializable WSResult. The syncing flag marks an
 * action in progress, so onError only forwards errors raised during one.
 */
package fr.zalrotec.veli.services.impl;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import fr.zalrotec.veli.converter.DeclarationVeliToTVoyageDto;
import fr.zalrotec.veli.dto.TvoyageDematDto;
import fr.zalrotec.veli.i18n.LanguageManager;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.utils.WSUtils;
import fr.zalrotec.veli.webservice.WSClient;
import fr.zalrotec.veli.webservice.errors.WSClientErrorReceiver;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.ServiceAction;

import java.util.List;

@EService
public class SynchroServiceImpl extends IntentService implements WSClientErrorReceiver {

    @Bean
    WSClient webService;

    @Bean
    WSRequestErrorHandler webServiceErrorHandler;

    private ResultReceiver receiver;

    private boolean syncing;

    public SynchroServiceImpl() {
        super("SynchroServiceImpl");
    }

    @AfterInject
    void handleWSErrors() {
        webService.setRestErrorHandler(webServiceErrorHandler);
    }

    @ServiceAction
    void updateDeclarationsWithDistant(long userId) {
        syncing = true;
        List<TvoyageDematDto> dtos = webService.getDeclarations(userId);
        // A null or empty server answer gives a null declaration list rather than an empty one, so
        // the receiver gets a RESULT that carries null.
        List<DeclarationVeli> declarations = (dtos == null || dtos.size() <= 0) ? null : DeclarationVeliToTVoyageDto
                .dtosToDeclarations(dtos);
        notifyReceiver(WSResult.build("getDeclarationResult", declarations),
                WSResultReceiver.CALLBACK_TYPE.RESULT.toInt());
        syncing = false;
    }

    @ServiceAction
    void synchWithDistant() {
        syncing = true;
        LanguageManager lm = new LanguageManager(this);
        WSUtils utils = new WSUtils(webService, lm);
        utils.syncWithDistant();
        syncing = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // This must run before any action, because notifyReceiver sends to this receiver; the
            // generated subclass calls this method first and dispatches the action afterwards.
            receiver = intent.getParcelableExtra("resultReceiver");
        }
    }

    @Override
    public void onError(WSResult result) {
        // An error is reported at most once per action: clearing the flag silences later errors in
        // the same run, and the action's own final assignment also leaves it false.
        if (syncing) {
            syncing = false;
            notifyReceiver(result, WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
        }
    }

    public void notifyReceiver(WSResult result, int callBackType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", callBackType);
        bundle.putSerializable("result", result);
        // The result code is always 0; whether this is a result or an error travels in the "type"
        // entry instead.
        receiver.send(0, bundle);
    }
}
