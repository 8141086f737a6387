package obnotor.gui;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import org.junit.Test;

/**
 * Needs a display (for example Xvfb with DISPLAY set).
 */
public class LocationTest {

	@Test
	public void placesWindowOnScreen() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Frame frame = new Frame("location");
		try {
			frame.setSize(400, 300);
			Location.setCenter(frame);
			assertEquals((screen.width - 400) / 2, frame.getX());
			assertEquals((screen.height - 300) / 2, frame.getY());

			frame.setLocation(0, 0);
			Location.setLocation(frame, "50%", "50%");
			assertEquals(screen.width / 2 - 200, frame.getX());
			assertEquals(screen.height / 2 - 150, frame.getY());
			// past the right and bottom bounds the window's centre stops at the screen's edge
			Location.setLocation(frame, "110%", "110%");
			assertEquals(screen.width - 200, frame.getX());
			assertEquals(screen.height - 150, frame.getY());
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void unsizedWindowAndBadPercent() {
		Frame frame = new Frame("location");
		try {
			try {
				Location.setCenter(frame);
				fail("a window without a size cannot be placed");
			} catch (IllegalArgumentException expected) {
			}
			frame.setSize(200, 100);
			// a text that is no percentage places the window's centre at the screen origin
			Location.setLocation(frame, "half", "50%");
			assertEquals(0, frame.getX());
			assertEquals(0, frame.getY());
		} finally {
			frame.dispose();
		}
	}
}
