package obnotor.web;

/**
 * Target of the init-method entries in the test application's obnotor.xml.
 */
public class StartupProbe {

	/** Arguments of the last start call, or null when it never ran. */
	public static volatile String started;

	public static void start(String word, int times) {
		// start("hello", 3) leaves "hellox3", which the web test checks.
		started = word + "x" + times;
	}
}
