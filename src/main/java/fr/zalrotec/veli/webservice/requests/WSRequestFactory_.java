/*
 * Creates WSRequestFactory for a context and runs its afterinject step, which sets both the read
 * and connect timeouts to 20000 ms. rebind stores the new context and applies the timeouts again.
 */
package fr.zalrotec.veli.webservice.requests;

import android.content.Context;

public final class WSRequestFactory_
    extends WSRequestFactory {
    private Context context_;

    private WSRequestFactory_(Context context) {
        context_ = context;
        init_();
    }

    public static WSRequestFactory_ getInstance_(Context context) {
        return new WSRequestFactory_(context);
    }

    private void init_() {
        afterinject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
