package com.beldalia.hitchkey.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Address suggestions for an AutoCompleteTextView: the typed text is looked up with the device
 * Geocoder and each match is shown as one line, its address lines joined by ", ".
 */
public class AddressAdapter extends ArrayAdapter<String> {

	/**
	 * getCount and getItem read this list instead of the ArrayAdapter's own, so items added
	 * through add() are never shown.
	 */
	List<String> suggestions = new ArrayList<String>();

	public AddressAdapter(Context context, int layoutResource) {
		// The base list is left empty; only suggestions feeds the view.
		super(context, layoutResource);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public String getItem(int index) {
		return suggestions.get(index);
	}

	@Override
	public Filter getFilter() {
		return new AddressFilter();
	}

	/**
	 * Asks the Geocoder off the UI thread for up to 5 matches; the list is only replaced in
	 * publishResults, on the UI thread.
	 */
	class AddressFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// A null constraint gives count 0, which publishResults treats as no suggestions.
			if (constraint == null) {
				return filterResults;
			}
			List<String> lines = new ArrayList<String>();
			try {
				// performFiltering runs on a worker thread, so the blocking Geocoder lookup stays
				// off the UI thread.
				Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
				List<Address> addresses = geocoder.getFromLocationName(
						constraint.toString(), 5);
				for (Address address : addresses) {
					StringBuilder line = new StringBuilder();
					// getMaxAddressLineIndex is -1 for an address with no lines. The loop then
					// doesn't run, and the empty line is dropped below.
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						if (line.length() > 0) {
							line.append(", ");
						}
						line.append(address.getAddressLine(i));
					}
					if (line.length() > 0) {
						lines.add(line.toString());
					}
				}
			} catch (IOException e) {
				// The lookup throws before any address is read, so a failure gives an empty list.
				Log.e("AddressAdapter", "Geocoder lookup failed", e);
			}
			filterResults.values = lines;
			filterResults.count = lines.size();
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results != null && results.count > 0) {
				// The worker's list is kept as is, not copied.
				suggestions = (List<String>) results.values;
				notifyDataSetChanged();
			} else {
				suggestions = new ArrayList<String>();
				// Invalidating rather than notifying lets the dropdown close when nothing matched.
				notifyDataSetInvalidated();
			}
		}
	}
}
