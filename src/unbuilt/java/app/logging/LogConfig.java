package app.logging;

import data.LogBackend;
import data.LogSettings;
import java.util.logging.Logger;
import support.LogSupport;

public abstract class LogConfig {

	public final static LogSettings config;

	static {
		// Reading the logger makes sure LogSupport is initialized first.
		Logger logger = LogSupport.logger;
		// Built with no backend, passing null as the backend explicitly.
		config = new LogSettings((LogBackend) null);
	}
}
