/*
 * Downloads the receipt PDF for one voyage number over HTTP into the app's external storage and
 * reports the outcome to a ResultReceiver taken from the start intent. onHandleIntent here only
 * stores that receiver. AccuseServiceImpl_ builds the web-service client and error handler in
 * onCreate, and after calling this onHandleIntent it dispatches to downloadAccuse, so the receiver
 * is set before any notification. notifyReceiver packs each outcome into a Bundle typed RESULT or
 * ERROR.
 */
package fr.zalrotec.veli.services.impl;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import fr.zalrotec.veli.io.IOPaths;
import fr.zalrotec.veli.io.IOUtils;
import fr.zalrotec.veli.webservice.WSClient;
import fr.zalrotec.veli.webservice.config.WSConfig;
import fr.zalrotec.veli.webservice.errors.WSClientErrorReceiver;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler;
import fr.zalrotec.veli.webservice.requests.WSRequestFactory;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Classe d'implémentation du Service Accuses
 */
public class AccuseServiceImpl extends IntentService implements WSClientErrorReceiver {

    WSClient webService;

    WSRequestErrorHandler webServiceErrorHandler;

    /**
     * Receiver taken from the current intent's "resultReceiver" extra; notifyReceiver sends every
     * outcome here.
     */
    private ResultReceiver receiver;

    public AccuseServiceImpl() {
        super(AccuseServiceImpl.class.getSimpleName());
    }

    /**
     * Must run only after both webService and webServiceErrorHandler are assigned, as init_ in
     * AccuseServiceImpl_ does.
     */
    void handleWSErrors() {
        webService.setRestErrorHandler(webServiceErrorHandler);
    }

    /**
     * Downloads given Accuse.
     * @param numeroVoyage Voyage number
     */
    void downloadAccuse(String numeroVoyage) {
        // The voyage number is appended as-is as the vnum query parameter, e.g. "123" gives
        // WS_PATH + "/accuse/download?vnum=123".
        String urlString = WSConfig.WS_PATH + "/accuse/download" + "?vnum=" + numeroVoyage;

        URL url;
        File accuse = null;
        HttpURLConnection httpConnection = null;
        try {
            url = new URL(urlString);
            httpConnection = (HttpURLConnection)url.openConnection();
            // WSRequestFactory.TIMEOUT is 20000 ms, so connecting, and waiting for data, give up
            // after 20 seconds.
            httpConnection.setConnectTimeout(WSRequestFactory.TIMEOUT);
            httpConnection.setReadTimeout(WSRequestFactory.TIMEOUT);
            httpConnection.setUseCaches(false);
            httpConnection.connect();

            if( httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Root path
                String externalPath = IOUtils.getExternalPath();
                // Path relative to root path
                String dirAccuses = IOPaths.APP_STORAGE_DIR + File.separator + IOPaths.ACCUSES_PATH;

                // The body is read only when IOUtils.createDir reports the accuses directory is
                // available under the external root; otherwise ERROR is sent.
                if (IOUtils.createDir(externalPath, dirAccuses)) {
                    // For numeroVoyage "123" this gives
                    // <externalPath>/fr.zalrotec.veli.velimobile/accuses/123.pdf, so a second download
                    // for the same voyage targets the same path.
                    String accusePath = externalPath + File.separator + dirAccuses + File.separator +  numeroVoyage + ".pdf";
                    accuse = IOUtils.inputStreamToFile(httpConnection.getInputStream(),  accusePath);
                    // A written file that fails IOUtils.fileIsValid is reported as ERROR; a valid
                    // one is sent as RESULT under the key "file".
                    if (IOUtils.fileIsValid(accuse)) {
                        notifyReceiver(WSResult.build("file", accuse), WSResultReceiver.CALLBACK_TYPE.RESULT.toInt());
                    }else {
                        notifyReceiver(WSResult.empty(), WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
                    }
                } else {
                    notifyReceiver(WSResult.empty(), WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
                }
            } else {
                notifyReceiver(WSResult.empty(), WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
            }
        } catch (IOException e) {
            // A bad URL, a connect or read timeout, and any write failure all end here as ERROR.
            notifyReceiver(WSResult.empty(), WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }

    /**
     * The callback type goes under "type" and the result under "result"; the result code passed to
     * send is always 0, so receivers must read "type" to tell success from failure.
     */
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
