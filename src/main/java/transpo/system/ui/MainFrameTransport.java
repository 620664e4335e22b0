/*
 * Opens the main window with the two dashboard widgets in one row, each built (which also loads
 * it) before being added; closing the window ends the program. It also holds the three status
 * colours shared by the expiry renderer.
 */
package transpo.system.ui;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JFrame;

import transpo.system.ui.views.widget.DriverExpirationWidget;
import transpo.system.ui.views.widget.DriverHourWidget;

/**
 * Main window: the dashboard's widgets side by side.
 */
public class MainFrameTransport extends JFrame {
	/**
	 * Status colours for expiry dates: red when too late, orange (255, 153, 0) when close, green
	 * otherwise.
	 */
	public static final Color BG_COLOR_TOO_LATE_DEFAULT = Color.RED;
	public static final Color BG_COLOR_ALERTE_DEFAULT = new Color(0xFF, 0x99, 0x00);
	public static final Color BG_COLOR_OK_DEFAULT = Color.GREEN;

	public MainFrameTransport() {
		super("Transport");
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.setLayout(new GridLayout(1, 2));
		this.add(new DriverExpirationWidget().build());
		this.add(new DriverHourWidget().build());
		this.setSize(1200, 600);
	}
}
