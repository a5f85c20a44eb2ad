/*
 * Shows a date picker that starts on today's date, keeps the date the user sets, and on dismissal,
 * unless the dialog was cancelled, puts that date into calendar and opens a TimePickerFragment
 * with it. The fragment's tag picks the next tag: "departDatePicker" leads to "departTimePicker",
 * and any other tag leads to "returnTimePicker".
 */
package com.beldalia.hitchkey;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private int year, month, day;
	/**
	 * Set in onCancel and checked in onDismiss, which the dialog also calls after a cancel, so a
	 * cancelled pick opens no time picker.
	 */
	private boolean cancelled = false;
	Calendar calendar = Calendar.getInstance();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelled = true;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		setDate(year, month, day);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (!cancelled) {
			// set(year, month, day) changes only the date fields and leaves the hour and minute
			// that calendar took from the current time when it was created.
			calendar.set(year, month, day);
			DialogFragment timeFragment = new TimePickerFragment(calendar);
			if (getTag().equals("departDatePicker")) {
				timeFragment.show(getActivity().getSupportFragmentManager(), "departTimePicker");
			} else {
				timeFragment.show(getActivity().getSupportFragmentManager(), "returnTimePicker");
			}
		}
	}
}
