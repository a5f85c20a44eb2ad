/*
 * Shows and edits one offered ride, looked up in RequestCache by the item_id argument in onCreate.
 * If a ride was found, onCreateView inflates the layout, fills the address, route, date and
 * frequency views, and wires the spinner, date and route listeners. Views, calendars and the
 * selected position held in static fields are shared by every instance and outlive the view. The
 * host activity must implement ItemSelectionListener; on detach the listener reverts to a no-op
 * one.
 */
package com.beldalia.hitchkey;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldalia.hitchkey.cache.RequestCache;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.AppUtils;

import java.util.Calendar;

public class MyRideDetailFragment extends Fragment {
	/**
	 * Shared across instances; onCreateView sets timeCalendar to the ride's departure before
	 * binding.
	 */
	static Calendar dateCalendar = Calendar.getInstance();
	public static Calendar timeCalendar = Calendar.getInstance();
	ActiveRouteEntity ride;
	static Spinner frequencySpinner;
	TextView routeView;
	TextView completedView;
	Button saveButton;
	String frequency;
	static int selectedFrequency;
	static TextView departDateView;
	TextView ellipsisView;
	private static ItemSelectionListener defaultListener = new EmptyRideListener();
	ItemSelectionListener listener = defaultListener;

	String[] frequencyOptions;

	/**
	 * Needs ride to be non-null and routeView and saveButton already assigned, which onCreateView
	 * ensures. Missing addresses fall back to the raw origin and destination.
	 */
	private void bindRideDetails(View rootView,
			TextView toAddressView) {
		departDateView = (TextView) rootView
				.findViewById(R.id.departDate);
		completedView = (TextView) rootView
				.findViewById(R.id.tvRideCompleted);
		TextView offeringView = (TextView) rootView
				.findViewById(R.id.tvOfferOrLooking);
		offeringView.setText("I am offering a Ride");
		String fromAddress = ride.getOriginAddress() != null
				&& ride.getOriginAddress().length() > 0 ? ride
				.getOriginAddress() : ride.getOrigin();
		String toAddress = ride.getDestinationAddress() != null
				&& ride.getDestinationAddress().length() > 0 ? ride
				.getDestinationAddress() : ride.getDestination();
		((TextView) rootView.findViewById(R.id.tvFromAdd))
				.setText(fromAddress);
		toAddressView.setText(toAddress);
		// Skips the first entry and the second to last; the limit -1 keeps the empty entry after
		// the closing ";", so a ride listing only its two ends shows no locality.
		String[] localities = ride.getLocalities().split(";", -1);
		// For "A;B;C;D;" the split gives A, B, C, D and an empty entry. A, D and the empty entry
		// are skipped, so the label is "○ B\n○ C", with no newline after C, the third from last.
		String routeLabel = "";
		// Entries are compared by value, so a middle entry equal to the first or the second to
		// last is skipped too.
		for (String locality : localities) {
			if (!locality.equals(localities[0])
					&& !locality.equals(localities[localities.length - 2])
					&& locality.trim().length() > 0) {
				routeLabel += "○ " + locality;
				if (!locality.equals(localities[localities.length - 3])) {
					routeLabel += "\n";
				}
			}
		}
		routeView.setText(routeLabel);
		String dateText = AppUtils.formatDayLabel(ride
				.getDepartTimeLong())
				+ " "
				+ AppUtils.formatTime(ride.getDepartTimeLong());
		frequency = ride.getActive();
		if (frequency.equals("YES")) {
			dateText = AppUtils.formatTime(ride.getDepartTimeLong())
					+ " on weekdays.";
		}
		departDateView.setText(dateText);
		frequencySpinner = (Spinner) rootView
				.findViewById(R.id.spnFrequency);
		if (frequency.equals("ONE_TIME")) {
			if (Calendar.getInstance().getTimeInMillis()
					- ride.getDepartTimeLong() > 4 * 60 * 60 * 1000) {
				frequencySpinner.setVisibility(View.GONE);
				completedView.setVisibility(View.VISIBLE);
				saveButton.setEnabled(false);
			} else {
				selectFrequency();
			}
		} else {
			selectFrequency();
		}
		selectedFrequency = frequencySpinner.getSelectedItemPosition();
	}

	private void bindDateClick() {
		departDateView
				.setOnClickListener(new RefreshClickListener(this));

	}

	private void bindFrequencyListener() {

		frequencySpinner
				.setOnItemSelectedListener(new SpinnerSelectionListener(
						this));

	}

	/**
	 * Breaks on the first matching option. Any frequency other than YES or ONE_TIME is shown as
	 * completed, which hides the spinner and disables save.
	 */
	private void selectFrequency() {
		for (int i = 0; i < frequencyOptions.length; i++) {
			if (frequency.equals("YES")) {
				if (frequencyOptions[i].equals("Week days")) {
					frequencySpinner.setSelection(i, false);
					break;
				}
			} else if (frequency.equals("ONE_TIME")) {
				if (frequencyOptions[i].equalsIgnoreCase("One time")) {
					frequencySpinner.setSelection(i, false);
					break;
				}
			} else {
				frequencySpinner.setVisibility(View.GONE);
				completedView.setVisibility(View.VISIBLE);
				saveButton.setEnabled(false);
				break;
			}
		}
	}

	/**
	 * One time opens the date picker and any other choice opens the time picker.
	 */
	final void showTimePicker() {
		if (frequencySpinner
				.getSelectedItem()
				.toString()
				.equalsIgnoreCase("One Time")) {
			DialogFragment time = new RideDatePickerFragment();
			time.show(getFragmentManager(), "");
		} else {
			DialogFragment time = new RideTimePickerFragment();
			time.show(getFragmentManager(), "");
		}
	}

	/**
	 * Changes only the in-memory ride; every choice other than One Time is stored as YES.
	 */
	protected void saveFrequency() {
		if (frequencySpinner
				.getSelectedItem()
				.toString()
				.equalsIgnoreCase("One Time")) {
			ride.setActive("ONE_TIME");
		} else {
			ride.setActive("YES");
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof ItemSelectionListener)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		listener = (ItemSelectionListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set. If the key is absent or not cached, ride stays null and
		// onCreateView skips binding.
		if (getArguments().containsKey("item_id")) {
			ride = RequestCache.requestsById
					.get(getArguments().getString("item_id"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_myride_detail, container, false);
		ellipsisView = (TextView) rootView
				.findViewById(R.id.tvEllipsis);
		routeView = (TextView) rootView
				.findViewById(R.id.tvTheRoute);
		saveButton = (Button) rootView
				.findViewById(R.id.btnSaveMyRide);
		TextView toView = (TextView) rootView
				.findViewById(R.id.tvToAdd);
		frequencyOptions = getResources().getStringArray(
				R.array.array_frequency);
		saveButton.setOnClickListener(new SaveClickListener(this));
		ellipsisView.setOnClickListener(new ShowPanelListener(this));
		if (ride != null) {
			timeCalendar.setTimeInMillis(ride.getDepartTimeLong());
			bindRideDetails(rootView, toView);
			bindFrequencyListener();
			bindDateClick();
			routeView.setOnClickListener(new HidePanelListener(this));
		}
		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the detached activity.
		listener = defaultListener;
	}
}
