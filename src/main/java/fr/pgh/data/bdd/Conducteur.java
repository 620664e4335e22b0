/*
 * Holds one row of t_conducteur as a map from column label to value, copied from the ResultSet's
 * current row when built. Any query whose rows carry these columns can build one, for example
 * HourCalculator's query, which adds a 'minutes' column that is kept too. Getters read values by
 * label and turn them into text, or unbox them for the id and night flag.
 */
package fr.pgh.data.bdd;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Objects;
import java.util.Vector;

import fr.pgh.data.BddTransport;

/**
 * A driver: one row of t_conducteur. The dates are "yyyy-MM-dd", or null.
 */
public class Conducteur {
	private final HashMap<String, Object> row = new HashMap<>();

	public Conducteur(ResultSet rs) throws SQLException {
		// Only the row the ResultSet is on is read; the constructor never advances it.
		for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
			this.row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
		}
	}

	/**
	 * @return every driver, by name
	 */
	public static Vector<Conducteur> loadList() {
		Vector<Conducteur> list = new Vector<>();
		// The constructor's SQLException is allowed through because RowReader.read declares it.
		BddTransport.getInstance().query("SELECT * FROM t_conducteur ORDER BY nom, prenom", rs -> list.add(new Conducteur(rs)));
		return list;
	}

	private String get(String column) {
		// A null value stays null; anything else becomes its toString text.
		return Objects.toString(this.row.get(column), null);
	}

	/**
	 * Unboxing throws if the column is null or not an Integer.
	 */
	public int getId() { return (Integer) this.row.get("id"); }
	public String getNom() { return this.get("nom"); }
	public String getPrenom() { return this.get("prenom"); }
	public String getFimoFco() { return this.get("fimo_fco"); }
	public String getDateFinValiditeCarte() { return this.get("date_fin_validite_carte"); }
	public String getDateVisite() { return this.get("date_visite"); }
	public String getDateVisitePermis() { return this.get("date_visite_permis"); }
	public String getAdr() { return this.get("adr"); }
	public String getCaces() { return this.get("caces"); }
	/**
	 * A null night_worker value throws when unboxed here.
	 */
	public boolean isNightWorker() { return (Boolean) this.row.get("night_worker"); }
}
