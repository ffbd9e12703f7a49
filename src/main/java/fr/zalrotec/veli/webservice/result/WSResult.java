/*
 * Named, serializable wrapper that carries any payload between the web service code and result
 * receivers, created only through build or empty.
 */
package fr.zalrotec.veli.webservice.result;

import java.io.Serializable;

public class WSResult implements Serializable {

    private String name;
    private Object data;

    private WSResult() {
    }

    public static WSResult build(String name, Object data) {
        WSResult instance = new WSResult();
        instance.data = data;
        instance.name = name;
        return instance;
    }

    /**
     * Name and data both stay null, so callers that compare getName() must check for null first.
     */
    public static WSResult empty() {
        return new WSResult();
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

}
