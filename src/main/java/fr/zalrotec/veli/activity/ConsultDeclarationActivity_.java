/*
 * Extends ConsultDeclarationActivity to inject its collaborators, bind its views and move selected
 * calls onto the right thread. onCreate installs this instance's OnViewChangedNotifier around
 * super.onCreate, so init_ registers the activity as listener and sets the error handler and web
 * client before the parent runs. The layout is then set, and each setContentView override fires
 * onViewChanged, which looks up the views, attaches the list click listener and calls initDrawer,
 * refreshHandler and initDeclarations. updateDeclarationsView and refreshDeclarationsError are
 * re-posted to the UI thread, loadLocalDeclarations runs on a background executor, and
 * IntentBuilder_ starts the screen from a Context or a Fragment.
 */
package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.layouts.drawer.CustomDrawerLayout;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.webservice.WSClient_;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConsultDeclarationActivity_
    extends ConsultDeclarationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it collects the listener registered in init_ and is fired after each
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration in init_ lands on it; the previous one
        // is restored right after super.onCreate so other instances are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent's onCreate triggers onViewChanged, so view binding
        // and initDeclarations run once the injected fields exist.
        setContentView(R.layout.activity_consult_declaration);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the assignment's type decides T, so a view of another type fails with
        // ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        webServiceErrorHandler = WSRequestErrorHandler_.getInstance_(this);
        webService = new WSClient_(this);
        // Called only after webServiceErrorHandler and webService are assigned, so it can use
        // either.
        handleWSErrors();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the content is in place so the lookups in onViewChanged can find the
        // layout's views.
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

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view absent from the layout comes back as null; only the list view is checked before
        // use.
        declarationsRefresh = hasViews.internalFindViewById(R.id.declarationsRefresh);
        declarationsListView = hasViews.internalFindViewById(R.id.declarationsListView);
        CustomDrawerLayout drawerLayoutVar = hasViews.internalFindViewById(R.id.drawer_layout);
        NavigationView drawerNavigationVar = hasViews.internalFindViewById(R.id.drawer_navigation);
        if (declarationsListView!= null) {
            declarationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    {
                        // Only the row position is passed on; parent, view and id are ignored.
                        onListViewClick(position);
                    }
                }

            }
            );
        }
        // Runs after every view field above is bound, in the order drawer, refresh handler,
        // declarations.
        initDrawer(drawerLayoutVar, drawerNavigationVar);
        refreshHandler();
        initDeclarations();
    }

    @Override
    void updateDeclarationsView(final List<DeclarationVeli> declarationVelis) {
        // Posts the parent implementation to the main thread with no delay, so it may be called
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConsultDeclarationActivity_.super.updateDeclarationsView(declarationVelis);

            }
        }
        ,0);
    }

    @Override
    protected void refreshDeclarationsError(final int err) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConsultDeclarationActivity_.super.refreshDeclarationsError(err);

            }
        }
        ,0);
    }

    @Override
    protected void loadLocalDeclarations(final long userId) {
        // Runs the parent load on BackgroundExecutor with no delay; this method returns before
        // loading finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L , "") {


            @Override
            public void execute() {
                try {
                    ConsultDeclarationActivity_.super.loadLocalDeclarations(userId);
                } catch (Throwable e) {
                    // Any exception or error from the load goes to the default uncaught exception
                    // handler instead of ending silently on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConsultDeclarationActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, the fragment starts the activity and
         * gets the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConsultDeclarationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConsultDeclarationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment starts for result first, else an Activity context starts for result with
            // lastOptions, else a plain context can only startActivity, so requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter lets callers chain withAnimation, as LoginActivity does.
            return new PostActivityStarter(context);
        }

    }

}
