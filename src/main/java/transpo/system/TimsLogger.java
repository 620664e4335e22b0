/*
 * Static shortcuts onto the java.util.logging logger named "tims": debug writes at FINE, which the
 * default logging setup does not print, info at INFO and warn at WARNING.
 */
package transpo.system;

import java.util.logging.Logger;

/**
 * The program's log.
 */
public class TimsLogger {
	private static final Logger LOGGER = Logger.getLogger("tims");

	public static void debug(String message) {
		LOGGER.fine(message);
	}

	public static void info(String message) {
		LOGGER.info(message);
	}

	public static void warn(String message) {
		LOGGER.warning(message);
	}
}
