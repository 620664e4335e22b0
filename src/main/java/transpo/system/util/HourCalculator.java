package transpo.system.util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import fr.pgh.data.BddTransport;
import fr.pgh.data.bdd.Conducteur;

/**
 * The drivers' minutes of work from begin to the end of day end in bands: normal up to 9100, +25 % up to
 * 11180, +50 % beyond; each band's G value: its guaranteed minutes not worked.
 */
public class HourCalculator {
	private final Date begin;
	private final Date end;

	public HourCalculator(Date begin, Date end) {
		this.begin = begin;
		this.end = end;
	}

	private static int[] bands(int minutes) {
		return new int[] {Math.min(minutes, 9100), Math.max(0, Math.min(minutes, 11180) - 9100), Math.max(0, minutes - 11180)};
	}

	/**
	 * @return for every driver, by name: HN, HNG, HE25, HE25G, HE50, HE50G
	 */
	public HashMap<Conducteur, ArrayList<Integer>> getData() {
		HashMap<Conducteur, ArrayList<Integer>> data = new LinkedHashMap<>();
		BddTransport.getInstance().query("SELECT c.*, (coalesce(sum(extract(epoch FROM s.fin - s.debut)), 0) / 60)::int AS minutes FROM t_conducteur c LEFT JOIN t_service s"
				+ " ON s.id_conducteur = c.id AND s.debut >= ? AND s.debut < ?::date + 1 GROUP BY c.id ORDER BY c.nom, c.prenom", rs -> {
			int[] worked = bands(rs.getInt("minutes"));
			int[] guaranteed = bands(rs.getInt("heures_garanties"));
			ArrayList<Integer> values = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				values.add(worked[i]);
				values.add(Math.max(0, guaranteed[i] - worked[i]));
			}
			data.put(new Conducteur(rs), values);
		}, new Timestamp(this.begin.getTime()), new Timestamp(this.end.getTime()));
		return data;
	}
}
