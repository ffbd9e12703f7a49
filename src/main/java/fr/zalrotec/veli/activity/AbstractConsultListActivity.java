package fr.zalrotec.veli.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.activity.drawer.DrawerActivity;
import fr.zalrotec.veli.adapter.ConsultDeclarationListAdapter;
import fr.zalrotec.veli.application.VeliApplication;
import fr.zalrotec.veli.layouts.drawer.CustomDrawerLayout;
import fr.zalrotec.veli.manager.AuthManager;
import fr.zalrotec.veli.network.NetworkUtils;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Utilisateur;
import fr.zalrotec.veli.services.impl.DeclarationVeliServiceImpl;
import fr.zalrotec.veli.services.impl.SynchroServiceImpl_;
import fr.zalrotec.veli.services.impl.UtilisateurServiceImpl;
import fr.zalrotec.veli.utils.StatutVoyage;
import fr.zalrotec.veli.webservice.WSClient;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultCallback;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list of the current user's declarations. It refreshes on swipe, syncs with the server when
 * online and falls back to local data otherwise. Subclasses decide what a tap opens.
 */
public abstract class AbstractConsultListActivity extends DrawerActivity {

    protected List<DeclarationVeli> declarationVelis;
    protected ConsultDeclarationListAdapter declarationListAdapter;

    protected SwipeRefreshLayout declarationsRefresh;

    protected ListView declarationsListView;

    protected WSClient webService;

    protected WSRequestErrorHandler webServiceErrorHandler;

    protected void initDrawer(CustomDrawerLayout mDrawer, NavigationView mDrawerNavigation) {
        setupDrawer(mDrawer, mDrawerNavigation);
    }

    /**
     * Both webService and webServiceErrorHandler must be assigned before this runs.
     */
    protected void handleWSErrors() {
        webService.setRestErrorHandler(webServiceErrorHandler);
    }

