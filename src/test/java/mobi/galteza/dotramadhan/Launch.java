package mobi.galteza.dotramadhan;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would: `mvn -q test -Dtest=Launch [-Dlatitude=.. -Dlongitude=..]`.
 * Not part of the test suite (its name matches none of surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		// Without properties, the Tunis coordinates are used. -Dtown=.. sets only the geocoder's
		// locality.
		double latitude = Double.parseDouble(System.getProperty("latitude", "36.80"));
		double longitude = Double.parseDouble(System.getProperty("longitude", "10.18"));
		Acceuil home = AppRun.startToHome(latitude, longitude, System.getProperty("town", "Tunis"));
		System.out.println("DotRamadhan home screen, for " + latitude + ", " + longitude);
		// The texts are printed as shown, already reshaped for Arabic display.
		System.out.println("  day:    " + ((TextView) home.findViewById(R.id.numero_jour)).getText());
		System.out.println("  month:  " + ((TextView) home.findViewById(R.id.ramadan_name)).getText());
		System.out.println("  adhkar: " + ((TextView) home.findViewById(R.id.anim_adhkar)).getText());
	}
}
