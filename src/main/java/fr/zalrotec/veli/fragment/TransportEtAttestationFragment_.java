/*
 * Extends TransportEtAttestationFragment so that fragment_transport_et_attestation is inflated
 * when the parent's onCreateView returns null, and so that the form's spinners, text fields,
 * buttons, list and groups are bound to inherited fields once the view exists. The lifecycle runs
 * in this order: onCreate registers this object with a per-instance notifier, onViewCreated fires
 * it, and onViewChanged binds the widgets, installs the click, item-click and selection handlers,
 * and then calls setDataTransports, initAutocomplete and loadDeclarationIfAny in that order. The
 * three getListe methods run the parent's logic on a background thread, under one shared serial
 * key. The three initListe methods post the parent's logic to the UI thread. onDestroyView nulls
 * every bound field.
 */
package fr.zalrotec.veli.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.component.MarchandiseAutoCompleteTextView;
import fr.zalrotec.veli.component.QuaiAutoCompleteTextView;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.model.Usager;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransportEtAttestationFragment_
    extends TransportEtAttestationFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is saved and restored around init_, so only this instance's
        // notifier receives the registration made there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null whenever no content view is held, so lookups in onViewChanged then leave the fields
        // null.
        return (((contentView_) == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent supplies no view; attachToRoot is false
        // because the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_transport_et_attestation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every field that onViewChanged assigns is cleared here, after the parent's teardown, so
        // the fragment keeps no widgets of a destroyed view.
        super.onDestroyView();
        contentView_ = null;
        spinnerExpediteur = null;
        spinnerDestinataire = null;
        scrollView = null;
        marchandiseEditText = null;
        nombreEditText = null;
        tonnageEditText = null;
        chargementEditText = null;
        autreExpediteur = null;
        dechargementEditText = null;
        autreDestinataire = null;
        transportListView = null;
        buttonAjouterModifier = null;
        buttonAnnuler = null;
        checkBoxAttest = null;
        ajoutTransportGroup = null;
        modifEnvoyerGroup = null;
        buttonEnvoyer = null;
        recapitulatifTextView = null;
        dataModifiedTransports = null;
        placeHolderExpe = null;
        placeHolderDest = null;
        expediteurGroup = null;
        destinataireGroup = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the parent's onViewCreated is done.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TransportEtAttestationFragment_.FragmentBuilder_ builder() {
        return new TransportEtAttestationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        spinnerExpediteur = ((Spinner) hasViews.internalFindViewById(R.id.spinnerExpediteur));
        spinnerDestinataire = ((Spinner) hasViews.internalFindViewById(R.id.spinnerDestinataire));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollTransports));
        marchandiseEditText = ((MarchandiseAutoCompleteTextView) hasViews.internalFindViewById(R.id.marchandiseEditText));
        nombreEditText = ((EditText) hasViews.internalFindViewById(R.id.nombreEditText));
        tonnageEditText = ((EditText) hasViews.internalFindViewById(R.id.tonnageEditText));
        chargementEditText = ((QuaiAutoCompleteTextView) hasViews.internalFindViewById(R.id.chargementEditText));
        autreExpediteur = ((EditText) hasViews.internalFindViewById(R.id.autreExpediteur));
        dechargementEditText = ((QuaiAutoCompleteTextView) hasViews.internalFindViewById(R.id.dechargementEditText));
        autreDestinataire = ((EditText) hasViews.internalFindViewById(R.id.autreDestinataire));
        transportListView = ((ListView) hasViews.internalFindViewById(R.id.transportListView));
        buttonAjouterModifier = ((Button) hasViews.internalFindViewById(R.id.buttonTransport));
        buttonAnnuler = ((Button) hasViews.internalFindViewById(R.id.buttonAnnuler));
        checkBoxAttest = ((CheckBox) hasViews.internalFindViewById(R.id.checkboxAttest));
        ajoutTransportGroup = ((LinearLayout) hasViews.internalFindViewById(R.id.ajoutTransportGroup));
        modifEnvoyerGroup = ((LinearLayout) hasViews.internalFindViewById(R.id.modifEnvoyerGroup));
        buttonEnvoyer = ((Button) hasViews.internalFindViewById(R.id.button_envoyer));
        recapitulatifTextView = ((TextView) hasViews.internalFindViewById(R.id.recapitulatifTextView));
        dataModifiedTransports = ((TextView) hasViews.internalFindViewById(R.id.dataModifiedTransports));
        placeHolderExpe = ((TextView) hasViews.internalFindViewById(R.id.placeHolderExpe));
        placeHolderDest = ((TextView) hasViews.internalFindViewById(R.id.placeHolderDest));
        // These two groups are assigned without a cast; the generic return type of
        // internalFindViewById takes the field's declared type.
        expediteurGroup = hasViews.internalFindViewById(R.id.expediteurGroup);
        destinataireGroup = hasViews.internalFindViewById(R.id.destinataireGroup);
        {
            // Each block finds its view afresh and attaches a listener only if the id exists in
            // the layout, so a layout lacking one id still binds the rest.
            View view = hasViews.internalFindViewById(R.id.marchandiseEditText);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TransportEtAttestationFragment_.this.autoCompleteMarchandiseClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.chargementEditText);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TransportEtAttestationFragment_.this.autoCompleteChargClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.dechargementEditText);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TransportEtAttestationFragment_.this.autoCompleteDechargClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonTransport);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TransportEtAttestationFragment_.this.addButtonClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.button_envoyer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TransportEtAttestationFragment_.this.envoyerButtonClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonAnnuler);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TransportEtAttestationFragment_.this.modifTransportAbort();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.transportListView);
            // Only the clicked position is forwarded; the row view and id are dropped, so
            // onListViewClick must look the item up itself.
            if (view!= null) {
                ((AdapterView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        TransportEtAttestationFragment_.this.onListViewClick(i);
                    }

                }
                );
            }
        }
        // Uses the field bound above, so a layout without the spinner simply gets no selection
        // handler.
        if (spinnerExpediteur!= null) {
            spinnerExpediteur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // An empty selection is reported as false with no Usager, so the handler can
                    // tell it apart from a real choice.
                    TransportEtAttestationFragment_.this.checkAutreSpinnerExpediteur(false, null);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter's item at the selected position is cast to Usager; an adapter
                    // holding any other type would throw ClassCastException here.
                    Usager usager = ((Usager) adapterView.getAdapter().getItem(i));
                    TransportEtAttestationFragment_.this.checkAutreSpinnerExpediteur(true, usager);
                }

            }
            );
        }
        if (spinnerDestinataire!= null) {
            spinnerDestinataire.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    TransportEtAttestationFragment_.this.checkAutreSpinnerDestinataire(false, null);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Mirrors the sender spinner: the selected Usager and true go to the recipient
                    // check, and an empty selection gives false and null.
                    Usager usager = ((Usager) adapterView.getAdapter().getItem(i));
                    TransportEtAttestationFragment_.this.checkAutreSpinnerDestinataire(true, usager);
                }

            }
            );
        }
        // These run after all fields and listeners are in place, so they may populate widgets and
        // may fire the handlers set above, for example a spinner selection once an adapter is set.
        this.setDataTransports();
        this.initAutocomplete();
        this.loadDeclarationIfAny();
    }

    @Override
    public void initListeMarchandise(final List<Marchandise> listeMarchandise) {
        // Posts the parent's method to the main thread with no delay, so callers on a background
        // thread can hand it the list safely; the listener behaves the same whatever thread calls
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TransportEtAttestationFragment_.super.initListeMarchandise(listeMarchandise);
            }

        }
        , 0L);
    }

    @Override
    public void initListeQuaiChargement(final List<Quai> listeQuai) {
        // Same UI-thread hand-off as above, for the loading-quay list.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TransportEtAttestationFragment_.super.initListeQuaiChargement(listeQuai);
            }

        }
        , 0L);
    }

    @Override
    public void initListeQuaiDeDechargement(final List<Quai> listeQuai) {
        // Same UI-thread hand-off, for the unloading-quay list.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TransportEtAttestationFragment_.super.initListeQuaiDeDechargement(listeQuai);
            }

        }
        , 0L);
    }

    @Override
    public void getListeMarchandise() {
        // Runs the parent's method on the BackgroundExecutor with no delay; the serial key
        // "transport_operation" is shared by all three fetch methods, so they run one after
        // another rather than in parallel.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "transport_operation") {


            @Override
            public void execute() {
                try {
                    TransportEtAttestationFragment_.super.getListeMarchandise();
                } catch (Throwable e) {
                    // Any Throwable is passed to the thread's default uncaught-exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getListeQuaiChargement() {
        // Same background dispatch and shared serial key as getListeMarchandise, for the loading
        // quays.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "transport_operation") {


            @Override
            public void execute() {
                try {
                    TransportEtAttestationFragment_.super.getListeQuaiChargement();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getListeQuaiDeDechargement() {
        // Same background dispatch and shared serial key, for the unloading quays; with the same
        // serial it waits for any earlier fetch to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "transport_operation") {


            @Override
            public void execute() {
                try {
                    TransportEtAttestationFragment_.super.getListeQuaiDeDechargement();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TransportEtAttestationFragment_.FragmentBuilder_, TransportEtAttestationFragment>
    {


        @Override
        public TransportEtAttestationFragment build() {
            // build() returns this subclass typed as the parent and sets the builder's arguments
            // before it is used.
            TransportEtAttestationFragment_ fragment_ = new TransportEtAttestationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
