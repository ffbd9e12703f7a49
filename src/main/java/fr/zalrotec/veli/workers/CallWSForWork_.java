/*
 * Creates CallWSForWork for a context by building a fresh error handler and a fresh client, then
 * wiring them together.
 */
package fr.zalrotec.veli.workers;

import android.content.Context;

import fr.zalrotec.veli.webservice.WSClient_;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler_;

public final class CallWSForWork_
    extends CallWSForWork {
    private Context context_;

    private CallWSForWork_(Context context) {
        context_ = context;
        init_();
    }

    public static CallWSForWork_ getInstance_(Context context) {
        return new CallWSForWork_(context);
    }

    /**
     * The handler and client are assigned before handleWSErrors because it uses both. rebind
     * reruns this step, which replaces them with new instances bound to the new context.
     */
    private void init_() {
        webServiceErrorHandler = WSRequestErrorHandler_.getInstance_(context_);
        webService = new WSClient_(context_);
        handleWSErrors();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
