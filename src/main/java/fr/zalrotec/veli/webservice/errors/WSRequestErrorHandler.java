/*
 * Turns REST client exceptions into a WSResult named requestError that carries the exception, and
 * hands it to the injected root context.
 */
package fr.zalrotec.veli.webservice.errors;

import android.content.Context;

import fr.zalrotec.veli.webservice.result.WSResult;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class WSRequestErrorHandler implements RestErrorHandler {

    /**
     * Must implement WSClientErrorReceiver, or the cast in onRestClientExceptionThrown throws
     * ClassCastException.
     */
    @RootContext
    Context serviceContext;

    /**
     * The name requestError is the key SynchroServiceReceiver matches on before reading the data
     * as a NestedRuntimeException.
     */
    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        ((WSClientErrorReceiver) serviceContext).onError(WSResult.build("requestError", e));
    }
}
