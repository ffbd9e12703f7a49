/*
 * Callback type that WSRequestErrorHandler casts its root context to when it reports request
 * failures.
 */
package fr.zalrotec.veli.webservice.errors;

import fr.zalrotec.veli.webservice.result.WSResult;

public interface WSClientErrorReceiver {
    void onError(WSResult message);
}
