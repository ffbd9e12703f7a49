/*
 * Base activity for screens with a left navigation drawer. A subclass passes its drawer layout and
 * navigation view to setupDrawer. That call builds the toggle, runs the onDrawerAfterSetup hook,
 * marks the drawer as initialized and fills the header with the current user's name. Lifecycle and
 * back-key handlers use the toggle only after that point. Choosing a menu entry closes the drawer
 * and goes through onDrawerMustLoadActivity, which starts the target screen and finishes this one.
 * When the app comes back from the background, onStart runs the version check, followed by
 * reference-data and sync steps.
 */
package fr.zalrotec.veli.activity.drawer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.activity.AboutActivity_;
import fr.zalrotec.veli.activity.ConsultAccRecepActivity_;
import fr.zalrotec.veli.activity.ConsultDeclarationActivity_;
import fr.zalrotec.veli.activity.LoginActivity_;
import fr.zalrotec.veli.activity.ParametresActivity_;
import fr.zalrotec.veli.activity.SaisieDeclarationActivity_;
import fr.zalrotec.veli.application.VeliApplication;
import fr.zalrotec.veli.layouts.drawer.CustomDrawerLayout;
import fr.zalrotec.veli.manager.AuthManager;
import fr.zalrotec.veli.manager.RefDataManager;
import fr.zalrotec.veli.manager.VersionManager;
import fr.zalrotec.veli.network.NetworkUtils;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Utilisateur;
import fr.zalrotec.veli.services.impl.DeclarationVeliServiceImpl;
import fr.zalrotec.veli.services.impl.SynchroServiceImpl_;
import fr.zalrotec.veli.webservice.receivers.SynchroServiceReceiver;

import io.realm.Realm;

import java.util.List;

