/*
 * Inflates the tab's layout, finds its widgets and attaches listeners to them, then runs the setup
 * steps of VoyageEtTiersFragment. onCreate registers this fragment with its own notifier.
 * onViewCreated fires that notifier, which calls onViewChanged to look up widgets in the content
 * view, attach listeners, create the date pickers and load the spinners and declaration.
 * onDestroyView drops every widget reference together with the content view.
 */
package fr.zalrotec.veli.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.TiersPayant;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoyageEtTiersFragment_ extends VoyageEtTiersFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers with it, then restores the
        // previous one so other registrations are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView every lookup returns null, and the null
        // checks in onViewChanged then skip listener setup.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent supplies no view. It is not attached to the
        // container, so the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_voyage_et_tiers, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        inputDateDepEnt = null;
        inputDateFinDech = null;
        spinnerBateau = null;
        inputMatricule = null;
        inputDevise = null;
        inputENI = null;
        spinnerTp = null;
        inputTp = null;
        inputItiEmp = null;
        bateauGroup = null;
        libelleStatutTP = null;
        dataModifiedVoyageEtTP = null;
        checkboxVoyAVide = null;
    }

    public static VoyageEtTiersFragment_.FragmentBuilder_ builder() {
        return new VoyageEtTiersFragment_.FragmentBuilder_();
    }

    /**
     * Listeners are attached before manageCalendar and loadSpinners, so the selections and
     * checkbox tick made while loading the declaration already reach onBateauSelected,
     * onTiersSelected and checkedChangeOnVoyageAVide.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        inputDateDepEnt = hasViews.internalFindViewById(R.id.inputDateDepEnt);
        inputDateFinDech = hasViews.internalFindViewById(R.id.inputDateFinDech);
        spinnerBateau = hasViews.internalFindViewById(R.id.spinnerBateau);
        inputMatricule = hasViews.internalFindViewById(R.id.inputMatricule);
        inputDevise = hasViews.internalFindViewById(R.id.inputDevise);
        inputENI = hasViews.internalFindViewById(R.id.inputENI);
        spinnerTp = hasViews.internalFindViewById(R.id.spinnerTp);
        inputTp = hasViews.internalFindViewById(R.id.inputTp);
        inputItiEmp = hasViews.internalFindViewById(R.id.inputItiEmp);
        bateauGroup = hasViews.internalFindViewById(R.id.bateauGroup);
        libelleStatutTP = hasViews.internalFindViewById(R.id.libelleStatutTP);
        dataModifiedVoyageEtTP = hasViews.internalFindViewById(R.id.dataModifiedVoyageEtTP);
        checkboxVoyAVide = hasViews.internalFindViewById(R.id.checkboxVoyAVide);
        if (checkboxVoyAVide != null) {
            checkboxVoyAVide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Casts because only a CheckBox is given this listener.
                    VoyageEtTiersFragment_.this.checkedChangeOnVoyageAVide(((CheckBox) compoundButton), b);
                }

            });
        }
        if (spinnerBateau != null) {
            spinnerBateau.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    VoyageEtTiersFragment_.this.onBateauSelected(false, null);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Passes the adapter item at the selected position, which is one of the Bateau
                    // entries built by loadSpinnerBateau, sentinels included.
                    VoyageEtTiersFragment_.this.onBateauSelected(true, ((Bateau) adapterView.getAdapter().getItem(i)));
                }

            });
        }
        if (spinnerTp != null) {
            spinnerTp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    VoyageEtTiersFragment_.this.onTiersSelected(false, null);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    VoyageEtTiersFragment_.this.onTiersSelected(true, ((TiersPayant) adapterView.getAdapter().getItem(i)));
                }

            });
        }
        manageCalendar();
        loadSpinners();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after the view exists is what makes internalFindViewById see a non-null content
        // view during onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Builder that creates VoyageEtTiersFragment_ from any argument bundle, unlike newInstance,
     * which always sets only the tab count.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<VoyageEtTiersFragment_.FragmentBuilder_, VoyageEtTiersFragment>
    {


        @Override
        public VoyageEtTiersFragment build() {
            VoyageEtTiersFragment_ fragment_ = new VoyageEtTiersFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
