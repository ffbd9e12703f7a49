/*
 * Lists the current user's declarations for the receipt-acknowledgment screen, on top of the
 * shared list logic in AbstractConsultListActivity. It marks its own drawer entry and reads local
 * declarations with true as the third findAll argument, where the base class passes false. A click
 * opens the declaration entry screen with the last-acknowledgment flag set.
 */
package fr.zalrotec.veli.activity;

import android.util.Log;

import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.layouts.drawer.CustomDrawerLayout;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.services.impl.DeclarationVeliServiceImpl;

import io.realm.Realm;

import java.util.List;

public class ConsultAccRecepActivity extends AbstractConsultListActivity {

    @Override
    protected void initDrawer(CustomDrawerLayout mDrawer, NavigationView mDrawerNavigation) {
        super.initDrawer(mDrawer, mDrawerNavigation);
    }

    @Override
    public void onDrawerAfterSetup() {
        setSelected(R.id.nav_receipt_display);
    }

    @Override
    protected void onListViewClick(final int position) {
        // The position comes from the list click, and the adapter may return null for it, so the
        // entry screen is only opened for a real item.
        DeclarationVeli item = declarationListAdapter.getItem(position);
        if (item != null) {
            Log.d("DECLA CLICK", item.getNumeroVoyage() != null ? item.getNumeroVoyage() : "aucun");
            SaisieDeclarationActivity_.intent(this)
                    .extra(SaisieDeclarationActivity_.ID_DECLARATION_EXTRA, item.getId())
                    .extra(SaisieDeclarationActivity_.LAST_ACCUSE_EXTRA, true)
                    .start()
                    .withAnimation(R.anim.activities_animation_in, R.anim.activities_animation_out);
        }
        // This list screen closes on every click, even when no item was found at the position.
        this.finish();
    }

    @Override
    protected void loadLocalDeclarations(long userId) {
        // On créé l'instance de Realm (connexion DB)
        Realm realm = Realm.getDefaultInstance();
        // This is the only difference from the base loadLocalDeclarations: true is passed here
        // instead of false.
        List<DeclarationVeli> declarations = DeclarationVeliServiceImpl.getInstance().findAll(realm, userId, true);
        realm.close();
        updateDeclarationsView(declarations);
    }
}
