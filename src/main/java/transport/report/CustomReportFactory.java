/*
 * Makes CustomReport objects and the column list of the driver expiry report. Titles and value
 * classes come from TMWidgetDriverExpiration, so the report and the on-screen table share names,
 * order and types.
 */
package transport.report;

import java.util.Vector;

import javax.swing.table.TableModel;

import fr.pgh.data.bdd.CustomReport;
import fr.pgh.data.bdd.CustomReportColumn;
import transpo.system.ui.modele.TMWidgetDriverExpiration;

public class CustomReportFactory {

	public static CustomReport getGeneric(String title) {
		return new CustomReport(title);
	}

	/** @return name, first name, then each selected expiry column, as in TMWidgetDriverExpiration */
	public static Vector<CustomReportColumn> getDefaultDriverExpirationStateColumn(boolean fco, boolean permis, boolean visite, boolean visitePermis, boolean adr, boolean caces) {
		// An empty model is enough, because only column titles and classes are read from it.
		TableModel model = new TMWidgetDriverExpiration(new Vector<>());
		// Name and first name are always included. With only permis and caces chosen, the columns
		// are positions 0, 1, 3 and 7.
		boolean[] selected = {true, true, fco, permis, visite, visitePermis, adr, caces};
		Vector<CustomReportColumn> columns = new Vector<>();
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				// The position is the column's index within a table row; the generator reads it
				// back as the field name "c" plus that index.
				columns.add(new CustomReportColumn(model.getColumnName(i), i, model.getColumnClass(i)));
			}
		}
		return columns;
	}
}
