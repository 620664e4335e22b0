/*
 * Tests the whole program against the database named by the bdd_* System properties, using tables
 * t_conducteur, t_service and t_report. Before and after each test, drivers are deleted and every
 * report's class_to_load is reset to 'NONE'. The default printer is replaced once by a PostScript
 * stream, so printed output can be measured. Helpers insert drivers with dates relative to today,
 * wait for change events to reach the widgets, find components by walking the component tree and
 * press widget buttons.
 */
package transpo.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.pgh.component.JPanelButton;
import fr.pgh.component.TableSorter;
import fr.pgh.conversion.ConversionTime;
import fr.pgh.data.BddTransport;
import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;
import transpo.system.ui.MainFrameTransport;
import transpo.system.ui.renderer.WidgetDriverExpirationRenderer;
import transpo.system.ui.views.widget.DriverExpirationWidget;
import transpo.system.ui.views.widget.DriverHourWidget;
import transpo.system.ui.views.widget.TimsWidget;

/** The program's jobs, on rows cleared before and after each test. */
public class TransportTest {
	/**
	 * Collects every byte sent to the default printer across all tests; tests compare its size
	 * before and after printing.
	 */
	private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

	/** The default printer: a PostScript stream into PRINTED. */
	@BeforeClass
	public static void printer() {
		// The first stream print service that can write PostScript, made to write into PRINTED.
		PrintService ps = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(PRINTED);
		// The registered lookup offers only this stream service, so printing without a dialog can
		// land in PRINTED.
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
			public PrintService getDefaultPrintService() { return ps; }
			public PrintService[] getPrintServices() { return new PrintService[] {ps}; }
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) { return getPrintServices(); }
			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) { return null; }
		});
		// Stops JasperReports from checking for installed printers before printing.
		DefaultJasperReportsContext.getInstance().setProperty("net.sf.jasperreports.awt.check.available.printers", "false");
	}

	/**
	 * Runs statements on the query connection directly, because query only runs SELECTs through
	 * executeQuery.
	 */
	private static void exec(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = BddTransport.getInstance().getConnection().prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.execute();
		}
	}

	@Before
	@After
	public void clear() throws SQLException {
		// Clearing after each test as well means rows left by a failed test do not reach the next
		// one.
		exec("DELETE FROM t_conducteur; UPDATE t_report SET class_to_load = 'NONE'");
	}

	/** A driver with one date column set, days from today. */
	private static void driver(String nom, String prenom, String column, int days) throws SQLException {
		// The column name is joined into the SQL text; the day count is added to today's date. For
		// example adr at 5 - 1826 days lies 1821 days back, so with the default period of 1826 it
		// expires 5 days ahead.
		exec("INSERT INTO t_conducteur (nom, prenom, " + column + ") VALUES (?, ?, current_date + ?)", nom, prenom, days);
	}

	/** Lets the change events of the rows just made reach the widgets. */
	private static void settle(long millis) throws Exception {
		// The sleep gives the database notification time to reach the listening thread; the empty
		// invokeAndWait then returns only after the event thread has run every task queued before
		// it.
		Thread.sleep(millis);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Depth first with the root before its children, so get(0) is the first match in component
	 * order.
	 */
	private static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (Component child : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
			found.addAll(find(child, type));
		}
		return found;
	}

	/**
	 * Button numbers count from the left of the widget's first button row; doClick runs the action
	 * listeners at once on this thread.
	 */
	private static void click(TimsWidget widget, int button) {
		((JButton) find(widget, JPanelButton.class).get(0).getComponent(button)).doClick();
	}

	@Test
	public void startOpensMainWindowThatFollowsDataChanges() throws Exception {
		driver("Martin", "Paul", "date_fin_validite_carte", 5);
		File settings = File.createTempFile("transport", ".properties");
		// Copies every current System property, the bdd_* settings included, into the settings
		// file that main loads again.
		System.getProperties().store(new FileWriter(settings), null);
		Transport.main(new String[] {settings.getPath()});
		// With no wait, this only lets the window created through invokeLater appear.
		settle(0);
		for (Window frame : Window.getWindows()) {
			if (frame instanceof MainFrameTransport && frame.isVisible()) {
				JTable list = find(frame, JTable.class).get(0);
				// Only Martin is listed, his card ending in 5 days.
				assertEquals(1, list.getRowCount());
				driver("Durand", "Luc", "adr", 5 - 1826);
				// Services just before the start of this month fall in the previous month, for
				// both drivers, so the hour chart gets them too.
				exec("INSERT INTO t_service (id_conducteur, debut, fin) SELECT id, date_trunc('month', now()) - interval '9 days', date_trunc('month', now()) - interval '8 days' FROM t_conducteur");
				settle(2000);
				assertEquals(2, list.getRowCount());
				// One chart column for each of the two drivers who worked last month.
				assertEquals(2, find(frame, ChartPanel.class).get(0).getChart().getCategoryPlot().getDataset().getColumnCount());
				frame.dispose();
				return;
			}
		}
		throw new AssertionError("no main window");
	}

	/** Due soon: Arnaud, Bernard, Dupont (first names in the opposite order); not due: the others. */
	private static TimsWidget expirations() throws Exception {
		// Arnaud's card ends in 5 days and Bernard's CACES in 20; Dupont and Durand both had a
		// visit 190 days ago.
		driver("Arnaud", "Zoé", "date_fin_validite_carte", 5);
		driver("Bernard", "Yves", "caces", 20 - 1826);
		driver("Dupont", "Xavier", "date_visite", 10 - 200);
		// As a night worker, Dupont's visit uses the 200-day period and expires in 10 days; Durand
		// keeps 1826 days and is not due, nor is the driver with no date.
		exec("UPDATE t_conducteur SET night_worker = true WHERE nom = 'Dupont'");
		driver("Durand", "Luc", "date_visite", 10 - 200);
		exec("INSERT INTO t_conducteur (nom) VALUES ('Sans date')");
		settle(500);
		return new DriverExpirationWidget().build();
	}

	/** Clicks the header of the first names, then gives the names as the table shows them. */
	private static String sortByFirstName(TimsWidget widget) {
		JTable table = find(widget, JTable.class).get(0);
		JTableHeader header = table.getTableHeader();
		// A click 5 pixels inside the header of view column 1, the first names.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, header.getHeaderRect(1).x + 5, 5, 1, false));
		List<Object> names = new ArrayList<>();
		((TableSorter) table.getModel()).getData().forEach(row -> names.add(row.get(0)));
		return names.toString();
	}

	@Test
	public void expirationListShowsDueDriversSortedOnHeaderClick() throws Exception {
		TimsWidget widget = expirations();
		// Shown row 2 is Dupont, whose visit column (4) reads midnight today plus 10 days.
		assertEquals(ConversionTime.addDay(ConversionTime.dateTruncate(new Date()), 10), find(widget, JTable.class).get(0).getValueAt(2, 4));
		// The first click sorts by first name ascending (Xavier, Yves, Zoé); the second reverses
		// it.
		assertEquals("[Dupont, Bernard, Arnaud]", sortByFirstName(widget));
		assertEquals("[Arnaud, Bernard, Dupont]", sortByFirstName(widget));
	}

	@Test
	public void expirationColourBounds() {
		JTable table = new JTable();
		WidgetDriverExpirationRenderer.initialize(table);
		// With the default thresholds: 9 days red, 10 and 59 orange, 60 green, and no date keeps
		// the table background.
		Color[] expected = {MainFrameTransport.BG_COLOR_TOO_LATE_DEFAULT, MainFrameTransport.BG_COLOR_ALERTE_DEFAULT, MainFrameTransport.BG_COLOR_ALERTE_DEFAULT, MainFrameTransport.BG_COLOR_OK_DEFAULT, table.getBackground()};
		Integer[] days = {9, 10, 59, 60, null};
		for (int i = 0; i < days.length; i++) {
			Date expiry = days[i] == null ? null : ConversionTime.addDay(new Date(), days[i]);
			assertEquals(expected[i], table.getDefaultRenderer(Date.class).getTableCellRendererComponent(table, expiry, false, false, 0, 0).getBackground());
		}
	}

	@Test
	public void expirationExportWritesColouredXlsInTableOrder() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		// Sends the xls export, which writes into user.home, to a new temporary folder.
		System.setProperty("user.home", home.getPath());
		TimsWidget widget = expirations();
		sortByFirstName(widget);
		// Button 0 of the expiry widget exports to xls after the table has been sorted by first
		// name.
		click(widget, 0);
		List<String> rows = new ArrayList<>();
		try (HSSFWorkbook book = new HSSFWorkbook(Files.newInputStream(new File(home, "État des conducteurs.xls").toPath()))) {
			for (Row row : book.getSheetAt(0)) {
				for (Cell cell : row) {
					// Skips the top three rows and the first three columns and keeps each filled
					// cell after them, pairing the text of column 1 with the cell's fill colour.
					if (row.getRowNum() > 2 && cell.getColumnIndex() > 2 && !cell.toString().isEmpty()) {
						rows.add(row.getCell(1) + " " + Arrays.toString(((HSSFColor) cell.getCellStyle().getFillForegroundColorColor()).getTriplet()));
					}
				}
			}
		}
		// Dupont and Bernard, 10 and 20 days away, come out orange and Arnaud, 5 days away, red,
		// in the table's first-name order.
		assertEquals("[Dupont [255, 153, 0], Bernard [255, 153, 0], Arnaud [255, 0, 0]]", rows.toString());
	}

	@Test
	public void expirationPrintShowsReportWindow() throws Exception {
		// Button 1 of the expiry widget shows the report in a viewer window.
		click(expirations(), 1);
		for (Window window : Window.getWindows()) {
			if (window instanceof JasperViewer && window.isVisible()) {
				// The viewer holds its JasperPrint in a private field, reached here by reflection.
				Field context = JRViewer.class.getDeclaredField("viewerContext");
				context.setAccessible(true);
				StringBuilder text = new StringBuilder();
				for (JRPrintElement e : ((JRViewerController) context.get(find(window, JRViewer.class).get(0))).getJasperPrint().getPages().get(0).getElements()) {
					text.append(e instanceof JRPrintText ? ((JRPrintText) e).getFullText() + " " : "");
				}
				window.dispose();
				// The first page lists the three due drivers in name order.
				assertTrue(text.toString(), text.toString().matches(".*Arnaud.*Bernard.*Dupont.*"));
				return;
			}
		}
		throw new AssertionError("no report window");
	}

	/** Pierre: 160 h last month (the last 10 h to its end), 169 h guaranteed, services around it; Quentin: this month only. */
	private static TimsWidget hours() throws Exception {
		// 10140 guaranteed minutes, which is 169 hours.
		exec("INSERT INTO t_conducteur (nom, prenom, heures_garanties) VALUES ('Pierre', 'Paul', 10140), ('Quentin', 'Luc', 10140)");
		// Offsets are taken from the start of this month. Pierre gets 150 h from the first of last
		// month, 10 h ending as this month starts, 10 h in this month, and 10 h starting 4 h
		// before last month began, which falls outside the period. Quentin gets only the service
		// in this month.
		exec("INSERT INTO t_service (id_conducteur, debut, fin) SELECT id, m + o, m + o + d FROM t_conducteur, date_trunc('month', now()) m, (VALUES (interval '-1 month', interval '150 hours'),"
				+ " ('-10 hours', '10 hours'), ('0', '10 hours'), ('-1 month -4 hours', '10 hours')) v (o, d) WHERE nom = 'Pierre' OR o = '0'");
		settle(500);
		return new DriverHourWidget().build();
	}

	@Test
	public void hourChartShowsLastMonthBands() throws Exception {
		CategoryDataset data = find(hours(), ChartPanel.class).get(0).getChart().getCategoryPlot().getDataset();
		// Quentin, with no service last month, is not a column.
		assertEquals("[Pierre - Paul]", data.getColumnKeys().toString());
		assertEquals("[HN, HNG, HE25, HE25G, HE50, HE50G]", data.getRowKeys().toString());
		double[] hours = new double[6];
		for (int i = 0; i < 6; i++) {
			hours[i] = data.getValue(i, 0).doubleValue();
		}
		// Pierre's 160 h are 9600 minutes: 9100 normal (151.67 h), 500 at +25 % (8.33 h). His
		// guarantee splits into 9100 and 1040 minutes, leaving 0 normal and 540 minutes (9 h) at
		// +25 % not worked.
		assertArrayEquals(new double[] {151.67, 0, 8.33, 9, 0, 0}, hours, 0.01);
	}

	@Test
	public void hourPrintPrintsReportUnlessItsClassIsNoMasterReport() throws Exception {
		TimsWidget widget = hours();
		// A class that is not a MasterReport must print nothing.
		exec("UPDATE t_report SET class_to_load = 'java.lang.String'");
		int before = PRINTED.size();
		click(widget, 0);
		assertEquals(before, PRINTED.size());
		exec("UPDATE t_report SET class_to_load = 'NONE'");
		click(widget, 0);
		// Once the class is 'NONE', the bytes added after the earlier size start with the
		// PostScript header.
		assertTrue(PRINTED.toString().substring(before).startsWith("%!PS"));
	}
}
