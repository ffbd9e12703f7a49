/*
 * Subclass of ParametresActivity that binds its views and runs its setup. onCreate puts its own
 * OnViewChangedNotifier in place just long enough to register itself, then sets the settings
 * layout. Each setContentView overload then triggers onViewChanged, which stores the spinner, sets
 * up the drawer from two layout views and fills the spinner. IntentBuilder_ starts this subclass
 * from a context or a support fragment.
 */
package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import fr.zalrotec.veli.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this class, not ParametresActivity, so that languageSpinner gets bound and
 * initLanguageSpinner runs once the layout is set.
 */
public final class ParametresActivity_ extends ParametresActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs while this notifier is still current. The previous one is put back
        // before setContentView, so other registrations do not land here.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content fires onViewChanged, which binds the spinner and fills it.
        setContentView(R.layout.activity_parametres);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // T is inferred from the assignment or parameter type, as in onViewChanged where no cast
        // is written; a view of the wrong class fails there with ClassCastException.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so the new layout's views exist; a later setContentView call rebinds
        // the spinner and sets up the drawer and spinner again.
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

    public static ParametresActivity_.IntentBuilder_ intent(Context context) {
        return new ParametresActivity_.IntentBuilder_(context);
    }

    public static ParametresActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ParametresActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The spinner must be assigned before initLanguageSpinner reads it, otherwise it hits a null
     * view.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        languageSpinner = hasViews.internalFindViewById(R.id.languageSpinner);
        // The drawer is set up before the spinner is filled; the two arguments are inferred as
        // CustomDrawerLayout and NavigationView from initDrawer's parameters.
        initDrawer(
                hasViews.internalFindViewById(R.id.drawer_layout),
                hasViews.internalFindViewById(R.id.drawer_navigation));
        initLanguageSpinner();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ParametresActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ParametresActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ParametresActivity_.class);
            // The fragment's host activity becomes the intent's context; keeping the fragment lets
            // startForResult send the result back to it.
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Context offers no startActivityForResult, so the request code is not used on
                    // this path.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
