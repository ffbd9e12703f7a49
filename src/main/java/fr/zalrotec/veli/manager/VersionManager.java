/*
 * Fetches version parameters from a web service at most once every 24 hours and decides whether
 * the app must update, may update, or can go on. checkAppVersion compares the current time with
 * the date stored on the current-version Parametre, and calls getVersions when none is stored or
 * 24 hours have passed. getVersions starts VersionServiceImpl_ with a result receiver; on success
 * it stamps and saves every returned Parametre, then calls versionRedirection, which reads the
 * mandatory and current versions back from Realm and compares them with the app's version.
 * versionOK runs after a handled result unless a forced update starts, and on a service error, but
 * never when the check is skipped.
 */
package fr.zalrotec.veli.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.activity.ForceUpdateActivity_;
import fr.zalrotec.veli.activity.NotificationToStoreActivity;
import fr.zalrotec.veli.realm.model.Parametre;
import fr.zalrotec.veli.realm.repository.impl.ParametreRepositoryImpl;
import fr.zalrotec.veli.services.impl.VersionServiceImpl_;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultCallback;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import io.realm.Case;
import io.realm.Realm;

import java.util.Date;
import java.util.List;

public class VersionManager {
    /**
     * Both keys are matched case-insensitively against the COLUMN_NAME column of Parametre.
     */
    private static final String ID_VERSION_MANDATORY = "MANDATORY_VERSION_ANDROID";
    private static final String ID_VERSION_CURRENT = "CURRENT_VERSION_ANDROID";
    /**
     * onResult handles only a result with this name; any other result is ignored and versionOK is
     * not run.
     */
    private static final String WS_VERSION_RESULT_NAME = "versionsResult";
    private static final int REF_DATA_CHECK_HOURS_INTERVAL = 24;
    /**
     * Channel id created on Android 8 and above and also passed to the notification builder, so
     * the two must stay equal.
     */
    private static final String NOTIFICATION_CHANNEL = "UPDATE_AVAILABLE_NOTIFICATION";
    private static final String COLUMN_NAME = "name";

    public static void checkAppVersion(final Context activity, final Context appContext, final Runnable versionOK) {
        Date actualDate = new Date();
        // Null when no current-version parameter is stored yet, which forces a fetch below.
        Date lastDate = getLastDateVersionUpdate();

        if (lastDate != null) {
            long duration = actualDate.getTime() - lastDate.getTime();
            // Integer division truncates, so 23 h 59 min gives 23 and no fetch, while 86,400,000
            // ms gives 24 and a fetch.
            long hoursElapsed = duration / (1000 * 60 * 60);

            // Below 24 hours nothing is called, not even versionOK.
            if (hoursElapsed >= REF_DATA_CHECK_HOURS_INTERVAL) {
                getVersions(activity, appContext, actualDate, versionOK);
            }
        } else {
            getVersions(activity, appContext, actualDate, versionOK);
        }
    }

    public static void versionRedirection(final Context activity, final Context appContext, final Runnable versionOK) {
        boolean needForceUpdate = false;
        boolean needUpdate = false;
        // This instance is used for both reads and is closed at the end of the method.
        Realm realm = Realm.getDefaultInstance();
        Parametre parametreMandatory = ParametreRepositoryImpl.getInstance().findFirstByStringField(realm, COLUMN_NAME, ID_VERSION_MANDATORY, Case.INSENSITIVE);
        Parametre parametreCurrent = ParametreRepositoryImpl.getInstance().findFirstByStringField(realm, COLUMN_NAME, ID_VERSION_CURRENT, Case.INSENSITIVE);

        // If either parameter is missing or empty, the versions are not compared and versionOK
        // simply runs.
        if (parametreMandatory != null && parametreCurrent != null &&
                !TextUtils.isEmpty(parametreMandatory.getChaineValeur()) && !TextUtils.isEmpty(parametreCurrent.getChaineValeur())) {
            // A comma is accepted as separator, so "2,6" becomes "2.6" and splits into "2" and
            // "6"; each of the first two parts must parse as an integer.
            String[] mandatoryVersionArray = parametreMandatory.getChaineValeur().replace(",", ".").split("\\.");
            String[] currentVersionArray = parametreCurrent.getChaineValeur().replace(",", ".").split("\\.");
            String actualVersion = "2.5";
            String[] actualVersionArray = actualVersion.split("\\.");

            // Only the first two parts are checked, in order, as one version. A mandatory version
            // above the app's forces an update. Otherwise, a current version above it only offers one.
            int mandatoryOrder = 0;
            int currentOrder = 0;
            // Example with actual "2.5": mandatory "2.4.9" gives 0 at i=0 and -1 at i=1, so no
            // forced update; current "3.0" gives 1 at i=0, which is kept, so an update is offered.
            for (int i = 0; i < 2; i++) {
                // The first part that differs decides
                if (mandatoryOrder == 0) mandatoryOrder = Integer.compare(Integer.parseInt(mandatoryVersionArray[i]), Integer.parseInt(actualVersionArray[i]));
                if (currentOrder == 0) currentOrder = Integer.compare(Integer.parseInt(currentVersionArray[i]), Integer.parseInt(actualVersionArray[i]));
            }
            needForceUpdate = mandatoryOrder > 0;
            needUpdate = currentOrder > 0;

            if (needForceUpdate) {
                // The new activity starts before the caller finishes; the cast on the next line
                // requires the activity argument to be an AppCompatActivity.
                ForceUpdateActivity_.intent(activity).start().withAnimation(R.anim.activities_animation_in, R.anim.activities_animation_out);
                ((AppCompatActivity) activity).finish(); // end current activity
            } else if (needUpdate) {
                // The notification is offered only when no update is forced.
                updateAvailableNotifier(appContext);
            }

            if (versionOK != null && !needForceUpdate) { // we don't need to run when we have to update
                versionOK.run();
            }

        } else {
            if (versionOK != null) {
                versionOK.run();
            }
        }
        // Closed only after both parameters have been fully read.
        realm.close();
    }

