/*
 * Realm entity keyed by numeroVoyage and holding a lastModified long, so at most one record exists
 * per numeroVoyage.
 */
package fr.zalrotec.veli.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AccusePDF extends RealmObject {

    @PrimaryKey
    private String numeroVoyage;
    private long lastModified;

    public AccusePDF() {}

    public String getNumeroVoyage() {
        return numeroVoyage;
    }

    public void setNumeroVoyage(String numeroVoyage) {
        this.numeroVoyage = numeroVoyage;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
