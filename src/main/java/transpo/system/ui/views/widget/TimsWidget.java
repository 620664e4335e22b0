package transpo.system.ui.views.widget;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

import transpo.system.ui.resources.i18n.LanguageTranslator;

/**
 * A dashboard widget: build() makes and loads it, load() reloads it.
 */
public abstract class TimsWidget extends JPanel {
	public abstract TimsWidget build();

	public abstract void load();

	public abstract void print();

	protected Border getBorder(String key) {
		return BorderFactory.createTitledBorder(LanguageTranslator.getString(key));
	}
}
