/*
 * Builds a DynamicJasper report whose columns follow a CustomReport and whose rows come from table
 * rows turned into maps keyed c0, c1, and so on. Each Date column gets one conditional style per
 * colour; when the report is filled, each style's condition works out which colour band the date's
 * days left fall in and is true only for its own index.
 */
package transport.report.generator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.constants.Transparency;
import ar.com.fdvs.dj.domain.entities.conditionalStyle.ConditionStyleExpression;
import ar.com.fdvs.dj.domain.entities.conditionalStyle.ConditionalStyle;
import fr.pgh.conversion.ConversionTime;
import fr.pgh.data.bdd.CustomReport;
import fr.pgh.data.bdd.CustomReportColumn;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * Reports table rows with DynamicJasper, each date on the colour of its days left: thresholds[i] is the
 * lower bound of colors[i], the last bound reached wins.
 */
public class DJGeneratorWithDateStyle {
	/**
	 * Parallel lists: colors.get(i) applies from thresholds.get(i) days left upward; a pair beyond
	 * the shorter list is never chosen.
	 */
	private final Vector<Color> colors;
	private final Vector<Integer> thresholds;

	public DJGeneratorWithDateStyle(Vector<Color> colors, Vector<Integer> thresholds) {
		this.colors = colors;
		this.thresholds = thresholds;
	}

	private ConditionalStyle getDateStyle(int index) {
		Style style = new Style();
		style.setBackgroundColor(this.colors.get(index));
		style.setTransparency(Transparency.OPAQUE);
		return new ConditionalStyle(new ConditionStyleExpression() {
			@Override
			public Object evaluate(Map fields, Map variables, Map parameters) {
				// Scans every pair and keeps the last index whose threshold the days left reach.
				// With thresholds 0, 10 and 60 and 15 days left, indexes 0 and 1 qualify and found
				// ends at 1. A null value skips the loop, and days below every threshold leave
				// found at -1, so no style applies in either case.
				int found = -1;
				for (int i = 0; this.getCurrentValue() != null && i < Math.min(colors.size(), thresholds.size()); i++) {
					found = thresholds.get(i) <= ConversionTime.getDaysBetween((Date) this.getCurrentValue(), new Date()) ? i : found;
				}
				// Only the style whose index equals the chosen band reports true.
				return found == index;
			}

			@Override
			public String getClassName() {
				// Names the type that evaluate returns.
				return Boolean.class.getName();
			}
		}, style);
	}

	public JasperPrint generate(CustomReport report, Vector<Vector<Object>> data) throws Exception {
		DynamicReportBuilder builder = new DynamicReportBuilder().setTitle(report.getTitle()).setUseFullPageWidth(true);
		for (CustomReportColumn column : report.getColumns()) {
			// The field name must match the keys the rows are given below; the value class name
			// sets the field type.
			ColumnBuilder cb = ColumnBuilder.getNew().setColumnProperty("c" + column.getPosition(), column.getValueClass().getName()).setTitle(column.getTitle());
			// Runs only for Date columns, adding the date pattern and one style per colour; other
			// columns get no styling.
			for (int i = 0; Date.class.equals(column.getValueClass()) && i < this.colors.size(); i++) {
				cb.setPattern("dd/MM/yyyy").addConditionalStyle(this.getDateStyle(i));
			}
			builder.addColumn(cb.build());
		}
		List<Map<String, ?>> rows = new ArrayList<>();
		for (Vector<Object> values : data) {
			Map<String, Object> row = new HashMap<>();
			// The key is taken from the map's size before the put, so the first value becomes c0
			// and the second c1. Positions therefore only line up when each row holds every table
			// column in model order.
			values.forEach(value -> row.put("c" + row.size(), value));
			rows.add(row);
		}
		// Each map becomes one record of the report's data source.
		return DynamicJasperHelper.generateJasperPrint(builder.build(), new ClassicLayoutManager(), new JRMapCollectionDataSource(rows));
	}
}
