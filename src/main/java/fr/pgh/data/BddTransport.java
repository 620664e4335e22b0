/*
 * Owns the program's database access: a lazily made single instance holding one JDBC connection
 * built from the bdd_url, bdd_user and bdd_password System properties, so those must be set before
 * the first getInstance. query binds parameters, runs a SELECT and passes each row to a RowReader
 * callback. The constructor also starts a daemon thread with a second connection that waits on
 * channel 'tims' and turns each notification into a DataEvent for the registered listeners,
 * delivered on the Swing event thread.
 */
package fr.pgh.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.postgresql.PGConnection;
import org.postgresql.PGNotification;

import transpo.system.TimsLogger;

/**
 * The database (settings bdd_url, bdd_user, bdd_password): one connection for the queries, and one
 * on which a daemon thread listens to channel 'tims' and hands each change to the DataListeners.
 */
public class BddTransport {
	/**
	 * Built by the first getInstance call; the synchronized method keeps two threads from building
	 * two instances.
	 */
	private static BddTransport instance;
	private final Connection connection;
	private final Vector<DataListener> listeners = new Vector<>();

	public interface RowReader {
		void read(ResultSet rs) throws SQLException;
	}

	private BddTransport() {
		this.connection = connect();
		// The listening thread opens its own connection, so its endless wait for notifications
		// never holds the connection used for queries.
		Thread listener = new Thread(this::listen);
		// A daemon thread does not keep the JVM running once the windows are gone.
		listener.setDaemon(true);
		listener.start();
	}

	public static synchronized BddTransport getInstance() {
		if (instance == null) {
			instance = new BddTransport();
		}
		return instance;
	}

	private static Connection connect() {
		try {
			return DriverManager.getConnection(System.getProperty("bdd_url"), System.getProperty("bdd_user"), System.getProperty("bdd_password"));
		} catch (SQLException e) {
			// A connection failure surfaces as an unchecked exception from getInstance.
			throw new IllegalStateException(e);
		}
	}

	public Connection getConnection() {
		return this.connection;
	}

	public void addDataListener(DataListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Synchronized because the single query connection is shared between threads. Parameters bind
	 * in order to placeholders 1, 2 and so on; an empty result calls the reader zero times. An
	 * SQLException thrown by the reader is rethrown unchecked like any other.
	 */
	public synchronized void query(String sql, RowReader reader, Object... params) {
		try (PreparedStatement ps = this.connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					reader.read(rs);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private void listen() {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute("LISTEN tims");
			while (true) {
				// With a timeout of 0 the driver waits until at least one notification has
				// arrived, so the loop does not spin.
				for (PGNotification notification : c.unwrap(PGConnection.class).getNotifications(0)) {
					// The notification payload is taken as the name of the changed table.
					DataEvent event = new DataEvent(notification.getParameter());
					// invokeLater moves delivery to the Swing event thread, so listeners may
					// update components directly.
					SwingUtilities.invokeLater(() -> this.listeners.forEach(l -> l.changeUpdate(event)));
				}
			}
		} catch (SQLException e) {
			// After a failure the thread ends: queries still work, but no more change events reach
			// the listeners.
			TimsLogger.warn("#BddTransport.listen# no more data events: " + e.getMessage());
		}
	}
}
