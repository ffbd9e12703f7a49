/*
 * Upgrades the Realm schema in steps: each block runs when oldVersion matches its number and then
 * increments it, so one migration can apply several blocks in turn.
 */
package fr.zalrotec.veli.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class veliMigration implements RealmMigration {
    /**
     * Public static flag set while migrating from version 2, for code elsewhere to read after the
     * migration.
     */
    public static boolean refDataParamToReset = false;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 1) {
            // schema.get returns null when the class is absent, so each change is guarded.
            final RealmObjectSchema marchandiseSchema = schema.get("Marchandise");
            if(marchandiseSchema != null) {
                marchandiseSchema
                    .addField("actif", String.class);
                oldVersion++;
            }
        }

        if (oldVersion == 2) {
            // Flag reference data to be reset
            refDataParamToReset = true;

            oldVersion++;
        }

        if (oldVersion == 3) {
            final RealmObjectSchema bateauSchema = schema.get("Bateau");
            // The schema name used here is "DeclarationVeli".
            final RealmObjectSchema declarationSchema = schema.get("DeclarationVeli");
            if(bateauSchema != null) {
                bateauSchema
                    .addField("eni", String.class);
            }
            if(declarationSchema != null) {
                declarationSchema
                    .addField("eniLibre", String.class);
            }
        }
    }
}
