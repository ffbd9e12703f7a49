/*
 * Attaches a date picker dialog to an EditText found in the given Activity, shows today's date at
 * first, and writes the chosen date back through Constantes.DATE_FORMATTER. One Calendar holds the
 * current value and seeds the dialog on each click.
 */
package fr.zalrotec.veli.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import fr.zalrotec.veli.utils.Constantes;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Associe a un {@link EditText} un {@link DatePickerDialog} ouvert au clic
 */
public class EditTextDatePicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private EditText editText;
    private Context context;

    private Calendar calendar = null;

    public EditTextDatePicker(Context context, final int resId) {
        // The context is cast to Activity, so it must be one, and the view must exist in its
        // layout.
        this.editText = ((Activity) context).findViewById(resId);
        this.editText.setOnClickListener(this);
        this.context = context;
        calendar = Calendar.getInstance(TimeZone.getDefault());
        editText.setText(calendarToString(calendar));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker and Calendar both use zero-based months, so the value is passed through
        // unchanged.
        calendar.set(year, month, dayOfMonth);
        editText.setText(calendarToString(calendar));
    }

    @Override
    public void onClick(View v) {
        // The dialog opens on the last chosen date, or today's before any choice.
        DatePickerDialog dp = new DatePickerDialog(this.context, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dp.show();
    }

    private String calendarToString(final Calendar date) {
        return date != null ? Constantes.DATE_FORMATTER.format(calendar.getTime()) : null;
    }
}
