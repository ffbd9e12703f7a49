/*
 * Creates WSRequestErrorHandler for a given Android context and injects that context into its
 * serviceContext field. Each getInstance_ call returns a new instance, and rebind swaps the
 * context and injects it again.
 */
package fr.zalrotec.veli.webservice.errors;

import android.content.Context;

public final class WSRequestErrorHandler_
    extends WSRequestErrorHandler {
    private Context context_;

    private WSRequestErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static WSRequestErrorHandler_ getInstance_(Context context) {
        return new WSRequestErrorHandler_(context);
    }

    private void init_() {
        serviceContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
