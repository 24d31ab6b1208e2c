package mobi.galteza.dotramadhan;

import static org.junit.Assert.assertEquals;

import mobi.galteza.dotramadhan.police.ArabicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArabicUtilitiesTest {

	@Test
	public void arabicLettersTakeTheirJoinedForms() {
		// سلام: seen initial, lam-alef final ligature, meem isolated
		assertEquals("\uFEB3\uFEFC\uFEE1", ArabicUtilities.reshape("\u0633\u0644\u0627\u0645"));
		// باب: beh initial, alef final, beh isolated
		assertEquals("\uFE91\uFE8E\uFE8F", ArabicUtilities.reshape("\u0628\u0627\u0628"));
	}

	@Test
	public void otherTextStaysAsItWas() {
		// Latin letters, digits and punctuation have no joined forms, so reshape returns them
		// unchanged.
		assertEquals("Ramadan 1448, 05:40", ArabicUtilities.reshape("Ramadan 1448, 05:40"));
	}
}
