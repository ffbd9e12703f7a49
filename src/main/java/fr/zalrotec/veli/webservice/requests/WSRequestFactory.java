package fr.zalrotec.veli.webservice.requests;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EBean
public class WSRequestFactory extends SimpleClientHttpRequestFactory {
    /**
     * This value is in milliseconds: 20000 gives 20 seconds for connecting and 20 seconds for
     * reading.
     */
    public static final int TIMEOUT = 20000;

    @AfterInject
    void afterinject() {
        // Set the default read timeout system.
        this.setReadTimeout(TIMEOUT);
        // Set the default connect timeout system.
        this.setConnectTimeout(TIMEOUT);
    }
}
