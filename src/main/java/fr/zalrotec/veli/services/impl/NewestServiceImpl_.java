/*
 * Wires and dispatches the reference-data service. onCreate assigns the error handler and
 * web-service client and links them before the platform's onCreate runs. onHandleIntent lets the
 * parent store the receiver first, then routes "newestMarchandises" or "newestQuais" together with
 * the "date" extra. IntentBuilder_ builds matching start intents from the same action constants.
 */
package fr.zalrotec.veli.services.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fr.zalrotec.veli.webservice.WSClient_;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class NewestServiceImpl_
    extends NewestServiceImpl
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    /**
     * Order matters: the handler is assigned before handleWSErrors hands it to the new client.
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
        if (ACTION_NEWEST_MARCHANDISES .equals(action)) {
            final Bundle extras_ = intent.getExtras();
            // Without extras, or for any other action, nothing runs and the receiver gets no
            // message.
            if (extras_!= null) {
                // A missing date extra is passed on as null.
                final String date = extras_ .getString(DATE_EXTRA);
                super.newestMarchandises(date);
            }
        } else {
            if (ACTION_NEWEST_QUAIS .equals(action)) {
                final Bundle extras_ = intent.getExtras();
                if (extras_!= null) {
                    final String date = extras_ .getString(DATE_EXTRA);
                    super.newestQuais(date);
                }
            }
        }
    }

    public static NewestServiceImpl_ .IntentBuilder_ intent(Context context) {
        return new NewestServiceImpl_ .IntentBuilder_(context);
    }

    public static final String ACTION_NEWEST_MARCHANDISES = "newestMarchandises";
    public static final String DATE_EXTRA = "date";
    public static final String ACTION_NEWEST_QUAIS = "newestQuais";

    public static class IntentBuilder_
        extends ServiceIntentBuilder<NewestServiceImpl_ .IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, NewestServiceImpl_ .class);
        }

        /**
         * Uses the same constants that onHandleIntent compares against, so the builder and the
         * dispatcher agree on action names.
         */
        public NewestServiceImpl_ .IntentBuilder_ newestMarchandises(String date) {
            action(ACTION_NEWEST_MARCHANDISES );
            super.extra("date", date);
            return this;
        }

        public NewestServiceImpl_ .IntentBuilder_ newestQuais(String date) {
            action(ACTION_NEWEST_QUAIS );
            super.extra("date", date);
            return this;
        }

    }

}
