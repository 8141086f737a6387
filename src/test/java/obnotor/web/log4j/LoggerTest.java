/*
 * Checks that loggers from LoggerFactory write through log4j once the default configuration is
 * loaded, and that a logger obtained while logging was disabled writes after that configuration is
 * loaded. Before each test, the three Log4jConstants flags are recorded and System.out is
 * redirected into a buffer that the assertions read. Teardown puts System.out back, reconfigures
 * (falling back to the defaults when configure() returns false) and restores the flags, so one
 * test's logging state does not carry into the next.
 */
package obnotor.web.log4j;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoggerTest {

	private final PrintStream out = System.out;
	private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
	private boolean enabled, completed, customized;

	@Before
	public void captureConsole() throws Exception {
		// Saved because the tests and the configuration calls change these flags, and restore sets
		// them back.
		enabled = Log4jConstants.isEnabled();
		completed = Log4jConstants.isConfigCompleted();
		customized = Log4jConstants.isCustomized();
		// Autoflush is on, so every println reaches the buffer before the assertions read it.
		System.setOut(new PrintStream(captured, true, "UTF-8"));
	}

	@After
	public void restore() {
		System.setOut(out);
		if (!PropertyManager.configure()) {
			PropertyManager.loadDefaultConfigure();
		}
		Log4jConstants.setEnabled(enabled);
		Log4jConstants.setConfigCompleted(completed);
		Log4jConstants.setCustomized(customized);
	}

	@Test
	public void writesThroughLog4jWithDefaultConfiguration() throws Exception {
		PropertyManager.loadDefaultConfigure();
		assertTrue(Logger.getRootLogger().getAppender("STDOUT") instanceof ConsoleAppender);
		ObnotorLogger logger = LoggerFactory.getLogger(LoggerTest.class);
		logger.info("info line");
		logger.debug("debug line");
		logger.error("error line", new IllegalStateException("boom"));
		String text = captured.toString("UTF-8");
		// The first output line must be the info message as [INFO] date time - logger name -
		// message; (?s) lets the trailing .* cover the remaining lines.
		assertTrue(text, text.matches("(?s)\\[INFO\\] \\d{4}-\\d\\d-\\d\\d [\\d:,]+ - obnotor.web.log4j.LoggerTest - info line\\R.*"));
		// The default configuration drops debug messages, so only info and error appear.
		assertFalse(text, text.contains("debug line"));
		assertTrue(text, text.contains("[ERROR]") && text.contains("error line") && text.contains("IllegalStateException: boom"));
	}

	@Test
	public void loggerMadeWhileDisabledWritesOnceEnabled() throws Exception {
		// Logging is switched off before the logger is obtained, so the logger must pick up the
		// later change rather than fix its state at creation.
		Log4jConstants.setEnabled(false);
		ObnotorLogger logger = LoggerFactory.getLogger(LoggerTest.class);
		logger.info("dropped line");
		PropertyManager.loadDefaultConfigure();
		logger.info("later line");
		String text = captured.toString("UTF-8");
		assertFalse(text, text.contains("dropped line"));
		assertTrue(text, text.contains("later line"));
	}
}
