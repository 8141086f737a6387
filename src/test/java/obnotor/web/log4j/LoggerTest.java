package obnotor.web.log4j;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.junit.Test;

public class LoggerTest {

	@Test
	public void writesThroughLog4jWithDefaultConfiguration() throws Exception {
		ObnotorLogger logger = LoggerFactory.getLogger(LoggerTest.class);
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(captured, true, "UTF-8"));
			PropertyManager.loadDefaultConfigure();
			assertTrue(Logger.getRootLogger().getAppender("STDOUT") instanceof ConsoleAppender);
			logger.info("info line");
			logger.debug("debug line");
			logger.error("error line", new IllegalStateException("boom"));
		} finally {
			System.setOut(out);
			if (!PropertyManager.configure()) {
				PropertyManager.loadDefaultConfigure();
			}
		}
		String text = captured.toString("UTF-8");
		assertTrue(text, text.matches("(?s)\\[INFO\\] \\d{4}-\\d\\d-\\d\\d [\\d:,]+ - obnotor.web.log4j.LoggerTest - info line\\R.*"));
		assertFalse(text, text.contains("debug line"));
		assertTrue(text, text.contains("[ERROR]") && text.contains("error line") && text.contains("IllegalStateException: boom"));
	}
}
