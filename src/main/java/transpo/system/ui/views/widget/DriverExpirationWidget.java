/*
 * Shows, in a sortable table, the drivers who have at least one certificate or licence date near
 * today, and sends that table to a report on demand. build lays out a scroll pane holding the
 * table above a button panel, registers the widget as a data listener and runs load. Later changes
 * to the driver table rerun load. load reads every driver, drops those whose six checked dates all
 * fall outside the near-expiry window, and installs a new TableSorter model and renderer. The
 * export and print buttons feed the current sorter data into a generic report with colour
 * thresholds, differing only in the output key.
 */
package transpo.system.ui.views.widget;

import fr.pgh.component.JPanelButton;
import fr.pgh.component.TableSorter;
import fr.pgh.conversion.ConversionTime;
import fr.pgh.data.BddTransport;
import fr.pgh.data.DataEvent;
import fr.pgh.data.DataListener;
import fr.pgh.data.bdd.Conducteur;
import fr.pgh.data.bdd.CustomReport;
import fr.pgh.data.bdd.CustomReportColumn;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import transpo.system.TimsLogger;
import transpo.system.Transport;
import transpo.system.ui.MainFrameTransport;
import transpo.system.ui.modele.TMWidgetDriverExpiration;
import transpo.system.ui.renderer.WidgetDriverExpirationRenderer;
import transpo.system.ui.resources.i18n.LanguageTranslator;
import transpo.system.util.Fonctions;

import transport.report.CustomReportFactory;
import transport.report.generator.DJGeneratorWithDateStyle;

/**
 * Widget to display drivers expiration data<br>
 * => 
 * +-------------------+<br>
 * |                   |<br>
 * |   expiration list |<br>
 * |                   |<br>
 * +-------------------+<br>
 * |     button        |<br>
 * +-------------------+<br>
 *
 */
public class DriverExpirationWidget extends TimsWidget implements DataListener {
	private static final long serialVersionUID = -4875064886154105474L;
	private static String STRING_NO_DL = "1970-01-01 00:00:00.0";

	/**
	 * Main scroll which contains expiration list
	 */
	private JScrollPane jspDriver = null;
	private JTable tblDriver = null;
	private JButton btnPrint = null;
	private JButton btnExport = null;
	private JPanelButton pnlBtn = null;

	/**
	 * Events for any other table are ignored. A driver change rebuilds the whole model from the
	 * database rather than patching rows.
	 */
	@Override
	public void changeUpdate(DataEvent dataEvent) {
		TimsLogger.debug("DriverExpirationWidget # reload from " + dataEvent.getTable());
		if (dataEvent.getTable().equals("t_conducteur")) {
			this.load();
		}
	}

	/**
	 * initialize must run before load, because load replaces the model of the table that
	 * initialize has already placed in the scroll pane.
	 */
	@Override
	public TimsWidget build() {
		initialize();
		// adding to listen driver data
		BddTransport.getInstance().addDataListener(this);
		load();
		
		return this;
	}

	@Override
	public void print() {
		// Printing reuses export with the screen output key, while the export button sends "xls";
		// both use the same columns and data.
		this.export("\u00e9cran");
	}
	
	/**
	 * Builds parallel colour and threshold vectors for DJGeneratorWithDateStyle: the expired
	 * colour goes with -100000, the risk colour with driver_error (default 10) and the OK colour
	 * with driver_warning (default 60), and a further -100000 is appended after them.
	 */
	private void export(String out) {
		Vector<Color> conditionalColors = new Vector<>();
		Vector<Integer> conditionalThresholds = new Vector<>();
		
		// Expired
		conditionalColors.add(MainFrameTransport.BG_COLOR_TOO_LATE_DEFAULT);
		conditionalThresholds.add(-100000);
		
		// Risk
		conditionalColors.add(MainFrameTransport.BG_COLOR_ALERTE_DEFAULT);
		// Integer.parseInt throws NumberFormatException if the property holds non-numeric text,
		// which stops the export before any report is built.
		conditionalThresholds.add(Integer.parseInt(System.getProperty("driver_error", "10")));
		
		// OK
		conditionalColors.add(MainFrameTransport.BG_COLOR_OK_DEFAULT);
		conditionalThresholds.add(Integer.parseInt(System.getProperty("driver_warning", "60")));
		conditionalThresholds.add(-100000);
		CustomReport cr = CustomReportFactory.getGeneric(LanguageTranslator.getString("generics.driverState"));
		Vector<CustomReportColumn> columns = CustomReportFactory.getDefaultDriverExpirationStateColumn(true, true, true, true, true, true);
		cr.setColumn(columns);
		// Rows are read from the TableSorter model, so load must have run first. Before that the
		// table still has its default model and the cast fails.
		Fonctions.tblToReport(cr, new DJGeneratorWithDateStyle(conditionalColors, conditionalThresholds), ((TableSorter)this.getTblDriver().getModel()).getData(), out);
	}

