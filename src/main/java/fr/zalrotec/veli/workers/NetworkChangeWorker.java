package fr.zalrotec.veli.workers;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.zalrotec.veli.i18n.LanguageManager;
import fr.zalrotec.veli.utils.WSUtils;

public class NetworkChangeWorker extends Worker {

    public NetworkChangeWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        LanguageManager languageManager = new LanguageManager(getApplicationContext());
        // On appelle le WS à partir d'une classe générée par Android Annotations, afin d'avoir le bon contexte Android.
        CallWSForWork callWSForWork = CallWSForWork_.getInstance_(context);
        WSUtils wsUtils = new WSUtils(callWSForWork.getWebService(), languageManager);
        wsUtils.syncWithDistant();
        // Success is returned whatever the sync outcome, so WorkManager never retries this work.
        return Result.success();
    }
}
