package fr.zalrotec.veli.webservice.errors;

import android.content.Context;

import fr.zalrotec.veli.webservice.result.WSResult;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * A response with a 4xx or 5xx status is handed to the bound context, which must implement
 * WSClientErrorReceiver. Nothing is thrown here.
 */
@EBean
public class WSResponseErrorHandler implements ResponseErrorHandler {

    @RootContext
    Context serviceContext;

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        int status = response.getRawStatusCode();
        return status >= 400 && status < 600;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        ((WSClientErrorReceiver) serviceContext).onError(WSResult.build("responseError", response));
    }
}
