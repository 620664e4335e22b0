/*
 * Table model with one row per driver of the given Vector: name, first name, then six expiry dates
 * worked out from the driver's stored dates. Most expiries add a validity period in days, read
 * from a System property with a built-in default, to the stored date; the card column is the
 * stored end date itself. Column titles come from the translation bundle under "driver." plus the
 * column key. CustomReportFactory builds one over an empty Vector just to read titles and classes.
 */
package transpo.system.ui.modele;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import fr.pgh.conversion.ConversionTime;
import fr.pgh.data.bdd.Conducteur;
import transpo.system.ui.resources.i18n.LanguageTranslator;

/**
 * The drivers with the expiry dates of their papers, computed as DriverExpirationWidget.load() does.
 */
public class TMWidgetDriverExpiration extends AbstractTableModel {
	/**
	 * Positions matter: report columns refer to these indexes, and columns from 2 on are dates.
	 */
	private static final String[] COLUMNS = {"nom", "prenom", "fco", "permis", "visite", "visitePermis", "adr", "caces"};
	private final Vector<Conducteur> drivers;

	public TMWidgetDriverExpiration(Vector<Conducteur> drivers) {
		this.drivers = drivers;
	}

	@Override
	public int getRowCount() {
		return this.drivers.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return LanguageTranslator.getString("driver." + COLUMNS[column]);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Declaring Date for columns 2 to 7 makes a JTable use the Date renderer installed by
		// WidgetDriverExpirationRenderer for them.
		return column < 2 ? String.class : Date.class;
	}

	private static Date expiry(String date, String property, String days) {
		// A missing or unparseable date gives null; a property that is set but not a number throws
		// NumberFormatException. An FCO dated 100 days ago with the default 1826 expires 1726 days
		// from today.
		return ConversionTime.addDay(ConversionTime.stringToDate2(date, "yyyy-MM-dd"), Integer.parseInt(System.getProperty(property, days)));
	}

	@Override
	public Object getValueAt(int row, int column) {
		Conducteur c = this.drivers.get(row);
		switch (column) {
		case 0: return c.getNom();
		case 1: return c.getPrenom();
		case 2: return expiry(c.getFimoFco(), "fco_expiration", "1826");
		case 3: return ConversionTime.stringToDate2(c.getDateFinValiditeCarte(), "yyyy-MM-dd");
		// Night workers get their own, shorter default period of 200 days instead of 1826.
		case 4: return c.isNightWorker() ? expiry(c.getDateVisite(), "medical_visit_night_expiration", "200") : expiry(c.getDateVisite(), "medical_visit_expiration", "1826");
		case 5: return expiry(c.getDateVisitePermis(), "medical_visit_driving_expiration", "1826");
		case 6: return expiry(c.getAdr(), "adr_expiration", "1826");
		// Any other column index, normally 7, falls through to the CACES expiry.
		default: return expiry(c.getCaces(), "caces_expiration", "1826");
		}
	}
}
