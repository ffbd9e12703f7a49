/*
 * Keeps the signed-in session in three Realm parameter rows: "loggedUser" holds the user id,
 * "loggedPassword" the password reused for silent re-login, and "lastUserRefDataDump" the time of
 * the last server refresh. When online, checkUserRefDataUptoDate refreshes at most once every 24
 * hours. The refresh re-authenticates through the auth service and merges the server's user into
 * Realm. Ships and payers the server dropped but local declarations still use are kept. Replies
 * come back through WSResultReceiver callbacks, and a static flag lets one refresh run at a time.
 */
package fr.zalrotec.veli.manager;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.activity.LoginActivity_;
import fr.zalrotec.veli.application.VeliApplication;
import fr.zalrotec.veli.converter.AuthConverter;
import fr.zalrotec.veli.dto.TauthResponseDto;
import fr.zalrotec.veli.dto.TpersonneDto;
import fr.zalrotec.veli.network.NetworkUtils;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.Declaration;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Parametre;
import fr.zalrotec.veli.realm.model.TiersPayant;
import fr.zalrotec.veli.realm.model.Utilisateur;
import fr.zalrotec.veli.realm.repository.impl.BateauRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.ParametreRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.TiersPayantRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.UtilisateurRepositoryImpl;
import fr.zalrotec.veli.services.impl.AuthServiceImpl_;
import fr.zalrotec.veli.services.impl.UtilisateurServiceImpl;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultCallback;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuthManager {
    /**
     * Whole hours that must pass between two automatic refreshes of the user's data.
     */
    private final static int REF_DATA_CHECK_HOURS_INTERVAL = 24;
    /**
     * Set when updateUserRefData sends a request and cleared by the callback that ends it; while
     * it is set, further calls return at once and a late onError does nothing.
     */
    private static boolean updatingUserRefData = false;

    /**
     * Null when nothing was stored yet or after disconnectUser wrote null; the row is copied out
     * so its date stays readable after close.
     */
    private static Date getUserRefDataDDate() {
        Realm realm = Realm.getDefaultInstance();
        Parametre dumpDateParam = ParametreRepositoryImpl.getInstance().findById(realm, "lastUserRefDataDump");
        Date rdd = dumpDateParam != null ? realm.copyFromRealm(dumpDateParam).getDateValeur() : null;
        realm.close();
        return rdd;
    }

    /**
     * Goes through update, so it replaces the stored date; passing null clears it.
     */
    private static void setUserRefDataDDate(Date date) {
        Parametre lastReferenceDataRefresh = new Parametre();
        lastReferenceDataRefresh.setId("lastUserRefDataDump");
        lastReferenceDataRefresh.setDateValeur(date);
        Realm realm = Realm.getDefaultInstance();
        ParametreRepositoryImpl.getInstance().update(realm, lastReferenceDataRefresh);
        realm.close();
    }

    /**
     * parentActivity must be an AppCompatActivity because the login-failure path finishes it, and
     * appContext must be the VeliApplication. The first check only records the time, so the first
     * refresh comes a full interval later. The new time is saved before the request, so a failed
     * request still waits a full interval.
     */
    public static void checkUserRefDataUptoDate(final Context parentActivity, final Context appContext, final long loggedInUserId) {
        Date now = new Date();
        Date lastRefDataDate = getUserRefDataDDate();
        if (lastRefDataDate == null) {//no date stored yet
            setUserRefDataDDate(now);
        } else {
            // Elapsed time is truncated to whole hours: 23 h 59 min gives 23 and no refresh, while
            // 24 h 0 min gives 24 and a refresh.
            boolean timeToUpdate = (int) ((now.getTime() - lastRefDataDate.getTime()) / (1000 * 60 * 60))
                    >= REF_DATA_CHECK_HOURS_INTERVAL;
            //updatePeriod has elapsed, now check if we are online
            if (timeToUpdate && NetworkUtils.getConnectivityStatus(parentActivity)) {
                //now there is a new DDate
                setUserRefDataDDate(now);
                updateUserRefData(appContext, loggedInUserId, new Runnable() {
                    @Override
                    public void run() {
                        //Success
                    }
                }, new Runnable() {
                    // Runs when the server rejects the stored credentials: the session is cleared,
                    // a message is shown, the login screen opens and the current activity closes.
                    @Override
                    public void run() {
                        //Must Disconnect user: login failed
                        AuthManager.disconnectUser(appContext);
                        Toast.makeText(appContext, appContext.getString(R.string.login_pass_changed), Toast.LENGTH_LONG).show();
                        LoginActivity_.intent(parentActivity).start()
                                .withAnimation(R.anim.activities_animation_in, R.anim.activities_animation_out);
                        ((AppCompatActivity) parentActivity).finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        //RefData update error, not a fatal error: nothing to do
                    }
                });
            }
        }
    }

    /**
     * Re-authenticates the user with its stored login and password. onSuccess runs after the
     * merge, onLoginPostFail runs when the reply does not authenticate, and onError runs for
     * another result name or a transport error. The user must exist locally, since its login is
     * read before sending, and context must be the VeliApplication.
     */
    public static void updateUserRefData(Context context, final long loggedInUserId, final Runnable onSuccess, final Runnable onLoginPostFail, final Runnable onError) {
        if (updatingUserRefData) {
            return;//never call it twice!
        } else {
            updatingUserRefData = true;
        }

        // Stays open across the asynchronous request. Every branch of onResult closes it before
        // its callback, and onError closes it only while the flag is set.
        final Realm r = Realm.getDefaultInstance();
        final Utilisateur loggedInUser = UtilisateurServiceImpl.getInstance().findById(r, loggedInUserId, false);

        //we must refresh the refData & check login
        AuthServiceImpl_.intent(context).extra("resultReceiver", WSResultReceiver.create(new WSResultCallback() {
            @Override
            public void onResult(WSResult result) {
                // A result with any other name counts as an error, not as a rejected login.
                if (result.getName().equals("authResult")) {
                    TauthResponseDto authResponseData = (TauthResponseDto) result.getData();

                    //login has succeeded and login/pass didn't change
                    if (authResponseData != null && authResponseData.getAuthenticated()) {
                        TpersonneDto personne = authResponseData.getUser();
                        if (personne != null) {
                            // The converted user carries the server's ship and payer lists, and
                            // local entries to keep are appended to them below.
                            Utilisateur p = AuthConverter.dtoToUser(personne);

                            //delete ships & payants belonging to this user that are no longer valid according to the server
                            //fix ships. make sure to also deleteOrphans
                            RealmList<Bateau> bateaux = p.getBateaux();
                            // Matricules of the ships the server still lists, used as lookup keys
                            // for the local ones.
                            List<String> bIdentifiers = new ArrayList<>();
                            for (int i = 0; i < bateaux.size(); ++i) {
                                bIdentifiers.add(bateaux.get(i).getMatricule());
                            }
                            BateauRepositoryImpl bR = BateauRepositoryImpl.getInstance();
                            // A local ship missing from the server list is marked inactive and
                            // appended when any Declaration or DeclarationVeli uses its matricule;
                            // otherwise it is deleted. Example: local ships A, B and C, server
                            // returns A and B. If a declaration uses C, the saved list is A, B, C
                            // with C inactive; if not, C is deleted.
                            List<Bateau> existingShips = loggedInUser.getBateaux();
                            for (int i = 0; i < existingShips.size(); ++i) {
                                Bateau existingShip = existingShips.get(i);
                                String matricule = existingShip.getMatricule();
                                if (bIdentifiers.indexOf(matricule) == -1) {
                                    //if this would cause a delete with a declaration, then set it as inactive
                                    //move the value to the new user object
                                    RealmResults<Declaration> declarations = r.where(Declaration.class).equalTo("bateau.matricule", matricule).findAll();
                                    RealmResults<DeclarationVeli> declarationsVeli = r.where(DeclarationVeli.class).equalTo("bateau.matricule", matricule).findAll();
                                    if ((declarationsVeli != null && declarationsVeli.size() > 0)
                                            || (declarations != null && declarations.size() > 0)) {
                                        existingShip.setActif(false);
                                        bateaux.add(existingShip);
                                    } else {
                                        Bateau b = bR.findById(r, matricule);
                                        bR.delete(r, b);
                                    }
                                }
                            }
                            p.setBateaux(bateaux);

                            //fix payants
                            RealmList<TiersPayant> tiersPayants = p.getTiersPayants();
                            // indexOf compares the boxed Long identifiers with equals, so equal
                            // values match.
                            List<Long> tpIdentifiers = new ArrayList<>();
                            for (int i = 0; i < tiersPayants.size(); ++i) {
                                tpIdentifiers.add(tiersPayants.get(i).getIdentifiant());
                            }
                            TiersPayantRepositoryImpl tpR = TiersPayantRepositoryImpl.getInstance();
                            List<TiersPayant> existingPayants = loggedInUser.getTiersPayants();
                            for (int i = 0; i < existingPayants.size(); ++i) {
                                TiersPayant existingPayant = existingPayants.get(i);
                                Long ident = existingPayant.getIdentifiant();
                                // Same rule as for ships: a dropped payer used by any declaration
                                // stays as inactive, any other is deleted.
                                if (tpIdentifiers.indexOf(ident) == -1) {
                                    //if it has a declaration, then set it as inactive
                                    //move the value to the new user object
                                    RealmResults<Declaration> declarations = r.where(Declaration.class).equalTo("tiersPayant.identifiant", ident).findAll();
                                    RealmResults<DeclarationVeli> declarationsVeli = r.where(DeclarationVeli.class).equalTo("tiersPayant.identifiant", ident).findAll();
                                    if ((declarationsVeli != null && declarationsVeli.size() > 0)
                                            || (declarations != null && declarations.size() > 0)) {
                                        existingPayant.setActif(false);
                                        tiersPayants.add(existingPayant);
                                    } else {
                                        tpR.delete(r, tpR.findById(r, ident));
                                    }
                                }
                            }
                            p.setTiersPayants(tiersPayants);

                            // Saves the merged user, then reloads it from Realm to become the
                            // application's current user.
                            UtilisateurRepositoryImpl uR = UtilisateurRepositoryImpl.getInstance();
                            //Login sucessful. Update/add the user from the server into the localdb (this will refresh Bateaux and TiersPayant)
                            //also update application current-user
                            uR.update(r, p);
                            ((VeliApplication) context).setUtilisateurCourant(UtilisateurServiceImpl.getInstance().findById(r, p.getId(), false));
                            // The Realm is closed before the callback runs in each branch.
                            r.close();
                            onSuccess.run();
                        } else {
                            r.close();
                            onLoginPostFail.run();
                        }
                    } else {
                        r.close();
                        onLoginPostFail.run();
                    }
                } else {
                    r.close();
                    onError.run();
                }
                // Cleared only after the callback returns, so a refresh started from inside that
                // callback is ignored.
                updatingUserRefData = false;
            }

            // Does nothing once onResult has cleared the flag, so the Realm is not closed twice
            // and onError does not follow a handled result.
            @Override
            public void onError(WSResult result) {
                if (updatingUserRefData) {
                    r.close();
                    onError.run();
                    updatingUserRefData = false;
                }
            }
        })).loginWRefData(loggedInUser.getLogin(), getLoggedPassword()).start();
    }

    /**
     * Uses the caller's receiver directly: no flag is set and nothing is merged into Realm here.
     */
    public static void checkLogin(Context context, String login, String password, WSResultReceiver rR) {
        //we must refresh the refData & check login
        AuthServiceImpl_.intent(context).extra("resultReceiver", rR).loginWRefData(login, password).start();
    }

    public static void lostPassword(Context context, String email, WSResultReceiver rR) {
        AuthServiceImpl_.intent(context).extra("resultReceiver", rR).lostPassword(email).start();
    }

    /**
     * Replaces any earlier value through update; updateUserRefData reads it back for silent
     * re-login.
     */
    public static void saveLoggedPassword(String password) {
        Realm realm = Realm.getDefaultInstance();
        Parametre pass = new Parametre();
        pass.setId("loggedPassword");
        pass.setChaineValeur(password);
        ParametreRepositoryImpl.getInstance().update(realm, pass);
        realm.close();
    }

    /**
     * Returns an empty string when no row exists; the value is read before the Realm closes.
     */
    public static String getLoggedPassword() {
        Realm realm = Realm.getDefaultInstance();
        Parametre passParam = ParametreRepositoryImpl.getInstance().findById(realm, "loggedPassword");
        String pass = passParam != null ? passParam.getChaineValeur() : "";
        realm.close();

        return pass;
    }

    /**
     * Saves the user, makes the stored copy the application's current user and records its id in
     * "loggedUser", the row that loggedUser() reads.
     */
    public static void loginUser(Context context, Utilisateur p) {
        //update the user and make sure to update the application current a nonLoggedin user may be trying to login 
        Realm realm = Realm.getDefaultInstance();
        UtilisateurRepositoryImpl.getInstance().update(realm, p);
        VeliApplication veliApp = (VeliApplication) context;
        veliApp.setUtilisateurCourant(UtilisateurServiceImpl.getInstance().findById(realm, p.getId(), false));

        Parametre loggedUser = new Parametre();
        loggedUser.setId("loggedUser");
        loggedUser.setLongValeur(p.getId());
        ParametreRepositoryImpl.getInstance().update(realm, loggedUser);

        realm.close();
    }

    /**
     * Clearing the refresh date makes the next check only record a new time. The "loggedUser" row
     * is deleted if present, the "loggedPassword" row is left as is, and the application's current
     * user becomes null.
     */
    public static void disconnectUser(Context context) {
        //reset the last user refdata dump date
        setUserRefDataDDate(null);

        Realm realm = Realm.getDefaultInstance();
        ParametreRepositoryImpl parametreRepository = ParametreRepositoryImpl.getInstance();

        //remove the current logged in user
        Parametre loggedUser = parametreRepository.findById(realm, "loggedUser");
        if (loggedUser != null) {
            parametreRepository.delete(realm, loggedUser);
        }
        realm.close();

        ((VeliApplication) context).setUtilisateurCourant(null);
    }

    /**
     * Null when no "loggedUser" row exists; otherwise the user with the stored id, looked up
     * before the Realm closes.
     */
    public static Utilisateur loggedUser() {
        Utilisateur loggedInUser = null;
        Realm realm = Realm.getDefaultInstance();
        ParametreRepositoryImpl parametreRepository = ParametreRepositoryImpl.getInstance();
        Parametre loggedUserParam = parametreRepository.findById(realm, "loggedUser");
        if (loggedUserParam != null) {
            long userId = loggedUserParam.getLongValeur();
            loggedInUser = UtilisateurServiceImpl.getInstance().findById(realm, userId, false);
        }
        realm.close();

        return loggedInUser;
    }


}
