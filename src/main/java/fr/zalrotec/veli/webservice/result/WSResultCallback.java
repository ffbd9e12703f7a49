/*
 * Pair of handlers that WSResultReceiver dispatches to: onResult for success messages and onError
 * for failures.
 */
package fr.zalrotec.veli.webservice.result;

public interface WSResultCallback {
    void onResult(WSResult message);

    void onError(WSResult message);
}
