/*
 * Renders Date cells as dd/MM/yyyy on a background chosen by the days left: red below driver_error
 * (default 10), orange below driver_warning (default 60), green otherwise. Empty cells keep the
 * table's own background.
 */
package transpo.system.ui.renderer;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import fr.pgh.conversion.ConversionTime;
import transpo.system.ui.MainFrameTransport;

/**
 * Shows the expiry dates as dd/MM/yyyy on a colour given by the days left.
 */
public class WidgetDriverExpirationRenderer extends DefaultTableCellRenderer {
	public static void initialize(JTable table) {
		table.setDefaultRenderer(Date.class, new WidgetDriverExpirationRenderer());
	}

	public static Color getColor(Date expiry) {
		// Days from today to the expiry; a date already past gives a negative count and so red.
		int days = ConversionTime.getDaysBetween(expiry, new Date());
		// With the defaults, 9 days left gives red, 10 and 59 give orange, 60 gives green.
		if (days < Integer.parseInt(System.getProperty("driver_error", "10"))) {
			return MainFrameTransport.BG_COLOR_TOO_LATE_DEFAULT;
		}
		if (days < Integer.parseInt(System.getProperty("driver_warning", "60"))) {
			return MainFrameTransport.BG_COLOR_ALERTE_DEFAULT;
		}
		return MainFrameTransport.BG_COLOR_OK_DEFAULT;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass sets font and selection colours first; the text and background set
		// afterwards override them, so a selected date still shows its status colour.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		this.setText(ConversionTime.dateToString((Date) value, "dd/MM/yyyy"));
		this.setBackground(value == null ? table.getBackground() : getColor((Date) value));
		return this;
	}
}
