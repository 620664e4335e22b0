/*
 * Fills a report's name, template file and class to load from t_report by its translation id. The
 * fields stay null when no row matches; if several rows match, the last row read wins, since the
 * reader assigns on every row.
 */
package fr.pgh.data.bdd;

import fr.pgh.data.BddTransport;

/**
 * A printed report: one row of t_report.
 */
public class Report {
	private String nom;
	private String fichier;
	private String classToLoad;

	public void loadByTranslationId(String translationId) {
		BddTransport.getInstance().query("SELECT * FROM t_report WHERE translation_id = ?", rs -> {
			this.nom = rs.getString("nom");
			this.fichier = rs.getString("fichier");
			this.classToLoad = rs.getString("class_to_load");
		}, translationId);
	}

	public String getNom() { return this.nom; }
	public String getFichier() { return this.fichier; }
	public String getClassToLoad() { return this.classToLoad; }
}
