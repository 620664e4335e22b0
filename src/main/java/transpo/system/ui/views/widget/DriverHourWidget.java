/*
 * Charts each driver's worked hours for the previous month as horizontal stacked bars, and prints
 * an hours report for that period. build lays out a scroll pane above a one-button panel,
 * registers for data events and runs load; every data event, whatever its table, reruns load. load
 * asks HourCalculator for per-driver minute counts, turns them into a category dataset in hours,
 * wraps it in a new chart and swaps that chart into the scroll pane. The print button does not use
 * the chart: it runs the report class named by a report record.
 */
package transpo.system.ui.views.widget;

import fr.pgh.component.JPanelButton;
import fr.pgh.conversion.ConversionTime;
import fr.pgh.data.BddTransport;
import fr.pgh.data.DataEvent;
import fr.pgh.data.DataListener;
import fr.pgh.data.bdd.Agence;
import fr.pgh.data.bdd.Conducteur;
import fr.pgh.data.bdd.Report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

import transpo.system.TimsLogger;
import transpo.system.Transport;
import transpo.system.ui.resources.i18n.LanguageTranslator;
import transpo.system.util.Fonctions;
import transpo.system.util.HourCalculator;

import transport.report.MasterReport;

/***
 * Widget to display monthly driver hour status<br>
 * 
 */

public class DriverHourWidget extends TimsWidget implements DataListener {

    /**
     * These are the series keys in the order createDataset adds them. DefaultCategoryDataset
     * numbers rows by first insertion, so HN becomes row 0 and so on, which lets the index
     * constants address both the value list and the renderer paints.
     */
    private static final String HN_SERIES = "HN";
    private static final String HNG_SERIES = "HNG";
    private static final String H25_SERIES = "HE25";
    private static final String H25G_SERIES = "HE25G";
    private static final String H50_SERIES = "HE50";
    private static final String H50G_SERIES = "HE50G";
    /**
     * Positions in each driver's value list from HourCalculator, reused as series indices when
     * setting colours.
     */
    private static final int HN_SERIES_INDEX = 0;
    private static final int HNG_SERIES_INDEX = 1;
    private static final int H25_SERIES_INDEX = 2;
    private static final int H25G_SERIES_INDEX = 3;
    private static final int H50_SERIES_INDEX = 4;
    private static final int H50G_SERIES_INDEX = 5;
    /**
     * Each base series has a darker shade and its G counterpart a lighter one of the same hue.
     */
    private static final Color HN_COLOR = new Color(0x00, 0x99, 0x00);
    private static final Color HNG_COLOR = new Color(0xA3, 0xFF, 0x98);
    private static final Color H25_COLOR = new Color(0xF5, 0xB4, 0x33);
    private static final Color H25G_COLOR = new Color(0xF7, 0xCC, 0x74);
    private static final Color H50_COLOR = new Color(0xB4, 0x00, 0x00);
    private static final Color H50G_COLOR = new Color(0xE0, 0xAB, 0x9F);

    /*GUI */
    private JButton btnPrint = null;
    private JPanelButton pnlBtn = null;
    
    /**chart*/
    private CategoryPlot plot;

    int HNC = 0;
    int HM125C = 0;
    int HS125C = 0;
    int HS150C = 0;
    int HNHC = 0;
    int HM125HC = 0;
    int HS125HC = 0;
    int HS150HC = 0;
    int hnG = 0;
    int he125G = 0;
    int hs125G = 0;
    int hs150G = 0;
    int hnC = 0;
    int he125C = 0;
    int hs125C = 0;
    int hs150C = 0;

    /**
     * Its viewport gets a fresh ChartPanel on every load.
     */
    private JScrollPane jsp = null;

    @Override
    public void changeUpdate(DataEvent dataEvent) {
        // Reloads on every event, including events from tables unrelated to drivers.
        this.load();
    }

    @Override
    public TimsWidget build() {
        initialize();
        //adding to listen driver data
        BddTransport.getInstance().addDataListener(this);
        load(); //load data
        return this;
    }

