package com.beldalia.hitchkey;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * First step of the departure picker: asks for a date, then opens RideTimePickerFragment unless the
 * dialog was cancelled.
 */
public class RideDatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {
	/**
	 * Holds the date chosen in onDateSet until onDismiss copies it into the shared date calendar.
	 */
	private int year, month, day;
	/**
	 * Set only by onCancel. Each shown dialog is a new instance, so it starts false.
	 */
	private boolean cancelled = false;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		// These locals shadow the fields, which stay unset until onDateSet.
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), this,
				year, month, day);

		return dateDialog;
	}

	/**
	 * The month arrives zero-based from DatePicker and is kept that way for Calendar.set.
	 */
	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * A cancel sets the spinner back to the last accepted frequency, and onDismiss then skips the
	 * time picker.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelled = true;
		// Passing false turns off the selection animation; if the position is unchanged,
		// SpinnerSelectionListener will not reopen the picker.
		MyRideDetailFragment.frequencySpinner.setSelection(
				MyRideDetailFragment.selectedFrequency, false);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Do something with the date chosen by the user
		setDate(year, month, day);

	}

	/**
	 * onDismiss also runs after a cancel, so the flag set in onCancel is what keeps the time
	 * picker from opening.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (!cancelled) {
			// The month is zero-based, as both DatePicker and Calendar use it.
			MyRideDetailFragment.dateCalendar.set(year, month, day);
			// show timepicker
			RideTimePickerFragment timePicker = new RideTimePickerFragment();
			// Shown through the activity's fragment manager because this fragment is being
			// dismissed.
			timePicker.show(getActivity().getSupportFragmentManager(), "");
		}
	}
}
