/*
 * Binds ConsultAccRecepActivity to the shared declaration layout and sets where its work runs.
 * Before super.onCreate it builds the web client and its error handler and registers the view
 * listener. Setting the layout fires onViewChanged, which binds the views, hooks up clicks, the
 * drawer and pull-to-refresh, and starts the first load. Local loading runs on a background
 * executor, and list updates and error toasts are posted back to the UI thread.
 */
package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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

public final class ConsultAccRecepActivity_ extends ConsultAccRecepActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap works as in AboutActivity_: it is installed only long enough for init_
        // to register this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the first declarations refresh starts
        // here, after all views are bound.
        setContentView(R.layout.activity_consult_declaration);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The error handler and the client must both exist before handleWSErrors, which attaches
        // the handler to the client.
        webServiceErrorHandler = WSRequestErrorHandler_.getInstance_(this);
        webService = new WSClient_(this);
        handleWSErrors();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ConsultAccRecepActivity_.IntentBuilder_ intent(Context context) {
        return new ConsultAccRecepActivity_.IntentBuilder_(context);
    }

    public static ConsultAccRecepActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ConsultAccRecepActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        declarationsRefresh = hasViews.internalFindViewById(R.id.declarationsRefresh);
        declarationsListView = hasViews.internalFindViewById(R.id.declarationsListView);
        CustomDrawerLayout drawer_layout = hasViews.internalFindViewById(R.id.drawer_layout);
        NavigationView drawer_navigation = hasViews.internalFindViewById(R.id.drawer_navigation);
        // The click listener is only attached when the layout actually contains the list view.
        if (declarationsListView != null) {
            declarationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListViewClick(position);
                }
            });
        }
        // The order matters: initDeclarations sets the adapter on declarationsListView and calls
        // setRefreshing on declarationsRefresh, so both must be bound first.
        initDrawer(drawer_layout, drawer_navigation);
        refreshHandler();
        initDeclarations();
    }

    @Override
    void updateDeclarationsView(final List<DeclarationVeli> declarations) {
        // Posted to the UI thread with no delay, because loadLocalDeclarations below calls this
        // from a background thread and the adapter and refresh view are UI objects.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConsultAccRecepActivity_.super.updateDeclarationsView(declarations);
            }
        }, 0L);
    }

    @Override
    protected void refreshDeclarationsError(final int errId) {
        // The toast is also posted to the UI thread, because the web result callbacks in
        // refreshDeclarations may call this from another thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConsultAccRecepActivity_.super.refreshDeclarationsError(errId);
            }
        }, 0L);
    }

    @Override
    protected void loadLocalDeclarations(final long userId) {
        // Here super is ConsultAccRecepActivity, so the Realm query with true runs off the UI
        // thread. Its updateDeclarationsView call is then posted back by the override above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ConsultAccRecepActivity_.super.loadLocalDeclarations(userId);
                } catch (Throwable e) {
                    // Failures inside the executor task are passed to the thread's default
                    // uncaught-exception handler instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ConsultAccRecepActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConsultAccRecepActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConsultAccRecepActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start routes are the same as in AboutActivity_: fragment, then Activity with
            // options, then a plain start without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