    /**
     * Build driver hours widget
     */
    private void initialize() {
        this.setBorder(getBorder("dashboard.driverHour"));
        this.setLayout(new GridBagLayout());
        this.add(getJsp(), Fonctions.getGridBagConstraints(0, 0));
        this.add(getPnlBtn(), Fonctions.getGridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, -1, null));
    }

    
	private JScrollPane getJsp() {
		if (this.jsp == null) {
			this.jsp = new JScrollPane();
		}
		return this.jsp;
	}
    
	/**
	 * Button panel
	 * @return
	 */
	private JPanelButton getPnlBtn() {
		if (this.pnlBtn == null) {
			this.pnlBtn = new JPanelButton(new JButton[]{this.getBtnPrint()});
		}
		return this.pnlBtn;
	}
    
    
	/**
	 * button print
	 * @return
	 */
	private JButton getBtnPrint() {
		if (this.btnPrint == null) {
			this.btnPrint = new JButton();
			this.btnPrint.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource(Transport.res.getResourceString("icone_print"))));
			this.btnPrint.setPreferredSize(new Dimension(35, 35));
			this.btnPrint.setToolTipText(LanguageTranslator.getString("button.driver.print"));
			this.btnPrint.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DriverHourWidget.this.print();
				}
			});
		}
		return this.btnPrint;
	}

    /**
     * Load data
     */
    @Override
    public void load() {
        HashMap<Conducteur, ArrayList<Integer>> data = loadData();
        CategoryDataset dataset = createDataset(data);
        JFreeChart chart = createChart(dataset);
        ChartPanel chartPanel = new ChartPanel(chart);
        // Preferred height is five pixels per driver returned by loadData, counting drivers that
        // createDataset skipped, and a width of 0 leaves the width to the layout. With 40 drivers
        // the panel asks for 200 pixels.
        chartPanel.setPreferredSize(new Dimension(0, data.size()*5));
        this.getJsp().setViewportView(chartPanel);
    }

	@Override
    public void print() {
		// The null argument is handed to ConversionTime as is. The resulting bounds feed both the
		// formatted DATE_DEBUT and DATE_FIN strings and the BEGIN and END dates.
		Date firstDay = ConversionTime.getFirstDayOfPreviousMonth(null);
		Date lastDay = ConversionTime.getLastDayOfPreviousMonth(null);
		Report hourReport = new Report();
		hourReport.loadByTranslationId("sh");
		try {

			// parameters sent to the report
			HashMap<String, Object> params = new HashMap<>();
			// SERVEUR takes HOME_PATH only when the URL property is set; otherwise it is an empty
			// string.
			if (System.getProperty("URL") != null) {
				params.put("SERVEUR", System.getProperty("HOME_PATH"));
			} else {
				params.put("SERVEUR", "");
			}
			params.put("DATE_DEBUT", ConversionTime.dateToString(firstDay, "dd/MM/yyyy"));
			params.put("DATE_FIN", ConversionTime.dateToString(lastDay, "dd/MM/yyyy"));
			params.put("NOM_SOC", null);
			params.put("BEGIN", firstDay);
			params.put("END", lastDay);
			params.put("RESOLUTION", Integer.valueOf(1));
			params.put("DETAIL", true);
			params.put("BRUTE", "1");
			params.put("OUT", "imprimer");
			MasterReport mr = null;
			// A record that names a class loads it by reflection, so that class needs a
			// no-argument constructor and must be a MasterReport subtype. "NONE" uses the base
			// MasterReport.
			if (!hourReport.getClassToLoad().equals("NONE")) {
				Class c = Class.forName(hourReport.getClassToLoad());
				mr = (MasterReport)c.newInstance();
			} else {
				mr = new MasterReport();
			}
			// Every agency and every driver are passed to the report; the period comes only from
			// params.
			mr.setValues(null, hourReport, Agence.loadList(null, 0), Conducteur.loadList(), null, params);
			mr.process();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InstantiationException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			TimsLogger.warn("#DHW.print# error during report process");
			ex.printStackTrace();
		}
	}
    
    /**
     * load driver hours from bdd
     */
    private HashMap<Conducteur, ArrayList<Integer>> loadData() {
        // Both bounds go through dateTruncate before HourCalculator receives them, and the data it
        // returns maps each driver to minute counts.
        Date begin = ConversionTime.dateTruncate(ConversionTime.getFirstDayOfPreviousMonth(new Date()));
        Date end = ConversionTime.dateTruncate(ConversionTime.getLastDayOfPreviousMonth(new Date()));
        //load driver hours according to these 2 dates

        HourCalculator hours = new HourCalculator(begin, end);

        return hours.getData();
    }

    /**
     * Values arrive in minutes and are divided by 60 as floats, so 150 minutes becomes 2.5 hours.
     */
    private CategoryDataset createDataset(HashMap<Conducteur, ArrayList<Integer>> data) {
        DefaultCategoryDataset result = new DefaultCategoryDataset();
        for (Conducteur key : data.keySet()) {
            ArrayList<Integer> values = data.get(key);
            // The category key is name plus first name. Two drivers with the same pair share one
            // category, and the later driver's addValue calls replace the earlier values.
            String driver = key.getNom() + " - " + key.getPrenom();
            // A driver whose HN count is zero is left out of the chart entirely, even if other
            // series hold minutes.
            if (values.get(HN_SERIES_INDEX) == 0) {
                TimsLogger.debug("#DHW.createDataset# No data for " + driver);
                continue;
            }
            TimsLogger.debug("#DHW.createDataset# add data for " + driver);
            result.addValue(((float)values.get(HN_SERIES_INDEX))/60, HN_SERIES, driver);
            result.addValue(((float)values.get(HNG_SERIES_INDEX))/60, HNG_SERIES, driver);
            result.addValue(((float)values.get(H25_SERIES_INDEX))/60, H25_SERIES, driver);
            result.addValue(((float)values.get(H25G_SERIES_INDEX))/60, H25G_SERIES, driver);
            result.addValue(((float)values.get(H50_SERIES_INDEX))/60, H50_SERIES, driver);
            result.addValue(((float)values.get(H50G_SERIES_INDEX))/60, H50G_SERIES, driver);
            TimsLogger.debug(key.getNom() + " => " + data.get(key));
        }
        return result;
    }

    private JFreeChart createChart(CategoryDataset dataset) {
        // plot is rebuilt on each call, so the field refers to the chart most recently built.
        plot = new CategoryPlot();
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
        plot.setOrientation(PlotOrientation.HORIZONTAL);
        StackedBarRenderer rend = new StackedBarRenderer();
        rend.setSeriesPaint(HN_SERIES_INDEX, HN_COLOR);
        rend.setSeriesPaint(HNG_SERIES_INDEX, HNG_COLOR);
        rend.setSeriesPaint(H25_SERIES_INDEX, H25_COLOR);
        rend.setSeriesPaint(H25G_SERIES_INDEX, H25G_COLOR);
        rend.setSeriesPaint(H50_SERIES_INDEX, H50_COLOR);
        rend.setSeriesPaint(H50G_SERIES_INDEX, H50G_COLOR);
        
		// French formatting with at most two fraction digits, so 2.5 hours is labelled 2,5.
		NumberFormat nf = NumberFormat.getInstance(Locale.FRENCH);
		nf.setMaximumFractionDigits(2);
		//{2} number index
        rend.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator("{2}", nf));
        rend.setBaseItemLabelsVisible(true);
        rend.setBaseItemLabelFont(new Font("Arial", Font.BOLD, 10));
      
        //set space between each category
        CategoryAxis catAxis = new CategoryAxis();
        catAxis.setUpperMargin(0.01);
		catAxis.setLowerMargin(0.01);
		catAxis.setCategoryMargin(0.3);
		NumberAxis na = new NumberAxis();
		// The hour axis is fixed at 0 to 250, so it does not rescale to the data, and bars past
		// 250 hours are cut at the axis end.
		na.setRange(0, 250);
		plot.setDataset(dataset);
		plot.setDomainAxis(catAxis);
		plot.setRangeAxis(na);
		plot.setRenderer(rend);
		plot.getDomainAxis().setTickMarksVisible(true);
        JFreeChart chart = new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        // Limits each bar to 15 percent of the available axis length, which keeps bars thin when
        // few drivers are shown.
        rend.setMaximumBarWidth(.15);                       
        return chart;
    }
}
