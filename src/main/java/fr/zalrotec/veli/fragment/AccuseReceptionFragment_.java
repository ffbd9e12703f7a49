/*
 * Extends AccuseReceptionFragment so that its view is inflated from fragment_accuse_reception when
 * the parent's onCreateView returns null, and so that eight layout widgets are bound to inherited
 * fields once the view exists. onCreate registers this object with its own notifier, onViewCreated
 * fires that notifier, and the resulting onViewChanged call binds the widgets, wires a click on
 * the PDF container to openAccusePDF and then calls loadDeclaration. onDestroyView clears every
 * bound reference, so nothing points at widgets of a dead view until the next onViewChanged.
 * Instances come from builder(), whose build() attaches the collected arguments.
 */
package fr.zalrotec.veli.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.zalrotec.veli.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccuseReceptionFragment_
    extends AccuseReceptionFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one only while init_ runs, so the
        // listener registration lands here; restoring the previous notifier afterwards leaves any
        // other fragment's setup untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView or after onDestroyView, so a lookup at those times yields
        // null fields rather than an exception.
        return (((contentView_) == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_accuse_reception, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so the parent can still reach these widgets during its
        // own teardown.
        contentView_ = null;
        pdfDlProgress = null;
        pdfHint = null;
        pdfIcon = null;
        pdfContainer = null;
        accuseView = null;
        maintText = null;
        consultTransportListView = null;
        textConsultTransports = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after the parent's onViewCreated has finished, through the listener
        // registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AccuseReceptionFragment_.FragmentBuilder_ builder() {
        return new AccuseReceptionFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pdfDlProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.dlProgressBar));
        pdfHint = ((TextView) hasViews.internalFindViewById(R.id.pdfTextHint));
        pdfIcon = ((ImageView) hasViews.internalFindViewById(R.id.pdfIcon));
        pdfContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.pdfContainer));
        accuseView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollAccuse));
        maintText = ((TextView) hasViews.internalFindViewById(R.id.main_text_accuse_recep));
        consultTransportListView = ((ListView) hasViews.internalFindViewById(R.id.consult_transport_list_view));
        textConsultTransports = ((TextView) hasViews.internalFindViewById(R.id.text_consult_transports));
        {
            // The click handler is attached only when the layout contains this id; otherwise
            // tapping does nothing and no error is raised.
            View view = hasViews.internalFindViewById(R.id.pdfContainer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AccuseReceptionFragment_.this.openAccusePDF();
                    }

                }
                );
            }
        }

        // Called last, so loadDeclaration sees every field above already bound.
        this.loadDeclaration();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AccuseReceptionFragment_.FragmentBuilder_, AccuseReceptionFragment>
    {


        @Override
        public AccuseReceptionFragment build() {
            AccuseReceptionFragment_ fragment_ = new AccuseReceptionFragment_();
            // The arguments gathered by the builder are set before the fragment is handed out, so
            // they are in place before onCreate runs.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
