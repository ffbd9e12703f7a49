/*
 * ListView that measures itself tall enough to show every row at once, for use inside a scrolling
 * parent.
 */
package fr.zalrotec.veli.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NonScrollableListView extends ListView {

    public NonScrollableListView(Context context) {
        super(context);
    }

    public NonScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is capped at Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the
     * top two bits; the measured height is then written into the layout params.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Permet à la liste de prendre la hauteur nécessaire à l'affichage de toutes ses lignes, sans scroll
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST));

        getLayoutParams().height = getMeasuredHeight();
    }
}
