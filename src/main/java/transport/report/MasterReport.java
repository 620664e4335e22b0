package transport.report;

import java.util.HashMap;
import java.util.Vector;
import java.util.stream.Collectors;

import fr.pgh.data.BddTransport;
import fr.pgh.data.bdd.Agence;
import fr.pgh.data.bdd.Conducteur;
import fr.pgh.data.bdd.Report;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import transpo.system.util.Fonctions;

/**
 * Fills a Report's template for the given drivers (parameter DRIVERS: their ids) and outputs it as OUT says.
 * The owner, agencies and options of setValues are not used here.
 */
public class MasterReport {
	protected Report report;
	protected HashMap<String, Object> params;

	public void setValues(Object owner, Report report, Vector<Agence> agencies, Vector<Conducteur> drivers, Object options, HashMap<String, Object> params) {
		this.report = report;
		this.params = params;
		this.params.put("DRIVERS", drivers.stream().map(Conducteur::getId).collect(Collectors.toList()));
	}

	public void process() throws Exception {
		JasperPrint print = JasperFillManager.fillReport(JasperCompileManager.compileReport(this.getClass().getClassLoader().getResourceAsStream(this.report.getFichier())),
				this.params, BddTransport.getInstance().getConnection());
		Fonctions.output(print, this.report.getNom(), (String) this.params.get("OUT"));
	}
}
