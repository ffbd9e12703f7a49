/*
 * Creates WSResponseErrorHandler for a given context and copies that context into the inherited
 * serviceContext field. getInstance_ returns a new object on every call, and rebind reassigns the
 * context.
 */
package fr.zalrotec.veli.webservice.errors;

import android.content.Context;

public final class WSResponseErrorHandler_
    extends WSResponseErrorHandler {
    private Context context_;

    private WSResponseErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static WSResponseErrorHandler_ getInstance_(Context context) {
        return new WSResponseErrorHandler_(context);
    }

    private void init_() {
        serviceContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
