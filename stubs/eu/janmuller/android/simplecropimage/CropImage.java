/* Stand-in for eu.janmuller's simple-crop-image CropImage activity (not served by any registry):
 * crops the image at the "image-path" extra to the largest aspectX:aspectY rectangle about its
 * centre, writes it back there as JPEG and returns RESULT_OK with "image-path".
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This crops at once about the centre with no screen shown; the library's CropImage lets
		// the user place and size the crop box.
		String path = getIntent().getStringExtra("image-path");
		int aspectX = getIntent().getIntExtra("aspectX", 0);
		int aspectY = getIntent().getIntExtra("aspectY", 0);
		Bitmap source = null;
		if (path != null) {
			try {
				FileInputStream in = new FileInputStream(path);
				try {
					source = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// No such image: nothing to crop.
			}
		}
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Without an aspect the whole image is kept.
		int width = source.getWidth();
		int height = source.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			if ((long) width * aspectY > (long) height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		result.putExtra("image-path", path);
		setResult(RESULT_OK, result);
		finish();
	}
}