public abstract class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Only the toggle's opened and closed callbacks change this flag, so openDrawer and
     * closeDrawer act on the drawer's real state.
     */
    private boolean drawerVisible;
    /**
     * Stays false until setupDrawer has run; drawerToggle is null before then, so the lifecycle
     * overrides check this flag before touching it.
     */
    private boolean drawerInitialized;

    private CustomDrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView drawerNavigation;

    private ActionBar actionBar;

    /**
     * Set by setSelected; its title is restored when the drawer closes, and its id decides whether
     * a menu choice reloads a screen.
     */
    private MenuItem currentItem;

    /**
     * True during the two seconds after a first back press; a second press in that window really
     * exits.
     */
    private boolean doubleBackExitRequested = false;


    /**
     * Needs drawerLayout, drawerNavigation and actionBar set beforehand, which setupDrawer does.
     * The two zeros are passed as the open and close description resources.
     */
    private void initDrawer() {
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                0,
                0
        ) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened( drawerView );
                drawerVisible = true;
                actionBar.setTitle( R.string.navigation_drawer_open );
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed( drawerView );
                drawerVisible = false;
                // currentItem is null if setSelected was never called or was given an id missing
                // from the menu; the title is then left unchanged.
                if(currentItem != null){
	                actionBar.setTitle( currentItem.getTitle() );
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide( drawerView, slideOffset );
                // Hides the soft keyboard as soon as the drawer starts to move, so it does not
                // stay over the drawer.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                if( inputMethodManager != null ){
                    inputMethodManager.hideSoftInputFromWindow( drawerView.getWindowToken(), 0 );
                }
            }
        };
        drawerLayout.addDrawerListener( drawerToggle );
        actionBar.setDisplayHomeAsUpEnabled( true );
        actionBar.setHomeButtonEnabled( true );
        drawerNavigation.setNavigationItemSelectedListener( this );
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate( savedInstanceState );
        // Syncs the home indicator with the drawer's restored open or closed state once the view
        // hierarchy is restored.
        if (drawerInitialized)
            drawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );
        if (drawerInitialized)
            drawerToggle.onConfigurationChanged( newConfig );
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press for itself; only with the drawer closed does the
        // double-press exit logic apply.
        if(drawerInitialized && drawerLayout.isDrawerOpen( GravityCompat.START ))
            closeDrawer();
        else{
	        if(doubleBackExitRequested){
		        super.onBackPressed();
	        }
	        else{
		        // Example: a press at 0 ms sets the flag and shows the toast; a second press at
		        // 1500 ms calls super and leaves. A press at 2500 ms comes after the reset and
		        // only shows the toast again.
		        doubleBackExitRequested = true;
                Toast.makeText( this, getString(R.string.app_exit_request), Toast.LENGTH_SHORT).show();

		        new Handler().postDelayed(new Runnable(){
			        @Override
			        public void run() {
				        doubleBackExitRequested = false;
			        }
		        }, 2000);
	        }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.base_menu_drawer_right_menu_items, menu );
        return super.onCreateOptionsMenu( menu );
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer; other items go to the
        // default handling.
        return drawerToggle.onOptionsItemSelected( item ) || super.onOptionsItemSelected( item );
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        if (drawerLayout.isDrawerOpen( GravityCompat.START )) {
            drawerLayout.closeDrawer( GravityCompat.START );
        }
        // Returning true marks the entry as handled, even when onDrawerMustLoadActivity decides
        // not to navigate.
        onDrawerMustLoadActivity( menuItem.getItemId());
        return true;
    }

    /**
     * If the id is not in the menu, nothing is checked and currentItem becomes null.
     */
    protected void setSelected(int id) {
        MenuItem menuItem = drawerNavigation.getMenu().findItem( id );
        if (menuItem != null) {
            actionBar.setTitle( menuItem.getTitle() );
            menuItem.setChecked( true );
        }
        this.currentItem = menuItem;
    }

    protected void setupDrawer(CustomDrawerLayout drawerLayout, NavigationView drawerNavigation) {
        this.drawerLayout = drawerLayout;
        this.drawerNavigation = drawerNavigation;
        // initDrawer calls methods on this action bar, so the activity's theme must supply one.
        this.actionBar = getSupportActionBar();
        initDrawer();
        // The hook runs before drawerInitialized is set, so openDrawer or closeDrawer called from
        // inside it has no effect.
        onDrawerAfterSetup();
        drawerInitialized = true;
       //insertion nom utilisateur dans le menu

	    Utilisateur utilisateurCourant = ((VeliApplication)getApplication()).getUtilisateurCourant();
	    if( utilisateurCourant != null ){
		    String nomUtilisateur = utilisateurCourant.getNom();
		    String prenomUtilisateur = utilisateurCourant.getPrenom();
		    // A first name made only of spaces is ignored and the label shows the last name alone;
		    // otherwise it reads first name, a space, then last name.
		    if( prenomUtilisateur != null && prenomUtilisateur.trim().length() > 0 ){
			    nomUtilisateur = prenomUtilisateur +" "+ nomUtilisateur;
		    }
    		((TextView) drawerNavigation.getHeaderView( 0 ).findViewById( R.id.nav_header_label )).setText( nomUtilisateur );
	    }
        ImageView headerImage = (ImageView)this.drawerNavigation.getHeaderView( 0 ).findViewById( R.id.nav_header_image );
        // The header image view may be absent from the header layout; the background is loaded
        // through Glide only when it is present.
        if(headerImage != null) {
            Glide.with(this).load(R.drawable.menu_background).into(headerImage);
        }
    }

    protected void openDrawer(){
        if(drawerInitialized && !drawerVisible)
            this.drawerLayout.openDrawer( GravityCompat.START );
    }

    protected void closeDrawer() {
        if(drawerInitialized && drawerVisible)
            this.drawerLayout.closeDrawer( GravityCompat.START );
    }

    protected boolean isDrawerVisibile() {
        return drawerVisible;
    }

    protected boolean isDrawerInitialized() {
        return drawerInitialized;
    }

    /**
     * Subclass hook called once from setupDrawer, after the toggle and listeners are attached.
     */
    public abstract void onDrawerAfterSetup();

    public void onDrawerMustLoadActivity(int itemId) {
        // Navigates when the chosen entry differs from the current screen, or when it is the
        // declaration-input entry chosen again, and only if canFinish allows. finish() runs after
        // the switch, even for an id that matches no case.
        if (((currentItem.getItemId() != itemId) || (currentItem.getItemId() == R.id.nav_declarations_input)) && canFinish(itemId)) {
            switch (itemId) {
                case R.id.nav_declarations_input:
                    SaisieDeclarationActivity_.intent( this ).start().withAnimation( R.anim.activities_animation_in, R.anim.activities_animation_out );
                    break;
                case R.id.nav_declarations_display:
                    ConsultDeclarationActivity_.intent( this ).start().withAnimation( R.anim.activities_animation_in, R.anim.activities_animation_out );
                    break;
                case R.id.nav_receipt_display:
                    List<DeclarationVeli> listeFinale = getListDeclarationForAccRecep();
                    // Exactly one declaration opens directly in the input screen with the
                    // last-receipt flag; zero or several open the receipt list screen instead.
                    if (listeFinale.size() == 1) {
                        SaisieDeclarationActivity_.intent( this ).extra(SaisieDeclarationActivity_.ID_DECLARATION_EXTRA, listeFinale.get(0).getId()).extra(SaisieDeclarationActivity_.LAST_ACCUSE_EXTRA, true).start().withAnimation( R.anim.activities_animation_in, R.anim.activities_animation_out );
                    }
                    else
                    {
                        ConsultAccRecepActivity_.intent(this).start().withAnimation( R.anim.activities_animation_in, R.anim.activities_animation_out );
                    }
                    break;
                case R.id.nav_settings:
                    ParametresActivity_.intent( this ).start().withAnimation( R.anim.activities_animation_in, R.anim.activities_animation_out );
                    break;
                case R.id.nav_about:
                    AboutActivity_.intent( this ).start().withAnimation( R.anim.activities_animation_in, R.anim.activities_animation_out );
                    break;
                case R.id.nav_disconnect:
			        // The user is signed out before the login screen starts, and this activity is
			        // then finished like the other cases.
			        AuthManager.disconnectUser( getApplicationContext() );
		            LoginActivity_.intent( this ).start().withAnimation( R.anim.activities_animation_in, R.anim.activities_animation_out );
			        break;
            }
            finish();
        }
    }

    /**
     * Default lets every navigation proceed; subclasses can override it to keep the current screen
     * open.
     */
    protected boolean canFinish(int itemId) {
	    return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The static flag is cleared after the check whether or not the network is up, so a return
        // while offline skips these steps until the next time the app goes to the background.
        if( VeliApplication.wasInBackground ){
            if( NetworkUtils.getConnectivityStatus( this ) ){
                //vérification de la version de l'application
                VersionManager.checkAppVersion( this, getApplication(), new Runnable() {
                    @Override
                    public void run() {
                        //vérification des données de référence de l'utilisateur
                        AuthManager.checkUserRefDataUptoDate( DrawerActivity.this, getApplication(), ((VeliApplication) getApplication()).getUtilisateurCourant().getId() );
                        //Synchronisation locale et distante
                        SynchroServiceImpl_.intent( getApplicationContext() )
                                .extra( "resultReceiver", SynchroServiceReceiver.getInstance( getApplicationContext() ) )
                                .synchWithDistant()
                                .start();
                        //Vérification mise à jour des données de référence
                        RefDataManager.updateRefDataIfNeeded( DrawerActivity.this.getApplicationContext(), null, null );
                    }
                } );
            }
            VeliApplication.wasInBackground = false;
        }
    }
    public List<DeclarationVeli> getListDeclarationForAccRecep() {
        // Like onStart, this assumes the application holds a current user.
        long id = ((VeliApplication)getApplication()).getUtilisateurCourant().getId();

        Realm mRealm = Realm.getDefaultInstance();
        // Queries the default Realm for the current user's declarations with the flag set to true.
        // The instance is closed before the list is returned.
        List<DeclarationVeli> listeDeclaration = DeclarationVeliServiceImpl.getInstance().findAll(mRealm, id, true);
	    mRealm.close();
        return listeDeclaration;
    }
}
