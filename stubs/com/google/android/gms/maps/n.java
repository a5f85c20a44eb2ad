/* Stand-in for Google Play services' GoogleMap.OnMapLoadedCallback (not served by any registry). */
package com.google.android.gms.maps;

public interface n {

	/** The map has loaded. */
	void a();
}
