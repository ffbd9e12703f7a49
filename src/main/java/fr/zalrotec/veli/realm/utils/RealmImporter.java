package fr.zalrotec.veli.realm.utils;

import android.content.res.Resources;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.InputStream;

/**
 * Classe permettant d'alimenter la base locale via un fichier JSON
 */
public class RealmImporter {

    Resources resources;

    public RealmImporter(Resources resources) {
        this.resources = resources;
    }

    /**
     * Opens its own transaction, so the realm must not already be in one.
     */
    public void importFromJson(final int ressourceId, final Class<? extends RealmObject> classe, final Realm realm) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InputStream in = resources.openRawResource(ressourceId);
                try {
                    realm.createOrUpdateAllFromJson(classe, in);
                } catch (Exception e) {
                    // A read or parse error discards everything imported by this call: the
                    // transaction is cancelled and the error passed on with its cause.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
