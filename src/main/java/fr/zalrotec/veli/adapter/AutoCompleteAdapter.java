/*
 * Autocomplete adapter over AutoCompleteModel items. The filter always searches tempItems, a full
 * copy of the starting list, so earlier results never narrow later searches. A declaration matches
 * when its label or id contains the typed text, ignoring case. publishResults then clears the
 * adapter and refills it through ArrayAdapter's clear and add, which change the same list that
 * getView reads as items. Each row shows "id - label" with the typed text in bold, and a chosen
 * entry is written back as its label.
 */
package fr.zalrotec.veli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.realm.utils.AutoCompleteModel;
import fr.zalrotec.veli.utils.StringUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class AutoCompleteAdapter<T extends AutoCompleteModel> extends ArrayAdapter<T> {

	private final LayoutInflater inflater;
	private List<T> items;
	/**
	 * Copy of the starting items, so clearing the displayed list does not lose the full set.
	 */
	private List<T> tempItems;
	private List<T> suggestions;
	private Context context;
	/**
	 * Last non-null constraint, used by getView to bold the matching part; null until the first
	 * filtering pass.
	 */
	private CharSequence search;

	public AutoCompleteAdapter(final Context context, final List<T> items) {
		super(context, R.layout.autocomplete_item, items);
		this.context = context;
		this.items = items;
		this.tempItems = new ArrayList<>(items);
		this.suggestions = new ArrayList<>();
		inflater = LayoutInflater.from(context);
		this.search = null;
	}

	@Override
	public View getView(final int i, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.autocomplete_item, parent, false);
		}
		final AutoCompleteModel autoCompleteModel = items.get(i);
		if (autoCompleteModel != null) {
			TextView value = convertView.findViewById(R.id.autocompleteTextItem);
			if (value != null) {
				// Example: id "A1" and label "Port" with search "po" show "A1 - Port" with the
				// matched text in bold.
				value.setText(StringUtils.makeSectionOfTextBold(autoCompleteModel.getId() +" - "+ autoCompleteModel.getLibelle(), (String)search));
			}
		}
		// Keeps the dropdown's scrollbar from fading out.
		parent.setScrollbarFadingEnabled(false);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return AutoCompleteSuggestionFilter;
	}

	Filter AutoCompleteSuggestionFilter = new Filter() {
		@Override
		public CharSequence convertResultToString(final Object resultValue) {
			String str = "";
			if (resultValue != null) {
				final AutoCompleteModel autoCompleteModel = (AutoCompleteModel) resultValue;
				str = autoCompleteModel.getLibelle();
			}
			return str;
		}

		@Override
		protected FilterResults performFiltering(final CharSequence constraint) {
			// The label and id matches ignore case. Each pass fills a new list, so the list that
			// publishResults is reading is never changed under it.
			if (constraint != null) {
				search = constraint;
				suggestions = new ArrayList<>();
				for (final T autoCompleteModel : tempItems) {
					// Example: "por" matches label "Port" or an id containing "POR"; both sides
					// are lower-cased before the test.
					if (autoCompleteModel.getLibelle().toLowerCase().contains(constraint.toString().toLowerCase()) || autoCompleteModel.getId().toLowerCase().contains(constraint.toString().toLowerCase())) {
						suggestions.add(autoCompleteModel);
					}
				}
				FilterResults filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
				return filterResults;
			} 
			// A null constraint returns empty results with count 0, which publishResults treats as
			// no match.
			return new FilterResults();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected synchronized void publishResults(final CharSequence constraint, final FilterResults results) {
			try {
				final List<T> filterList = (ArrayList<T>) results.values;
				// With zero matches, the previous contents are kept and the list is only
				// invalidated.
				if (results != null && results.count > 0) {
					clear();
					for (final AutoCompleteModel autoCompleteModel : filterList) {
						add((T)autoCompleteModel);
					}
					notifyDataSetChanged();
				}
				else {
					notifyDataSetInvalidated();
				}
			}
			catch (ConcurrentModificationException e ) {
				
			}
		}
	};
}
