/*
 * Maps each pager position to a new tab fragment and its title, and sets how many tabs the pager
 * shows. getItem and getPageTitle branch on the same position constants, and the flag given to the
 * constructor changes only getCount. The pager reads getCount to know how many positions to ask
 * for.
 */
package fr.zalrotec.veli.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.fragment.AccuseReceptionFragment;
import fr.zalrotec.veli.fragment.TransportEtAttestationFragment;
import fr.zalrotec.veli.fragment.VoyageEtTiersFragment;

/**
 * Onglets de la saisie d'une déclaration, aux positions de PagerAdapterOnglets. L'onglet de
 * l'accusé de réception n'existe que quand accuseVisible est vrai.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    private final boolean accuseVisible;

    public PagerAdapter(Context context, FragmentManager fragmentManager, boolean accuseVisible) {
        // With this behaviour only the tab on screen is resumed; the other created fragments stop
        // at the started state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.accuseVisible = accuseVisible;
    }

    /**
     * Les fragments des onglets 1 et 3 reçoivent le nombre d'onglets, celui de l'onglet 2 sa
     * position, comme leurs newInstance le nomment.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case PagerAdapterOnglets.ONGLET_VOYAGE_TP:
                return VoyageEtTiersFragment.newInstance(getCount());
            case PagerAdapterOnglets.ONGLET_TRANSPORT_ATTESTATION:
                return TransportEtAttestationFragment.newInstance(position);
            // Any position that matches neither named constant gets the receipt fragment.
            default:
                return AccuseReceptionFragment.newInstance(getCount());
        }
    }

    @Override
    public int getCount() {
        // The pager asks only for positions 0 to getCount() - 1, so hiding the receipt drops the
        // highest position.
        return accuseVisible ? PagerAdapterOnglets.NB_ONGLETS : PagerAdapterOnglets.NB_ONGLETS - 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case PagerAdapterOnglets.ONGLET_VOYAGE_TP:
                return context.getString(R.string.onglet_voyage_et_tiers);
            case PagerAdapterOnglets.ONGLET_TRANSPORT_ATTESTATION:
                return context.getString(R.string.onglet_transport_et_attestation);
            // The titles follow getItem's branches, so a position's title and fragment always
            // match.
            default:
                return context.getString(R.string.onglet_accuse_reception);
        }
    }
}
