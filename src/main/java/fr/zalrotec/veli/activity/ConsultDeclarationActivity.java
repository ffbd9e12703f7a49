/*
 * Lists the current user's declarations for viewing, using the base class's loading and sync logic
 * with no changes. It marks its own drawer entry. A click opens the declaration entry screen with
 * only the declaration id.
 */
package fr.zalrotec.veli.activity;

import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.layouts.drawer.CustomDrawerLayout;
import fr.zalrotec.veli.realm.model.DeclarationVeli;

public class ConsultDeclarationActivity extends AbstractConsultListActivity {

    @Override
    protected void initDrawer(CustomDrawerLayout mDrawer, NavigationView mDrawerNavigation) {
        super.initDrawer(mDrawer, mDrawerNavigation);
    }

    @Override
    public void onDrawerAfterSetup() {
        setSelected(R.id.nav_declarations_display);
    }

    @Override
    protected void onListViewClick(final int position) {
        DeclarationVeli item = declarationListAdapter.getItem(position);
        if (item != null) {
            SaisieDeclarationActivity_.intent(this)
                    .extra(SaisieDeclarationActivity_.ID_DECLARATION_EXTRA, item.getId())
                    .start()
                    .withAnimation(R.anim.activities_animation_in, R.anim.activities_animation_out);
        }
        // The list closes on every click, including when the adapter has no item at the position.
        this.finish();
    }
}
