/*
 * Builds a result receiver for synchronization that ignores successful results. On an error it
 * logs a detail chosen by the result name, then shows a sync error notification. The private
 * constructor leaves getInstance as the only way in.
 */
package fr.zalrotec.veli.webservice.receivers;

import android.content.Context;
import android.util.Log;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.notifications.NotificationBuilder;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultCallback;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import java.io.IOException;

import org.springframework.core.NestedRuntimeException;
import org.springframework.http.client.ClientHttpResponse;

public class SynchroServiceReceiver {

    private SynchroServiceReceiver() {
    }

    /**
     * @param parentContext contexte parent
     * @return resultatReceiver
     */
    public static WSResultReceiver getInstance(final Context parentContext) {
        // The callback captures parentContext and reads it on every error, both for the string
        // lookups and for the notification.
        return WSResultReceiver.create(new WSResultCallback() {

            @Override
            public void onResult(WSResult message) {

            }

            @Override
            public void onError(WSResult message) {
                int icon = R.drawable.ic_access_time_40dp;

                // The message needs a non-null name, so a result from WSResult.empty() would throw
                // NullPointerException here. Names other than responseError and requestError skip
                // the detailed logging.
                if (message.getName().equals("responseError")) {
                    // Get error response object
                    ClientHttpResponse response = (ClientHttpResponse) message.getData();
                    try {
                        // getStatusText can throw IOException, and in that case the fallback text
                        // is logged instead.
                        Log.e("responseError", (response != null) ? response.getStatusText() : "No responseError message");
                    } catch (IOException e) {
                        Log.e("responseError", "No responseError message");
                    }
                } else if (message.getName().equals("requestError")) {
                    // Get call response object
                    NestedRuntimeException e = (NestedRuntimeException) message.getData();
                    Log.e("requestError", (e != null) ? e.getMessage() : "No requestError message");

                }

                // Runs after either branch, or after neither, so an error with an unrecognised
                // name still notifies the user.
                NotificationBuilder.show(parentContext, parentContext.getString(R.string.app_name), parentContext.getString(R.string.declaration_sync_error), icon);

            }

        });
    }
}
