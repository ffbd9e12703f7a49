/*
 * Request interceptor that passes each HTTP request and its body unchanged to the next step in the
 * chain and returns that step's response.
 */
package fr.zalrotec.veli.webservice.requests;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean
public class WSRequestInterceptor implements ClientHttpRequestInterceptor {

    /**
     * Transmet la requête telle quelle.
     */
    @Override
    public ClientHttpResponse intercept(HttpRequest httpRequest, byte[] bytes, ClientHttpRequestExecution clientHttpRequestExecution) throws IOException {
        // Any IOException from execution goes straight to the caller; nothing is added, retried or
        // logged.
        return clientHttpRequestExecution.execute(httpRequest, bytes);
    }

}