	/**
	 * Build Driver validity state widget
	 */
	private void initialize() {
		this.setBorder(getBorder("dashboard.driverExpiration"));
		this.setLayout(new GridBagLayout());
		this.add(getJspDriver(), Fonctions.getGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, -1, null));
		this.add(getPnlBtn(), Fonctions.getGridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, -1, null));
	}
	
	/**
	 * Get panel button
	 * @return
	 */
	private JPanelButton getPnlBtn() {
		if (this.pnlBtn == null) {
			// The array order puts the export button before the print button in the panel.
			this.pnlBtn = new JPanelButton(new JButton[]{this.getBtnExport(), this.getBtnPrint()});
		}
		return this.pnlBtn;
	}
	
	private JScrollPane getJspDriver() {
		if (this.jspDriver == null) {
			this.jspDriver = new JScrollPane();
			// The table comes from its own lazy getter, so load, export and this viewport all work
			// on the same JTable instance.
			this.jspDriver.setViewportView(this.getTblDriver());
		}
		return this.jspDriver;
	}

	private JTable getTblDriver() {
		if (this.tblDriver == null) {
			this.tblDriver = new JTable();
		}
		return this.tblDriver;
	}
	
	private JButton getBtnExport() {
		if (this.btnExport == null) {
			this.btnExport = new JButton();
			this.btnExport.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource(Transport.res.getResourceString("icone_xls"))));
			this.btnExport.setPreferredSize(new Dimension(35, 35));
			this.btnExport.setToolTipText(LanguageTranslator.getString("button.driver.export"));
			this.btnExport.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DriverExpirationWidget.this.export("xls");
				}
			});
		}
		return this.btnExport;
	}

	private JButton getBtnPrint() {
		if (this.btnPrint == null) {
			this.btnPrint = new JButton();
			this.btnPrint.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource(Transport.res.getResourceString("icone_print"))));
			this.btnPrint.setPreferredSize(new Dimension(35, 35));
			this.btnPrint.setToolTipText(LanguageTranslator.getString("button.driver.print"));
			this.btnPrint.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DriverExpirationWidget.this.print();
				}
			});
		}
		return this.btnPrint;
	}
	
	@Override
	public void load() {
		// The loop walks the loaded list while removing from a clone. This keeps removals away
		// from the for-each iterator, which would otherwise throw ConcurrentModificationException.
		Vector<Conducteur> toSort = Conducteur.loadList();
		Vector<Conducteur> finalList = (Vector<Conducteur>)toSort.clone();
		for (Conducteur tmp : toSort) {

			// ### FCO ###
			Date fimo = ConversionTime.addDay(ConversionTime.stringToDate2(tmp.getFimoFco(), "yyyy-MM-dd"), Integer.parseInt(System.getProperty("fco_expiration", "1826")));
			// The FCO date plus fco_expiration days (default 1826) is checked first. Each check
			// falls through to the next only when its date is null or getDaysBetween(date, now) is
			// at most -20 or at least 30. So a value of 10 here keeps the driver without looking
			// further, while exactly -20 or 30 counts as outside the window.
			if (fimo == null || ConversionTime.getDaysBetween(fimo, new Date()) <= -20 || ConversionTime.getDaysBetween(fimo, new Date()) >= 30) {
				// no ok yet so we check next value
				
				// ### DL ###
				Date cardExpiration = ConversionTime.stringToDate2(tmp.getDateFinValiditeCarte(), "yyyy-MM-dd");
				// The card end date is used as stored, with no days added.
				if (cardExpiration == null || ConversionTime.getDaysBetween(cardExpiration, new Date()) <= -20 || ConversionTime.getDaysBetween(cardExpiration, new Date()) >= 30) {
					// no ok yet so we check next value
					
					// ### VM ###
					Date vm = ConversionTime.addDay(ConversionTime.stringToDate2(tmp.getDateVisite(), "yyyy-MM-dd"), tmp.isNightWorker() ? Integer.parseInt(System.getProperty("medical_visit_night_expiration", "200")) : Integer.parseInt(System.getProperty("medical_visit_expiration", "1826")));
					// Night workers get medical_visit_night_expiration days (default 200) added to
					// the visit date; others get medical_visit_expiration (default 1826).
					if (vm == null || ConversionTime.getDaysBetween(vm, new Date()) <= -20 || ConversionTime.getDaysBetween(vm, new Date()) >= 30) {
						// no ok yet so we check next value
		
						// ### VM DL###
						Date vmDl = ConversionTime.addDay(ConversionTime.stringToDate2(tmp.getDateVisitePermis(), "yyyy-MM-dd"), Integer.parseInt(System.getProperty("medical_visit_driving_expiration", "1826")));
						// The driving-licence medical visit, ADR and CACES dates each use their
						// own property offset, all defaulting to 1826 days.
						if (vmDl == null || ConversionTime.getDaysBetween(vmDl, new Date()) <= -20 || ConversionTime.getDaysBetween(vmDl, new Date()) >= 30) {
							// no ok yet so we check next value
							
							// ### ADR ###
							Date adr = ConversionTime.addDay(ConversionTime.stringToDate2(tmp.getAdr(), "yyyy-MM-dd"), Integer.parseInt(System.getProperty("adr_expiration", "1826")));
							if (adr == null || ConversionTime.getDaysBetween(adr, new Date()) <= -20 || ConversionTime.getDaysBetween(adr, new Date()) >= 30) {
								// no ok yet so we check next value
								
								// ### CACES ###
								Date caces = ConversionTime.addDay(ConversionTime.stringToDate2(tmp.getCaces(), "yyyy-MM-dd"), Integer.parseInt(System.getProperty("caces_expiration", "1826")));
								if (caces == null || ConversionTime.getDaysBetween(caces, new Date()) <= -20 || ConversionTime.getDaysBetween(caces, new Date()) >= 30) {
									// Reached only when all six checks fail, so a driver leaves
									// the list only if no date lies in the window. An unparseable
									// or missing date counts as outside.
									finalList.remove(tmp);
								}

							}
						}
					}
				}
			} 
		}

		// Each load replaces both sorter and model. The header is reattached so column clicks sort
		// the new data, and the renderer is reinstalled on the table.
		TableSorter sorter = new TableSorter(new TMWidgetDriverExpiration(finalList));
		this.getTblDriver().setModel(sorter);
		sorter.setTableHeader(this.getTblDriver().getTableHeader());
		WidgetDriverExpirationRenderer.initialize(this.getTblDriver());
	}
}
