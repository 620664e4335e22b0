/*
 * Static helpers for the user interface and reports. getGridBagConstraints fills in defaults for
 * the anchor and insets. tblToReport turns a CustomReport and table rows into a JasperPrint
 * through a DJGeneratorWithDateStyle, and output sends a JasperPrint to an xls file in the home
 * folder, to a viewer window or to the default printer.
 */
package transpo.system.util;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;
import java.util.Vector;

import fr.pgh.data.bdd.CustomReport;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.view.JasperViewer;
import transpo.system.TimsLogger;
import transport.report.generator.DJGeneratorWithDateStyle;

public class Fonctions {

	/**
	 * @param anchor -1 keeps the default
	 * @param insets null keeps the default
	 */
	public static GridBagConstraints getGridBagConstraints(int x, int y, int width, int height, double weightx, double weighty, int fill, int anchor, Insets insets) {
		// The GridBagConstraints constructor takes anchor before fill, so the two swap places from
		// this method's parameter order. An anchor of -1 gives CENTER; null insets give zero
		// padding.
		return new GridBagConstraints(x, y, width, height, weightx, weighty, anchor == -1 ? GridBagConstraints.CENTER : anchor, fill, insets == null ? new Insets(0, 0, 0, 0) : insets, 0, 0);
	}

	public static GridBagConstraints getGridBagConstraints(int x, int y) {
		// One cell that stretches both ways with equal weight.
		return getGridBagConstraints(x, y, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, -1, null);
	}

	/**
	 * Any failure while generating or sending the report is only logged, so the caller carries on
	 * as if it had worked.
	 */
	public static void tblToReport(CustomReport report, DJGeneratorWithDateStyle generator, Vector<Vector<Object>> data, String out) {
		try {
			output(generator.generate(report, data), report.getTitle(), out);
		} catch (Exception e) {
			TimsLogger.warn("#Fonctions.tblToReport# " + e);
		}
	}

	/**
	 * @param out "xls": to user.home/title.xls, "écran": in a window, "imprimer": to the default printer
	 */
	public static void output(JasperPrint print, String title, String out) throws JRException {
		// An unknown value does nothing at all; a null value throws, since a switch on a String
		// cannot take null.
		switch (out) {
		case "xls":
			// The report title becomes the file name, so two reports with the same title write the
			// same file.
			File file = new File(System.getProperty("user.home"), title + ".xls");
			JRXlsExporter exporter = new JRXlsExporter();
			exporter.setExporterInput(new SimpleExporterInput(print));
			exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(file));
			exporter.exportReport();
			TimsLogger.info("report written to " + file);
			break;
		case "\u00e9cran":
			// False keeps the JVM running when the viewer window is closed.
			JasperViewer.viewReport(print, false);
			break;
		case "imprimer":
			// False prints straight to the default printer without a dialog.
			JasperPrintManager.printReport(print, false);
			break;
		}
	}
}
