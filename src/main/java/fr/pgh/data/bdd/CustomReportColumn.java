package fr.pgh.data.bdd;

/**
 * A column of a CustomReport: its title, its position in a table row and its value class.
 */
public class CustomReportColumn {
	private final String title;
	private final int position;
	private final Class<?> valueClass;

	public CustomReportColumn(String title, int position, Class<?> valueClass) {
		this.title = title;
		this.position = position;
		this.valueClass = valueClass;
	}

	public String getTitle() { return this.title; }
	public int getPosition() { return this.position; }
	public Class<?> getValueClass() { return this.valueClass; }
}
