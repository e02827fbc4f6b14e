/*
 * Decides from the locale's language code alone whether the bundled fonts can show its text.
 */
package iandroid.util;

import java.util.Locale;

public class LocaleUtils {
	
	// Languages written in scripts the bundled Latin, Greek and Cyrillic fonts lack. Hebrew and
	// Yiddish are listed under their old codes too, which Locale may still return.
	private static final String[] SYSTEM_FONT_LANGUAGES = new String[] {
		"zh", "ja", "ko", "th", "lo", "km", "my",
		"ar", "fa", "ur", "ps", "he", "iw", "yi", "ji",
		"hi", "bn", "pa", "gu", "or", "ta", "te", "kn", "ml", "mr", "ne", "si", "as" };
	
	/**
	 * Whether text in this locale needs the system font instead of the bundled ones.
	 */
	public static boolean needsSystemFont(Locale locale) {
		// Only the language is compared, exactly. Locale("zh", "TW") gives "zh" and matches, since
		// region and script are ignored. Locale.GERMAN gives "de", so the method returns false.
		String language = locale.getLanguage();
		for (int i = 0; i < SYSTEM_FONT_LANGUAGES.length; i++) {
			if (SYSTEM_FONT_LANGUAGES[i].equals(language)) {
				return true;
			}
		}
		return false;
	}
	
}
