package com.beldalia.hitchkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.beldalia.hitchkey.utility.AddressAdapter;
import com.beldalia.hitchkey.utility.DelayAutoCompleteTextView;

/**
 * The address picker for the From (request code 0) and To (request code 1) fields: a picked
 * suggestion, the typed text on the IME's done action, or one of the choices "Your Location",
 * "Home" and "Work" is returned as the String extra "address" with RESULT_OK.
 */
public class AutoComplete extends Activity {

	DelayAutoCompleteTextView addressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autocomplete);

		addressView = (DelayAutoCompleteTextView) findViewById(R.id.etAutoAddress);
		addressView.setAdapter(new AddressAdapter(this, R.layout.list_item));
		addressView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnAddress((String) parent.getItemAtPosition(position));
			}
		});
		addressView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Empty text is not an address, so the picker stays open.
				String text = v.getText().toString().trim();
				if (actionId == EditorInfo.IME_ACTION_DONE && text.length() > 0) {
					returnAddress(text);
					return true;
				}
				return false;
			}
		});

		// Each button returns its own label, the literal choice the caller resolves.
		View.OnClickListener choiceListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnAddress(((Button) v).getText().toString());
			}
		};
		findViewById(R.id.btnYourLocation).setOnClickListener(choiceListener);
		findViewById(R.id.btnHome).setOnClickListener(choiceListener);
		findViewById(R.id.btnWork).setOnClickListener(choiceListener);
	}

	/**
	 * Hands the address back to the caller and closes the picker.
	 */
	void returnAddress(String address) {
		Intent result = new Intent();
		result.putExtra("address", address);
		setResult(RESULT_OK, result);
		finish();
	}
}