    /**
     * The date is read from an unmanaged copyFromRealm result, so it does not depend on the Realm
     * instance closed below.
     */
    private static Date getLastDateVersionUpdate() {
        Date lastDate = null;
        Realm realm = Realm.getDefaultInstance();
        Parametre currentVersion = ParametreRepositoryImpl.getInstance().findFirstByStringField(realm, COLUMN_NAME, ID_VERSION_CURRENT, Case.INSENSITIVE);

        if (currentVersion != null) {
            lastDate = realm.copyFromRealm(currentVersion).getDateValeur();
        }
        realm.close();

        return lastDate;
    }

    /**
     * The service receives the environment from R.string.WS_VERSION_ENV and reports through the
     * callback below; actualDate becomes the next stored check date.
     */
    public static void getVersions(final Context parentActivity, final Context appContext, final Date actualDate, final Runnable versionOK) {
        VersionServiceImpl_.intent(appContext).extra("resultReceiver", WSResultReceiver.create(new WSResultCallback() {
            @Override
            public void onResult(WSResult resultData) {
                if (WS_VERSION_RESULT_NAME.equals(resultData.getName())) {
                    List<Parametre> parametres = (List<Parametre>) resultData.getData();
                    Realm realm = Realm.getDefaultInstance();
                    ParametreRepositoryImpl repo = ParametreRepositoryImpl.getInstance();

                    // Stamp each received parameter with the check date
                    for (Parametre param : parametres) {
                        // This stored date is what getLastDateVersionUpdate reads next time, which
                        // is what spaces fetches 24 hours apart.
                        param.setDateValeur(actualDate);
                        repo.update(realm, param);
                    }
                    // Closed before versionRedirection opens its own instance and reads the saved
                    // values.
                    realm.close();

                    VersionManager.versionRedirection(parentActivity, appContext, versionOK);
                }
            }

            @Override
            public void onError(WSResult resultData) {
                // No date is stored on error, so the next checkAppVersion call fetches again.
                if (versionOK != null) {
                    versionOK.run();
                }
            }
        })).getVersions(parentActivity.getString(R.string.WS_VERSION_ENV)).start();
    }

    /** Create and display a notification informing a new update is available **/
    private static void updateAvailableNotifier(Context context) {
        // Check if Device Version >= OREO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel with all the parameters
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL, "App Update Available Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel for App Update Notifications");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // createNotificationChannel is called only when the system service is available.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Tapping opens NotificationToStoreActivity in a new task that replaces any existing one.
        Intent intent = new Intent(context, NotificationToStoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses the same PendingIntent and
        // updates it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // NOTIFICATION_CHANNEL is the channel created above. On Android 8 and above, a
        // notification posted to a channel that was never created is not shown.
        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_mail_40dp)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.info_update_available))
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVibrate(new long[0]) // no vibration
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // dismiss the notification once tapped
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id 1 means a repeated offer replaces the previous notification instead of
        // adding another.
        notificationManager.notify(1, notification);
    }
}
