/*
 * Adds view binding, intent-extra reading and thread routing around the declaration-entry
 * activity. onCreate registers this object as a view listener, reads the connectivity service and
 * the intent extras, and then sets the layout. Setting the layout makes the listener bind the
 * pager and drawer and start loadDeclarationAndAccuse. The load and save methods run the parent's
 * code on a background executor. The handle and after methods repost the parent's code to the UI
 * thread, so each runs on the right thread whatever thread calls it. IntentBuilder_ writes the two
 * extras that this class reads back.
 */
package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.layouts.drawer.CustomDrawerLayout;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.TiersPayant;

import java.util.Date;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SaisieDeclarationActivity_ extends SaisieDeclarationActivity
        implements HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder, which writes them, and by injectExtras_, which reads
     * them. Renaming only one side silently breaks the hand-off.
     */
    public static final String ID_DECLARATION_EXTRA = "idDeclaration";
    public static final String LAST_ACCUSE_EXTRA = "lastAccuse";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier stays current while init_ and the parent's onCreate run, and the previous
        // one is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must come before super.onCreate, so connectivityManager, lastAccuse and
        // idDeclaration are already filled when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so views are bound and loading starts only
        // after the parent's onCreate has returned.
        setContentView(R.layout.activity_saisie_declaration);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration happens while onViewChangedNotifier_ is the current notifier, which is why
        // init_ runs between the two replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the new layout is in place. Calling any of
        // them again rebinds the views and reloads the declaration.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The fragment form makes startForResult deliver the result to that fragment instead of to an
     * activity.
     */
    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are cast without null checks, so the layout must hold these ids with these
        // types. Loading starts only after the drawer has been set up.
        pagerSaisieDecla = ((ViewPager) hasViews.internalFindViewById(R.id.pagerSaisieDecla));
        initDrawer(((CustomDrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout)), ((NavigationView) hasViews.internalFindViewById(R.id.drawer_navigation)));
        loadDeclarationAndAccuse();
    }

    /**
     * Each extra is copied only when its key is present, so a missing key leaves the field's
     * current value in place. With no extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(LAST_ACCUSE_EXTRA)) {
                lastAccuse = extras_.getBoolean(LAST_ACCUSE_EXTRA);
            }
            if (extras_.containsKey(ID_DECLARATION_EXTRA)) {
                idDeclaration = extras_.getString(ID_DECLARATION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps lastAccuse and idDeclaration in step with a replacement
        // intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void handleAccuse(final DeclarationVeli declarationVeli) {
        // The parent's code is posted to the main thread with an empty id and zero delay, so a
        // caller on a background thread can still reach code that touches views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SaisieDeclarationActivity_.super.handleAccuse(declarationVeli);
            }
        }, 0L);
    }

    @Override
    void loadDeclarationFallback() {
        // The fallback is posted to the main thread in the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SaisieDeclarationActivity_.super.loadDeclarationFallback();
            }
        }, 0L);
    }

    @Override
    void handleDeclaration(final DeclarationVeli declaration) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SaisieDeclarationActivity_.super.handleDeclaration(declaration);
            }
        }, 0L);
    }

    @Override
    public void afterEnregistreDecla() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SaisieDeclarationActivity_.super.afterEnregistreDecla();
            }
        }, 0L);
    }

    @Override
    void loadAccuse() {
        // The parent's loader runs on a background thread. Any Throwable is handed to the default
        // uncaught-exception handler so that it is not swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SaisieDeclarationActivity_.super.loadAccuse();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    @Override
    void loadDeclaration() {
        // The declaration load runs on the background executor, with the same error hand-off.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SaisieDeclarationActivity_.super.loadDeclaration();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    @Override
    public void enregistrementDecla(final List<Fragment> listeFragment, final Date finalDateDepart, final Date finalDateDech, final Bateau vehiculeForm, final EditText finalInputMatricule, final EditText finalInputDevise, final EditText finalInputENI, final TiersPayant tiersPayantSelected, final EditText inputTiersPayant) {
        // The form values and EditText references are captured as finals and passed unchanged to
        // the parent, which reads them on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SaisieDeclarationActivity_.super.enregistrementDecla(listeFragment, finalDateDepart, finalDateDech, vehiculeForm, finalInputMatricule, finalInputDevise, finalInputENI, tiersPayantSelected, inputTiersPayant);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * A fluent builder for the launch intent. lastAccuse and idDeclaration store their values
     * under the keys that injectExtras_ reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SaisieDeclarationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's activity, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), SaisieDeclarationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through a fragment sends the result to that fragment. An Activity context
            // uses ActivityCompat with any stored options. Any other context starts plainly,
            // dropping the request code, so no result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter lets the caller chain a transition, as in withAnimation.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ lastAccuse(boolean lastAccuse) {
            return ((IntentBuilder_) super.extra(LAST_ACCUSE_EXTRA, lastAccuse));
        }

        public IntentBuilder_ idDeclaration(String idDeclaration) {
            return ((IntentBuilder_) super.extra(ID_DECLARATION_EXTRA, idDeclaration));
        }

    }

}
