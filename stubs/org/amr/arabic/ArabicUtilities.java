// Stand-in for the ArabicUtilities reshaper library: hands on to android.icu's ArabicShaping.
package org.amr.arabic;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

public class ArabicUtilities {

	/** The text with its Arabic letters in their joined (presentation) forms. */
	public static String reshape(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
