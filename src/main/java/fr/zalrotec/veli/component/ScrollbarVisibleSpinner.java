/*
 * Adds an always-visible, restyled vertical scrollbar to a spinner's dialog popup. Each click
 * first lets the normal spinner open its popup, then reaches through private framework fields,
 * from the spinner to its popup, to that popup's dialog, to the dialog's list view, to that list's
 * scroll cache. It then turns off fading, swaps the thumb drawable and pins the bar to the right.
 * Any failure along this chain is printed and otherwise ignored, so the click result is
 * unaffected.
 */
package fr.zalrotec.veli.component;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import fr.zalrotec.veli.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/*
 * Custom Spinner with always visible scrollbar
 */
public class ScrollbarVisibleSpinner extends AppCompatSpinner {

    public ScrollbarVisibleSpinner(Context context) {
        super(context);
    }

    public ScrollbarVisibleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollbarVisibleSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollbarVisibleSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The mode is passed unchanged to the parent spinner, which uses it to choose between dialog
     * and dropdown popups.
     */
    public ScrollbarVisibleSpinner(Context context, int mode) {
        super(context, mode);
    }

    @Override
    public boolean performClick() {
        // The popup has to be shown before the reflection below runs, because the dialog and its
        // list view are read from the popup that this call opens.
        boolean ret = super.performClick();
        try {
            // The field is looked up on the framework Spinner class, not on the AppCompat
            // subclass, so the popup read here is the one that class declares.
            final Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            Object popupWindow = popup.get(this);

            final Field listPopup = popupWindow.getClass().getDeclaredField("mPopup");
            listPopup.setAccessible(true);
            Object innerPopup = listPopup.get(popupWindow);
            // The cast only succeeds for a popup whose inner object is an AlertDialog; any other
            // popup throws here and goes to the catch block.
            AlertDialog alertDialog = (AlertDialog) innerPopup;

            ListView listView = alertDialog.getListView();
            // A zero fade duration together with fading disabled keeps the scrollbar drawn even
            // while the list is idle.
            listView.setScrollBarFadeDuration(0);
            listView.setPadding(0, 0, 0, 0);
            listView.setScrollbarFadingEnabled(false);

            // The thumb drawable isn't exposed through public API, so it is reached through the
            // view's private scroll cache and its scrollbar drawable.
            final Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            scrollCacheField.setAccessible(true);
            Object cache = scrollCacheField.get(listView);

            final Field scrollBar = cache.getClass().getDeclaredField("scrollBar");
            scrollBar.setAccessible(true);
            Object scrollBarDrawable = scrollBar.get(cache);

            final Method setThumbDrawable = scrollBarDrawable.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            setThumbDrawable.setAccessible(true);
            Drawable drawable = getResources().getDrawable(R.drawable.custom_scrollbar);

            setThumbDrawable.invoke(scrollBarDrawable, drawable);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final Field position = View.class.getDeclaredField("mVerticalScrollbarPosition");
                position.setAccessible(true);
                position.set(listView, View.SCROLLBAR_POSITION_RIGHT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

}
