package fr.pgh.data.bdd;

import java.util.Vector;

/**
 * A report made from a table: a title and the columns to show.
 */
public class CustomReport {
	private final String title;
	private Vector<CustomReportColumn> columns = new Vector<>();

	public CustomReport(String title) {
		this.title = title;
	}

	public String getTitle() { return this.title; }
	public Vector<CustomReportColumn> getColumns() { return this.columns; }

	public void setColumn(Vector<CustomReportColumn> columns) {
		this.columns = columns;
	}
}
