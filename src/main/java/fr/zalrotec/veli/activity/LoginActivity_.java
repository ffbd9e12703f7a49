/*
 * Subclass of LoginActivity that binds its views and runs init. onCreate installs its own
 * OnViewChangedNotifier as the static current one just long enough to register itself, then sets
 * the login layout. Each setContentView overload notifies after the content is set, and
 * onViewChanged then looks up six views by id, stores them in the parent's fields and calls init.
 * The static intent methods return an IntentBuilder_ that starts this subclass from a context or a
 * support fragment.
 */
package fr.zalrotec.veli.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import fr.zalrotec.veli.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this class, not LoginActivity, so that the view fields get bound and init runs once the
 * layout is set. The click listeners are set by init itself.
 */
public final class LoginActivity_
        extends LoginActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces, so init_ registers with
        // onViewChangedNotifier_ and the previous one can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back before setContentView, so registrations made elsewhere later do not land in
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds the views and calls init.
        setContentView(R.layout.activity_login);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked: T comes from the caller's target type, so a view of another class fails with
        // ClassCastException at the cast in onViewChanged, and a missing id yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super has set the content so the lookups see the new views; a second
        // setContentView call rebinds every field and runs init again.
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

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Every field must be assigned before init, which uses them all without a null check.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        connectButton = ((TextView) hasViews.internalFindViewById(R.id.connectButton));
        usernameText = ((EditText) hasViews.internalFindViewById(R.id.usernameText));
        passwordText = ((EditText) hasViews.internalFindViewById(R.id.passwordText));
        forgotPasswordButton = ((TextView) hasViews.internalFindViewById(R.id.forgotPasswordButton));
        loadText = ((TextView) hasViews.internalFindViewById(R.id.loadText));
        loadOverlay = ((FrameLayout) hasViews.internalFindViewById(R.id.loadOverlay));
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result in its own onActivityResult. An Activity context starts
            // through ActivityCompat with any options set earlier. Any other context starts
            // plainly, without the request code.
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
