package fr.zalrotec.veli.activity;

import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.manager.RefDataManager;
import fr.zalrotec.veli.manager.VersionManager;
import fr.zalrotec.veli.network.NetworkUtils;

import java.util.Date;

public class SplashActivity extends AppCompatActivity {
    /**
     * Minimum time the splash stays visible, in milliseconds.
     */
    private final int MIN_SPLASH_TIME = 3500;
    private Date startTime;
    protected TextView loadText;
    protected ProgressBar progressBar;

    private void setLoadText(int stringRes) {
        loadText.setText(getString(stringRes));
    }

    void loadDatabaseResources() {
        progressBar.setIndeterminate(true);
        startTime = new Date();

        // Online, versions are fetched and then the reference data is updated. Offline, only the
        // version redirection runs before finishing.
        if (NetworkUtils.getConnectivityStatus(this)) {
            setLoadText(R.string.marchandises_loading);

            Runnable runnableMarchandises = () -> {
                // Lancement de la mise à jour du référentiel
                RefDataManager.updateRefDataIfNeeded(SplashActivity.this, () -> setLoadText(R.string.quais_usagers_loading), () -> processSplashDelay(startTime));
            };

            VersionManager.getVersions(SplashActivity.this, getApplication(), startTime, runnableMarchandises);
        } else {
            VersionManager.versionRedirection(SplashActivity.this, getApplication(), () -> processSplashDelay(startTime));
        }
    }

    void afterDatabaseResourcesLoaded() {
        LoginActivity_.intent(this).start().withAnimation(R.anim.splash_anim_in, R.anim.splash_anim_out);
        // Finishing removes the splash from the back stack, so Back from login does not return
        // here.
        finish();
    }

    private void postDelayed(Runnable r, long delay) {
        // The Handler is bound to the calling thread's Looper, so this must be called from a
        // thread that has one.
        new Handler().postDelayed(r, delay);
    }

    private void processSplashDelay(Date startTime) {
        setLoadText(R.string.finalize_loading);
        long endTime = System.currentTimeMillis();
        long elapsedTimeAfterLoading = endTime - startTime.getTime();
        // On calcul le temps ecoule du splashscreen, si le temps de chargement des ressources a été trop court
        // alors on retarde l'affichage de la page de login afin que le splashscreen ait une duree minimum de affichage
        if (elapsedTimeAfterLoading < MIN_SPLASH_TIME) {
            postDelayed(this::afterDatabaseResourcesLoaded, MIN_SPLASH_TIME - elapsedTimeAfterLoading);
        } else {
            afterDatabaseResourcesLoaded();
        }
    }
}
