/*
 * Wires and dispatches the receipt download service. onCreate assigns the error handler and
 * web-service client and links them before the platform's onCreate runs. onHandleIntent lets the
 * parent store the result receiver first, then runs downloadAccuse when the action is
 * "downloadAccuse" and extras are present. IntentBuilder_ builds the matching start intent.
 */
package fr.zalrotec.veli.services.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fr.zalrotec.veli.webservice.WSClient_;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class AccuseServiceImpl_
    extends AccuseServiceImpl
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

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
        // Any other action, or a missing extras bundle, is ignored and the receiver is not
        // notified.
        if (ACTION_DOWNLOAD_ACCUSE .equals(action)) {
            final Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                // A missing "numeroVoyage" extra gives null, which is passed on unchanged.
                final String numeroVoyage = extras_ .getString("numeroVoyage");
                super.downloadAccuse(numeroVoyage);
            }
        }
    }

    public static AccuseServiceImpl_ .IntentBuilder_ intent(Context context) {
        return new AccuseServiceImpl_ .IntentBuilder_(context);
    }

    public static final String ACTION_DOWNLOAD_ACCUSE = "downloadAccuse";
    public static final String NUMERO_VOYAGE_EXTRA = "numeroVoyage";

    public static class IntentBuilder_
        extends ServiceIntentBuilder<AccuseServiceImpl_ .IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, AccuseServiceImpl_ .class);
        }

        /**
         * Sets the action and the extra key that onHandleIntent looks for; the key equals
         * NUMERO_VOYAGE_EXTRA.
         */
        public AccuseServiceImpl_ .IntentBuilder_ downloadAccuse(String numeroVoyage) {
            action("downloadAccuse");
            super.extra("numeroVoyage", numeroVoyage);
            return this;
        }

    }

}
