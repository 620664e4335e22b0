package transpo.system;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import transpo.system.ui.MainFrameTransport;

/**
 * Program start: loads the settings file into the System properties, then opens the main window.
 */
public class Transport {
	/** Resource paths, from resources.properties beside this class. */
	public static final Resources res = new Resources();

	public static class Resources {
		public String getResourceString(String key) {
			return ResourceBundle.getBundle("transpo.system.resources").getString(key);
		}
	}

	/** @param args the settings file, transport.properties when none */
	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "transport.properties")) {
			settings.load(in);
		}
		System.getProperties().putAll(settings);
		SwingUtilities.invokeLater(() -> new MainFrameTransport().setVisible(true));
	}
}
