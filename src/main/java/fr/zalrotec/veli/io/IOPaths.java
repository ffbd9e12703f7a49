/*
 * Builds external-storage paths for receipt PDFs, e.g. getReceiptPath("A12") gives <external
 * root>/fr.zalrotec.veli.velimobile/accuses/A12.pdf.
 */
package fr.zalrotec.veli.io;

import java.io.File;

public class IOPaths {
    public static final String ACCUSES_PATH = "accuses";
    public static final String APP_STORAGE_DIR = "fr.zalrotec.veli.velimobile";

    public static String getReceiptsPath() {
        return IOUtils.getExternalPath() + File.separator + APP_STORAGE_DIR + File.separator + ACCUSES_PATH;
    }

    public static String getReceiptPath(String numAcccuse) {
        return getReceiptsPath() + File.separator + numAcccuse + ".pdf";
    }
}
