package transpo.system.ui.resources.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts of the user interface, from the bundle lang beside this class.
 */
public class LanguageTranslator {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("transpo.system.ui.resources.i18n.lang", Locale.FRENCH);

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}
}
