package fr.pgh.data;

/** A change to one table. */
public class DataEvent {
	private final String table;

	public DataEvent(String table) {
		this.table = table;
	}

	public String getTable() { return this.table; }
}
