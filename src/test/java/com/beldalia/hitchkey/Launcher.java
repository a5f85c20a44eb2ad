/*
 * Runs the app once the way a device would, for a person to look at rather than to assert on: the
 * host's part is prepared, the main screen is started from the launcher intent, and its state is
 * dumped. The account comes from the system property "account", falling back to
 * AppHarness.ACCOUNT. The output is the visible texts of the screen and of any showing dialog, the
 * chat server log, and a PNG of the screen drawn through native graphics.
 */
package com.beldalia.hitchkey;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: the host's part only (servers, settings, device), then the app from the launcher
 * intent; prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		String account = System.getProperty("account", AppHarness.ACCOUNT);
		AppHarness.prepareDevice(account, 18.5913, 73.7389);
		HitchKeyMainActivity activity = AppHarness.launch(account);
		// Polls up to 40 times 100 ms, about 4 s, for the registration post; if none comes, it
		// goes on and prints anyway.
		for (int i = 0; i < 40 && !AppHarness.received().toString().contains("/register"); i++) {
			AppHarness.idle();
			Thread.sleep(100);
		}
		System.out.println("== Screen");
		print(activity.getWindow().getDecorView());
		// A dialog is printed only while it is still showing.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("== Dialog");
			print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		}
		System.out.println("== Chat server received\n" + AppHarness.received());
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the whole view tree is drawn into
		// it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== Screenshot target/screen.png");
	}

	/**
	 * Walks the tree depth first; a view that isn't shown is skipped with all its children, and an
	 * empty TextView prints its hint in brackets.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
