/*
 * Holds the web service base URL, built once at class load from the veli.ws.host system property
 * or a default host, so the property must be set before this class is first used.
 */
package fr.zalrotec.veli.webservice.config;

public class WSConfig {

    public static final String WS_HOST = System.getProperty("veli.ws.host", "https://www.service.example");
    public static final String WS_CONTEXT = "veli_mobile_ws/webapi";
    public static final String WS_PATH = WS_HOST + "/" + WS_CONTEXT;
}
