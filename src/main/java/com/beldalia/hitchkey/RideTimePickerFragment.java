/*
 * Second step of the departure picker. onTimeSet writes the chosen hour and minute into
 * MyRideDetailFragment's shared static dateCalendar. Unless the dialog was cancelled, onDismiss
 * then copies that moment into timeCalendar and writes a label to departDateView based on the
 * frequency spinner's text. A cancel or a past one-time date puts the spinner back on the last
 * accepted frequency, so selectedFrequency advances only when a time is accepted.
 */
package com.beldalia.hitchkey;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.beldalia.hitchkey.utility.AppUtils;

import java.util.Calendar;

public class RideTimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {
	/**
	 * Set by onCancel so that onDismiss, which also runs after a cancel, skips applying the time.
	 */
	private boolean cancelled = false;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current time as the default values for the picker
		final Calendar c = Calendar.getInstance();
		// The picker starts at the current hour and minute and shows a 12-hour clock, since
		// is24HourView is false.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), this, hour, minute,
				false);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelled = true;
		// Puts the spinner back on the last accepted position; if this fires
		// SpinnerSelectionListener, the position equals selectedFrequency, so no picker reopens.
		MyRideDetailFragment.frequencySpinner.setSelection(
				MyRideDetailFragment.selectedFrequency, false);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (!cancelled) {
			// The frequency is picked by the spinner item's text, ignoring case; a label matching
			// none of the three sets no text, but selectedFrequency is still updated.
			if (MyRideDetailFragment
					.frequencySpinner
					.getSelectedItem()
					.toString()
					.equalsIgnoreCase("One Time")) {
				// if chosen date is past, ask user to choose some other date
				if (MyRideDetailFragment.dateCalendar.getTimeInMillis() < Calendar
						.getInstance().getTimeInMillis()) {
					// E.g. a one-time ride set for 8:00 today, chosen at 9:00, fails the check:
					// the spinner is reset and timeCalendar keeps its old value.
					MyRideDetailFragment.frequencySpinner.setSelection(
							MyRideDetailFragment.selectedFrequency, false);
					AppUtils.showToast(getActivity(),
							"Please set a future date");
					// Returning here also skips the selectedFrequency update below.
					return;
				} else {
					// timeCalendar takes the full date and time; the label joins AppUtils's day
					// label and formatted time with a space.
					MyRideDetailFragment.timeCalendar
							.setTimeInMillis(MyRideDetailFragment.dateCalendar
									.getTimeInMillis());
					MyRideDetailFragment.departDateView.setText(AppUtils
							.formatDayLabel(
									MyRideDetailFragment.timeCalendar
											.getTimeInMillis())
							+ " "
							+ AppUtils.formatTime(MyRideDetailFragment.timeCalendar
									.getTimeInMillis()));
				}
			} else if (MyRideDetailFragment
					.frequencySpinner
					.getSelectedItem()
					.toString()
					.equalsIgnoreCase("Week days")) {
				// For week days the date is still copied into timeCalendar, but there is no
				// past-date check and the label shows only the time.
				MyRideDetailFragment.timeCalendar
						.setTimeInMillis(MyRideDetailFragment.dateCalendar
								.getTimeInMillis());
				MyRideDetailFragment.departDateView.setText(AppUtils
						.formatTime(MyRideDetailFragment.timeCalendar
								.getTimeInMillis()) + " on week days");
			} else if (MyRideDetailFragment.frequencySpinner.getSelectedItem()
					.toString()
					.equalsIgnoreCase("Daily")) {
				// Daily rides likewise skip the past-date check and show only the time.
				MyRideDetailFragment.timeCalendar
						.setTimeInMillis(MyRideDetailFragment.dateCalendar
								.getTimeInMillis());
				MyRideDetailFragment.departDateView
						.setText(AppUtils.formatTime(MyRideDetailFragment.timeCalendar
								.getTimeInMillis()) + " daily");

			}
			// Recorded only when a time is accepted; this is the position that later cancels
			// restore.
			MyRideDetailFragment.selectedFrequency = MyRideDetailFragment.frequencySpinner
					.getSelectedItemPosition();
		}
	}

	/**
	 * Only the hour and minute are changed, so the date from RideDatePickerFragment stays as it was.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// save chosen time in dateCalendar
		MyRideDetailFragment.dateCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		// Seconds and milliseconds are not reset here.
		MyRideDetailFragment.dateCalendar.set(Calendar.MINUTE, minute);
	}
}
