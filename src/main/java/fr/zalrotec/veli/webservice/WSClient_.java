/*
 * Sends every web-service call through one Spring RestTemplate and returns the deserialized
 * response body. The constructor sets up the template once: JSON and plain-text converters, a
 * request interceptor, a request factory and a response error handler, the last two obtained from
 * the context. Most methods set a JSON Accept header, fill URI template variables from a map, call
 * exchange on the root URL plus a path, and cast the body. A request failure raised as
 * NestedRuntimeException is rethrown unless setRestErrorHandler was called first; in that case the
 * handler receives it and the method returns null.
 */
package fr.zalrotec.veli.webservice;

import android.content.Context;

import fr.zalrotec.veli.dto.TauthResponseDto;
import fr.zalrotec.veli.dto.TrefMarchandiseDto;
import fr.zalrotec.veli.dto.TrefParametersDto;
import fr.zalrotec.veli.dto.TrefQuaiDto;
import fr.zalrotec.veli.dto.TvoyageDematDto;
import fr.zalrotec.veli.webservice.config.WSConfig;
import fr.zalrotec.veli.webservice.errors.WSResponseErrorHandler_;
import fr.zalrotec.veli.webservice.requests.WSRequestFactory_;
import fr.zalrotec.veli.webservice.requests.WSRequestInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class WSClient_ implements WSClient {

    /**
     * Each request builds its URL by appending a path and query template to this base, so the base
     * should not end with a slash.
     */
    private String rootUrl = WSConfig.WS_PATH;
    private RestTemplate restTemplate;
    private RestErrorHandler restErrorHandler;

    public WSClient_(Context context) {
        super();
        this.restTemplate = new RestTemplate();
        // Clearing the default converters leaves only the two added below, in order. Jackson is
        // tried first, turning DTO lists to and from JSON; the String converter handles plain
        // text.
        List converte = this.restTemplate.getMessageConverters();
        converte.clear();
        converte.add(new MappingJackson2HttpMessageConverter());
        converte.add(new StringHttpMessageConverter());
        // Interceptors are set to a new list before adding, so that the add on the next line works
        // on a list the template owns.
        this.restTemplate.setInterceptors(new ArrayList());
        this.restTemplate.getInterceptors().add(new WSRequestInterceptor());
        this.restTemplate.setRequestFactory(WSRequestFactory_.getInstance_(context));
        this.restTemplate.setErrorHandler(WSResponseErrorHandler_.getInstance_(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        // Leaving this null makes every request method rethrow failures instead of returning null.
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public List<TrefParametersDto> getVersions(String env) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity requestEntity = new HttpEntity(headers);
            HashMap uriVariables = new HashMap();
            uriVariables.put("env", env);
            // The anonymous ParameterizedTypeReference keeps the generic element type, so Jackson
            // builds TrefParametersDto objects instead of plain maps. The {env} placeholder is
            // filled from uriVariables and URL-encoded by the template.
            ResponseEntity response = this.restTemplate.exchange(this.rootUrl.concat("/parameters/getVersions?env={env}"), HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<TrefParametersDto>>() {
            }, uriVariables);
            return (List) response.getBody();
        } catch (NestedRuntimeException exception) {
            // When a handler is set, callers must accept a null result after a failed request.
            if (this.restErrorHandler == null) {
                throw exception;
            } else {
                this.restErrorHandler.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    @Override
    public List<TvoyageDematDto> createUpdateDeclarations(List<TvoyageDematDto> declarations, String lang) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The list of declarations becomes the JSON request body through the Jackson
            // converter.
            HttpEntity requestEntity = new HttpEntity(declarations, headers);
            HashMap uriVariables = new HashMap();
            // The sync code upper-cases the locale code before calling, so a locale code of fr
            // yields ?locale=FR.
            uriVariables.put("locale", lang);
            ResponseEntity response = this.restTemplate.exchange(this.rootUrl.concat("/newDeclaration/createOrUpdate?locale={locale}"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<List<TvoyageDematDto>>() {
            }, uriVariables);
            // The sync code treats a null or empty body as no returned declarations and leaves
            // local data untouched.
            return (List) response.getBody();
        } catch (NestedRuntimeException exception) {
            if (this.restErrorHandler == null) {
                throw exception;
            } else {
                this.restErrorHandler.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    @Override
    public List<TvoyageDematDto> getDeclarations(long userId) {
        try {
            HashMap uriVariables = new HashMap();
            // The long is boxed and expanded as text; for example, user 42 yields
            // /newDeclarationV2/user?id=42.
            uriVariables.put("userId", userId);

            // Unlike the other methods, this one passes a null entity, so it sends no body and no
            // explicit Accept header, and relies on the converters' defaults.
            ResponseEntity response = this.restTemplate.exchange(this.rootUrl.concat("/newDeclarationV2/user?id={userId}"), HttpMethod.GET, null, new ParameterizedTypeReference<List<TvoyageDematDto>>() {}, uriVariables);
            return (List) response.getBody();
        } catch (NestedRuntimeException exception) {
            if (this.restErrorHandler == null) {
                throw exception;
            } else {
                this.restErrorHandler.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    @Override
    public List<TrefMarchandiseDto> newestMarchandises(String date) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity requestEntity = new HttpEntity(headers);
            HashMap uriVariables = new HashMap();
            // The date string is sent exactly as given; no format is checked here.
            uriVariables.put("date", date);
            ResponseEntity response = this.restTemplate.exchange(this.rootUrl.concat("/newMarchandises/newest?date={date}"), HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<TrefMarchandiseDto>>() {
            }, uriVariables);
            return (List) response.getBody();
        } catch (NestedRuntimeException exception) {
            if (this.restErrorHandler == null) {
                throw exception;
            } else {
                this.restErrorHandler.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    @Override
    public List<TrefQuaiDto> newestQuais(String date) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity requestEntity = new HttpEntity(headers);
            HashMap uriVariables = new HashMap();
            uriVariables.put("date", date);
            ResponseEntity response = this.restTemplate.exchange(this.rootUrl.concat("/quais/newest?date={date}"), HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<TrefQuaiDto>>() {
            }, uriVariables);
            return (List) response.getBody();
        } catch (NestedRuntimeException exception) {
            if (this.restErrorHandler == null) {
                throw exception;
            } else {
                this.restErrorHandler.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    @Override
    public TauthResponseDto authUser(HashMap<String, String> param) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity requestEntity = new HttpEntity(param, headers);
            // This call uses no URI variables. The credential map is sent as a JSON object body
            // and mapped back to a single TauthResponseDto.
            ResponseEntity response = this.restTemplate.exchange(this.rootUrl.concat("/auth/login"), HttpMethod.POST, requestEntity, TauthResponseDto.class);
            return (TauthResponseDto) response.getBody();
        } catch (NestedRuntimeException exception) {
            if (this.restErrorHandler == null) {
                throw exception;
            } else {
                this.restErrorHandler.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    @Override
    public Boolean lostPassword(String email, String lang) {
        // Starting at null means a failure that the handler absorbs, or an empty response body,
        // both return null, so callers must not unbox the result without a check.
        Boolean res = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The raw email string is the request body. Depending on the Content-Type, the String
            // converter may write it as plain text.
            HttpEntity requestEntity = new HttpEntity(email, headers);
            HashMap uriVariables = new HashMap();
            uriVariables.put("locale", lang);
            ResponseEntity response = this.restTemplate.exchange(this.rootUrl.concat("/auth/lost_password?locale={locale}"), HttpMethod.POST, requestEntity, Boolean.class, uriVariables);
            res = (Boolean) response.getBody();
        } catch (NestedRuntimeException exception) {
            if (this.restErrorHandler == null) {
                throw exception;
            } else {
                // Unlike the other methods, there is no return here; control falls through to
                // return res, which is still null.
                this.restErrorHandler.onRestClientExceptionThrown(exception);
            }
        }
        return res;
    }

}
