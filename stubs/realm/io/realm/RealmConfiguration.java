// Stand-in for Realm Java's io.realm.RealmConfiguration on this machine (see Realm.java). Each
// configuration has one store, shared by every Realm instance and thread that uses it.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File file;
    final long schemaVersion;
    final RealmMigration migration;
    private RealmStore store;

    private RealmConfiguration(Builder builder) {
        this.file = new File(builder.directory, "default.realm");
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
    }

    /**
     * Opens the store on first use: reads the file, migrating it when its version is older.
     */
    synchronized RealmStore store() {
        if (store == null) {
            store = new RealmStore(this);
        }
        return store;
    }

    public static class Builder {
        private final File directory = Realm.filesDir;
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
