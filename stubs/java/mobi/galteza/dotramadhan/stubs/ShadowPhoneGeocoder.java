/*
 * Stand-in for the phone's geocoder. Robolectric's own ShadowGeocoder keeps its addresses per
 * instance, out of reach of the Geocoder that the app creates; this one answers every
 * Geocoder with the addresses a run gives, as the phone's geocoder answers for its place.
 */
package mobi.galteza.dotramadhan.stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowPhoneGeocoder {

	private static List<Address> fromLocation = new ArrayList<>();

	public static void setFromLocation(List<Address> addresses) {
		fromLocation = new ArrayList<>(addresses);
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return fromLocation.subList(0, Math.min(maxResults, fromLocation.size()));
	}
}
