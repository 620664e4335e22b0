package fr.pgh.data.bdd;

import java.util.Vector;

import fr.pgh.data.BddTransport;

/**
 * An agency: one row of t_agence.
 */
public class Agence {
	private final int id;
	private final String nom;

	private Agence(int id, String nom) {
		this.id = id;
		this.nom = nom;
	}

	/** @return the agencies of this name (all when null) and id (all when 0) */
	public static Vector<Agence> loadList(String nom, int id) {
		Vector<Agence> list = new Vector<>();
		BddTransport.getInstance().query("SELECT * FROM t_agence WHERE coalesce(?, nom) = nom AND ? IN (0, id) ORDER BY nom",
				rs -> list.add(new Agence(rs.getInt("id"), rs.getString("nom"))), nom, id);
		return list;
	}
}
