/*
 * Pairs a web service client with a request error handler for background work, and wires the
 * handler into the client once both are injected. It also acts as a WSClientErrorReceiver and logs
 * a fixed message when told of an error.
 */
package fr.zalrotec.veli.workers;

import android.util.Log;

import fr.zalrotec.veli.webservice.WSClient;
import fr.zalrotec.veli.webservice.errors.WSClientErrorReceiver;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler;
import fr.zalrotec.veli.webservice.result.WSResult;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CallWSForWork implements WSClientErrorReceiver {
    @Bean
    WSRequestErrorHandler webServiceErrorHandler;

    @Bean
    WSClient webService;

    /**
     * Runs after field injection; webService and webServiceErrorHandler must both be set before
     * this call.
     */
    @AfterInject
    void handleWSErrors() {
        webService.setRestErrorHandler(webServiceErrorHandler);
    }

    @Override
    public void onError(WSResult message) {
        Log.e("WSError", "Error in CallWSForWork class");
    }

    public WSClient getWebService() {
        return webService;
    }
}