    protected void refreshHandler() {
        declarationsRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDeclarations();
            }
        });
    }

    /**
     * The adapter must exist before the first refresh, because updateDeclarationsView writes into
     * it.
     */
    protected void initDeclarations() {
        initAdapter();
        refreshDeclarations();
    }

    /**
     * Demande la mise à jour de la liste des déclarations.
     */
    protected void refreshDeclarations() {

        // Message de notification de chargement
        final DrawerActivity that = this;
        // Only updateDeclarationsView turns the spinner off, and error toasts leave it running.
        // That is why every path with a known user ends in a local load.
        this.declarationsRefresh.setRefreshing(true);
        Toast.makeText(that, that.getString(R.string.declarations_load_message), Toast.LENGTH_SHORT).show();

        // On recupere l'utilisateur courant
        final Utilisateur user = getUtilisateurCourant();
        if (user != null) {
            // Id de l'utilisateur pour le resultReceiver
            final long userId = user.getId();

            // on teste la connectivité avec le serveur et on charge les données de manière appropriée
            Context ctx = that.getApplicationContext();
            // Without connectivity, nothing is requested and only the local file is shown.
            if (NetworkUtils.getConnectivityStatus(that)) {
                WSResultReceiver resultReceiver = WSResultReceiver.create(new WSResultCallback() {
                    @Override
                    public void onResult(WSResult result) {

                        // On créé l'instance de Realm (connexion DB)
                        Realm realm = Realm.getDefaultInstance();

                        // Si TRUE, la synchronisation a réussi
                        Object data = result.getData();
                        // The result data is cast to a declaration list without a check. A false
                        // return covers both a failed sync and a null reply for a user with no
                        // declaration yet.
                        if (DeclarationVeliServiceImpl.getInstance().syncWithWebService(realm, (List<DeclarationVeli>) data)) {
                            VeliApplication app = (VeliApplication) that.getApplication();
                            // The current user is reloaded from the freshly synced database so the
                            // application holds its latest fields.
                            app.setUtilisateurCourant(UtilisateurServiceImpl.getInstance().findById(realm, userId, false));

                            List<DeclarationVeli> declarations = DeclarationVeliServiceImpl.getInstance().findAll(realm, userId);
                            // On success the list is shown twice: first from the synced data here,
                            // then again by the local load that always follows.
                            updateDeclarationsView(declarations);

                        /* Sinon la synchronisation a échoué ou la requete renvoie null car l'utilisateur n'a encore jamais créé de déclaration */
                        } else {
                            refreshDeclarationsError(R.string.declaration_load_not_found);
                        }

                        // On ferme Realm (fin de connexion DB)
                        realm.close();

                        // On recharge les déclarations du fichier local dans tous les cas
                        loadLocalDeclarations(userId);
                    }

                    @Override
                    public void onError(WSResult result) {
                        // On averti de l'erreur
                        refreshDeclarationsError(R.string.declaration_load_fail_message);

                        // On lance l'opération de chargement des données locales
                        loadLocalDeclarations(userId);
                    }
                });
                // The receiver travels as an extra, and it is the only way the service reports
                // back to the callbacks above.
                SynchroServiceImpl_.intent(ctx)
                        .extra("resultReceiver", resultReceiver)
                        .updateDeclarationsWithDistant(userId)
                        .start();

            // Sinon : Chargement de la liste des declarations depuis le fichier local uniquement
            } else {
                refreshDeclarationsError(R.string.declaration_load_localonly_message);
                loadLocalDeclarations(userId);
            }

            // Si le user est null on redirige vers la page de login
        } else {
            // With no current user the session is dropped and login opens. The refresh spinner is
            // left on.
            AuthManager.disconnectUser(getApplicationContext());
            LoginActivity_.intent(this).start();
        }
    }

    /**
     * Chargement des déclarations depuis le fichier local et affichage dans la liste.
     */
    protected void loadLocalDeclarations(long userId) {
        // On créé l'instance de Realm (connexion DB)
        Realm realm = Realm.getDefaultInstance();
        // Passes false here, while ConsultAccRecepActivity passes true for the same query.
        List<DeclarationVeli> declarations = DeclarationVeliServiceImpl.getInstance().findAll(realm, userId, false);
        realm.close();
        updateDeclarationsView(declarations);
    }

    protected Utilisateur getUtilisateurCourant() {
        return ((VeliApplication) getApplication()).getUtilisateurCourant();
    }

    /**
     * Replaces all rows and stops the spinner. declarationVelis refers to the same list that is
     * shown.
     */
    void updateDeclarationsView(List<DeclarationVeli> declarations) {
        // Mise à jour de la liste
        this.declarationListAdapter.clear();
        this.declarationListAdapter.addAll(declarations);
        this.declarationListAdapter.notifyDataSetChanged();
        this.declarationVelis = declarations;
        this.declarationsRefresh.setRefreshing(false);
    }

    /**
     * Shows a long toast only and does not stop the refresh indicator.
     */
    protected void refreshDeclarationsError(int errId) {
        Toast.makeText(this, this.getString(errId), Toast.LENGTH_LONG).show();
    }

    protected void initAdapter() {
        // Chaine de caractère utilisée pour les déclarations déjà VALIDÉS
        final String alreadyValidatedText = this.getString(R.string.decla_already_validated);

        // Starts empty. Rows come only through updateDeclarationsView.
        declarationListAdapter = new ConsultDeclarationListAdapter(this, new ArrayList<DeclarationVeli>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the data item for this position
                DeclarationVeli declaration = getItem(position);

                // Check if an existing view is being reused, otherwise inflate the view
                View result = super.getView(position, convertView, parent);

                // Row views are recycled, so every other row is reset to transparent. Without
                // that, a reused already-validated row would keep its colour.
                if (declaration != null && StatutVoyage.fromDatabaseIdentifier(declaration.getStatut()) == StatutVoyage.DEJA_VALIDE) {
                    TextView etat = result.findViewById(R.id.etatDeclaration);
                    etat.setText(alreadyValidatedText);
                    result.setBackgroundColor(getResources().getColor(R.color.already_validated));
                } else {
                    result.setBackgroundColor(Color.TRANSPARENT);
                }

                // Return the completed view to render on screen
                return result;
            }
        };
        declarationsListView.setAdapter(declarationListAdapter);
    }

    /**
     * Receives the tapped row's position in the adapter.
     */
    protected abstract void onListViewClick(final int position);
}
