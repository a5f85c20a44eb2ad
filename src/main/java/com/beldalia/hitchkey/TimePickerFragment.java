/*
 * Lets the user pick a time for a calendar passed as an argument. When the dialog closes without a
 * cancel, the time is copied into the main activity's depart or return calendar and views, chosen
 * by the fragment tag. onTimeSet only changes the calendar; checking and copying happen in
 * onDismiss, and a past time shows a toast instead.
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

public class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {

	Calendar calendar;
	private boolean cancelled = false;

	/** For the framework, which recreates the fragment from its arguments. */
	public TimePickerFragment() {
	}

	/**
	 * The calendar is stored in the arguments, so a recreated fragment restores it in
	 * onCreateDialog.
	 */
	public TimePickerFragment(Calendar calendar) {
		this.calendar = calendar;
		Bundle arguments = new Bundle();
		arguments.putSerializable("calendar", calendar);
		setArguments(arguments);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Replaces the field with the argument's Calendar. The picker starts at the current time,
		// not at this calendar's time, and uses a 12-hour display.
		calendar = (Calendar) getArguments().getSerializable("calendar");
		// Use the current time as the default values for the picker
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), this, hour, minute,
				false);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancellation is remembered because onDismiss also runs after a cancel.
		cancelled = true;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (!cancelled) {
			if (calendar.getTimeInMillis() < Calendar.getInstance()
					.getTimeInMillis())
				AppUtils.showToast(getActivity(),
						"Please set a future date and time");
			else if (getTag().equals("departTimePicker")) {
				HitchKeyMainActivity.departCalendar.setTimeInMillis(calendar.getTimeInMillis());
				HitchKeyMainActivity.departDateView
						.setText(AppUtils
								.formatDayLabel(HitchKeyMainActivity.departCalendar
										.getTimeInMillis()));
				HitchKeyMainActivity.departTimeView.setText(AppUtils
						.formatTime(HitchKeyMainActivity.departCalendar.getTimeInMillis()));
			} else {
				HitchKeyMainActivity.returnCalendar.setTimeInMillis(calendar.getTimeInMillis());
				HitchKeyMainActivity.returnDateView
						.setText(AppUtils
								.formatDayLabel(HitchKeyMainActivity.returnCalendar
										.getTimeInMillis()));
				HitchKeyMainActivity.returnTimeView
						.setText(AppUtils.formatTime(HitchKeyMainActivity.returnCalendar
								.getTimeInMillis()));
			}
		}
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
	}
}
