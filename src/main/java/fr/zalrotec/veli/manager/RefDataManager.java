/*
 * Refreshes the goods (Marchandise) and quay (Quai) reference tables from the server at most once
 * a week. updateRefData sends the previous refresh date as a year-month-day string and stores the
 * current time. It then requests new goods, and only when that call ends it requests new quays
 * with the same date. Each returned row goes through the repository's update. Two progress flags
 * and two caller runnables let the UI refresh once each table has been handled, whether the
 * request succeeded or failed.
 */
package fr.zalrotec.veli.manager;

import android.content.Context;

import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Parametre;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.repository.impl.MarchandiseRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.ParametreRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.QuaiRepositoryImpl;
import fr.zalrotec.veli.services.impl.NewestServiceImpl_;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultCallback;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RefDataManager {
    private final static int REF_DATA_CHECK_HOURS_INTERVAL = 168;//1 week
    /**
     * Sent when no refresh date is stored, so the first request asks for everything newer than
     * this fixed day.
     */
    private static final String DUMP_DATE_FALLBACK = "2017-05-05";
    /**
     * Each flag is set when its load starts and cleared when it ends; the matching onError acts
     * only while the flag is still set.
     */
    private static boolean updatingMarchandises = false;
    private static boolean updatingQuaisUsagers = false;

    /**
     * Fixed to English so the output does not follow the default locale that LanguageManager
     * changes.
     */
    private static java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Copies the row out of Realm so the date stays readable after close; null when never stored.
     */
    private static Date getRefUpdateLastDump() {
        Realm realm = Realm.getDefaultInstance();
        Parametre dumpDateParam = ParametreRepositoryImpl.getInstance().findById(realm, "refDataDumpDate");
        Date rdd = dumpDateParam != null ? realm.copyFromRealm(dumpDateParam).getDateValeur() : null;
        realm.close();
        return rdd;
    }

    private static void setRefUpdateLastDump(Date date) {
        Realm realm = Realm.getDefaultInstance();
        Parametre lastReferenceDataRefresh = new Parametre();
        lastReferenceDataRefresh.setId("refDataDumpDate");
        lastReferenceDataRefresh.setDateValeur(date);
        ParametreRepositoryImpl.getInstance().update(realm, lastReferenceDataRefresh);
        realm.close();
    }

    private static String getRefUpdateLastDumpStr() {
        Date lastRefDataDate = getRefUpdateLastDump();
        String dateStr = DUMP_DATE_FALLBACK;
        if (lastRefDataDate != null) {
            dateStr = dateFormat.format(lastRefDataDate);
        }
        return dateStr;
    }

    /**
     * A result with any other name is ignored: the flag stays set and oldDataLoaded does not run.
     * After success or error the runnable runs once, and updateRefData relies on that call to
     * start the quay load.
     */
    private static void loadNewestMarchandises(Context context, final Runnable oldDataLoaded, String dumpDate) {
        updatingMarchandises = true;
        NewestServiceImpl_.intent(context).extra("resultReceiver", WSResultReceiver.create(new WSResultCallback() {
            @Override
            public void onResult(WSResult result) {
                if (result.getName().equals("newestMarchandises")) {
                    List<Marchandise> marchandises = (List) result.getData();
                    Realm realm = Realm.getDefaultInstance();
                    MarchandiseRepositoryImpl mR = MarchandiseRepositoryImpl.getInstance();

                    for (Marchandise marchandise : marchandises) {
                        mR.update(realm, marchandise);
                    }
                    realm.close();

                    updatingMarchandises = false;//load finished
                    if (oldDataLoaded != null) {
                        oldDataLoaded.run();//notify ui
                    }
                }
            }

            @Override
            public void onError(WSResult result) {
                //Old ref-data stays
                if (updatingMarchandises) {
                    updatingMarchandises = false;
                    if (oldDataLoaded != null) {
                        oldDataLoaded.run();
                    }
                }
            }
        })).newestMarchandises(dumpDate).start();
    }

    /**
     * Same flow as loadNewestMarchandises, for quays and the result name "newestQuais".
     */
    private static void loadNewestQuais(Context context, final Runnable oldDataLoaded, String dumpDate) {
        updatingQuaisUsagers = true;
        NewestServiceImpl_.intent(context).extra("resultReceiver", WSResultReceiver.create(new WSResultCallback() {
            @Override
            public void onResult(WSResult result) {
                if (result.getName().equals("newestQuais")) {
                    List<Quai> quais = (List) result.getData();
                    Realm realm = Realm.getDefaultInstance();
                    QuaiRepositoryImpl qR = QuaiRepositoryImpl.getInstance();

                    for (Quai quai : quais) {
                        qR.update(realm, quai);
                    }
                    realm.close();

                    updatingQuaisUsagers = false;//load finished
                    if (oldDataLoaded != null) {
                        oldDataLoaded.run();//notify ui
                    }
                }
            }

            @Override
            public void onError(WSResult result) {
                //Old ref-data stays
                if (updatingQuaisUsagers) {
                    updatingQuaisUsagers = false;
                    if (oldDataLoaded != null) {
                        oldDataLoaded.run();
                    }
                }
            }
        })).newestQuais(dumpDate).start();
    }

    /**
     * The old date string is read before the current time is stored, so the request covers
     * everything since the previous refresh. Because the time is stored first, a failed request is
     * not retried for a week.
     */
    private static void updateRefData(Context context, Runnable marchandiseOldDataLoaded, final Runnable quaisUsagersOldDataLoaded) {
        final String lastDumpDate = getRefUpdateLastDumpStr();
        setRefUpdateLastDump(new Date());

        loadNewestMarchandises(context, new Runnable() {
            @Override
            public void run() {
                if (marchandiseOldDataLoaded != null) {
                    marchandiseOldDataLoaded.run();
                }
                // Reuses the date captured before the new time was stored.
                loadNewestQuais(context, quaisUsagersOldDataLoaded, lastDumpDate);
            }
        }, lastDumpDate);
    }

    /**
     * Refreshes when no time is stored or when 168 whole hours have passed. Otherwise only the
     * quay runnable runs, and the goods runnable is skipped.
     */
    public static void updateRefDataIfNeeded(Context context, Runnable marchandiseOldDataLoaded, Runnable quaisUsagersOldDataLoaded) {
        Date now = new Date();

        Date lastRefDataDate = getRefUpdateLastDump();
        if (lastRefDataDate == null) {
            updateRefData(context, marchandiseOldDataLoaded, quaisUsagersOldDataLoaded);
        } else {
            // Hours are truncated: 167 h 59 min gives 167 and no refresh, while 168 h gives a
            // refresh.
            boolean timeToUpdate = (int) ((now.getTime() - lastRefDataDate.getTime()) / (1000 * 60 * 60))
                    >= REF_DATA_CHECK_HOURS_INTERVAL;

            if (timeToUpdate) {
                updateRefData(context, marchandiseOldDataLoaded, quaisUsagersOldDataLoaded);
            } else {
                if (quaisUsagersOldDataLoaded != null) {
                    quaisUsagersOldDataLoaded.run();
                }
            }
        }
    }
}
