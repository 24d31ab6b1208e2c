package mobi.galteza.dotramadhan.police;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

public class ArabicUtilities {

	// joined forms (isolated, initial, medial, final) and lam-alef ligatures
	private static final ArabicShaping SHAPER = new ArabicShaping(
			ArabicShaping.LETTERS_SHAPE | ArabicShaping.LENGTH_GROW_SHRINK);

	/**
	 * Returns the text with its Arabic letters in their presentation forms,
	 * ready for display; any other text comes back unchanged.
	 */
	public static String reshape(String text) {
		if (text == null) {
			return null;
		}
		try {
			return SHAPER.shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
