/*
 * Checks what the app does when it comes back from background: it checks versions, refreshes the
 * user's and the reference data, and sends a declaration waiting to be sent. setUp resets the test
 * server, logs in, builds the declarations list screen through a controller and calls
 * Synchro.pending() so that a declaration is waiting. Each test then stamps stored dates with
 * Synchro.stamp, runs leaveAndReturn and reads the dates and the first declaration's status back.
 * A step that ran shows as a date written within the last minute (recent); a step that was skipped
 * leaves its date as it was before the return.
 */
package fr.zalrotec.veli.activity;

import android.content.ComponentCallbacks2;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.Date;

import fr.zalrotec.veli.Device;
import fr.zalrotec.veli.VeliTestRunner;
import fr.zalrotec.veli.application.VeliApplication;
import fr.zalrotec.veli.realm.repository.impl.MarchandiseRepositoryImpl;
import fr.zalrotec.veli.services.Synchro;
import fr.zalrotec.veli.utils.StatutVoyage;

import io.realm.Realm;

import static fr.zalrotec.veli.services.Synchro.HOUR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(VeliTestRunner.class)
public class ReturnFromBackgroundTest {

    /**
     * Identifiers of the stored dates that Synchro.date reads and Synchro.stamp sets: the version
     * check, the user's reference data and the reference data.
     */
    private static final String VERSION = "CURRENT_VERSION_ANDROID";
    private static final String USER_DATA = "lastUserRefDataDump";
    private static final String REF_DATA = "refDataDumpDate";

    /**
     * Kept across the test so leaveAndReturn drives the same screen through its lifecycle every
     * time.
     */
    private ActivityController<ConsultDeclarationActivity_> screen;

    @Before
    public void setUp() throws Exception {
        VeliTestRunner.server().reset();
        Saisie.login();
        screen = Robolectric.buildActivity(ConsultDeclarationActivity_.class).setup();
        // Leaves the first stored declaration in the state pending() checks; settle lets the
        // queued work finish before any test starts.
        Synchro.pending();
        Device.settle();
    }

    /** Back from background, the version, the user's data, the sync and the reference data run. */
    @Test
    public void returnFromBackgroundChecksAndSyncs() {
        // Without the trim-memory call, stopping and restarting the screen is not treated as a
        // return from background: no version date is written and the declaration stays waiting.
        leaveAndReturn(false);
        assertNull(Synchro.date(VERSION));
        assertTrue(pending());

        // With the trim-memory call, all three dates are written and the waiting declaration is
        // sent, so its status is no longer ATTENTE_ENVOI.
        leaveAndReturn(true);
        assertNotNull(Synchro.date(VERSION));
        assertNotNull(Synchro.date(USER_DATA));
        assertNotNull(Synchro.date(REF_DATA));
        assertEquals(false, pending());
    }

    /** Versions are fetched at most once a day, and the rest runs only after that fetch. */
    @Test
    public void versionCheckedOnceADay() {
        // 24 * HOUR - 60000 is one minute short of a day, so the version check is not due yet; the
        // reference data and the sending, which follow the check, do not run either.
        Synchro.stamp(VERSION, 24 * HOUR - 60000);
        Date checked = Synchro.date(VERSION);
        leaveAndReturn(true);
        assertEquals(checked, Synchro.date(VERSION));
        assertNull(Synchro.date(REF_DATA));
        assertTrue(pending());

        // Exactly 24 hours makes the check due: it runs, and the sending that follows it runs too.
        Synchro.stamp(VERSION, 24 * HOUR);
        leaveAndReturn(true);
        assertTrue(recent(VERSION));
        assertEquals(false, pending());
    }

    /** The user's reference data are refreshed once a day, the reference data once a week with the changes since the last refresh. */
    @Test
    public void userDataDailyReferenceDataWeekly() {
        // The version check is due, while the user's data are one minute short of a day and the
        // reference data one minute short of 168 hours (a week). Only the version date moves.
        Synchro.stamp(VERSION, 24 * HOUR);
        Synchro.stamp(USER_DATA, 24 * HOUR - 60000);
        Synchro.stamp(REF_DATA, 168 * HOUR - 60000);
        Date user = Synchro.date(USER_DATA);
        Date ref = Synchro.date(REF_DATA);
        leaveAndReturn(true);
        assertTrue(recent(VERSION));
        assertEquals(user, Synchro.date(USER_DATA));
        assertEquals(ref, Synchro.date(REF_DATA));

        Synchro.stamp(VERSION, 24 * HOUR);
        Synchro.stamp(USER_DATA, 24 * HOUR);
        Synchro.stamp(REF_DATA, 168 * HOUR);
        // Changed on the server since the last refresh, but before today.
        VeliTestRunner.server().putMarchandise(JsonNodeFactory.instance.objectNode().put("id", "BOIS")
                .put("libelle", "Bois").put("actif", "O").put("dateModification", LocalDate.now().minusDays(3).toString()));
        leaveAndReturn(true);
        assertTrue(recent(USER_DATA));
        assertTrue(recent(REF_DATA));
        Realm realm = Realm.getDefaultInstance();
        assertNotNull(MarchandiseRepositoryImpl.getInstance().findById(realm, "BOIS"));
        realm.close();
    }

    /** The screen is stopped, the system trims memory when the app is in background, then it comes back. */
    private void leaveAndReturn(boolean background) {
        // Pause then stop, then restart then resume, follow the order Android's lifecycle
        // requires. The trim-memory call sits between the two halves, as it does when the UI is
        // hidden.
        screen.pause().stop();
        if (background) {
            ((VeliApplication) Device.context()).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        }
        screen.restart().resume();
        Device.settle();
    }

    /**
     * Reads the first stored declaration, so it throws if there is none; the declaration that
     * setUp leaves waiting is expected to be there.
     */
    private static boolean pending() {
        return StatutVoyage.ATTENTE_ENVOI.toDatabaseIdentifier().equals(Synchro.declarations().get(0).getStatut());
    }

    /**
     * True when the date is less than 60000 ms (one minute) old. A missing date makes getTime
     * throw, so call this only where the step is expected to have run.
     */
    private static boolean recent(String id) {
        return System.currentTimeMillis() - Synchro.date(id).getTime() < 60000;
    }
}
