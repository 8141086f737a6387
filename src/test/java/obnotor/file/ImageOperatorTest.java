/*
 * Tests ImageOperator on small generated PNGs, reading pixels back with ImageIO. The operations
 * covered are resizing, clipping, drawing shapes, image and text watermarks placed by alignment or
 * point, and Base64 round trips. It also checks how ImageMark scales an oversized mark. When an
 * output file is set, each call reads the unchanged source and overwrites the output; with no
 * output file, each call writes over the source, so successive calls build on each other.
 */
package obnotor.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.file.ImageOperator.Align;
import obnotor.file.ImageOperator.FontMark;
import obnotor.file.ImageOperator.ImageMark;
import obnotor.file.ImageOperator.Point;
import obnotor.file.ImageOperator.Size;
import obnotor.file.ImageOperator.Valign;

public class ImageOperatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The creator has no source image, only an output file, and fills it with a single colour.
	 */
	private File blank(String name, Color color, int width, int height) throws Exception {
		File file = new File(tmp.getRoot(), name);
		ImageOperator creator = new ImageOperator();
		creator.setOutPutFile(file);
		creator.createEmptyImage(color, new Size(width, height));
		return file;
	}

	private static int rgb(File file, int x, int y) throws Exception {
		// The mask drops the alpha byte so only RGB is compared.
		return ImageIO.read(file).getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	public void imagesAreResizedClippedDrawnMarkedAndBase64Encoded() throws Exception {
		File base = blank("base.png", Color.WHITE, 100, 80);
		ImageOperator io = new ImageOperator(base);
		assertEquals(Integer.valueOf(100), io.getSize().getWidth());

		File out = new File(tmp.getRoot(), "out.png");
		io.setOutPutFile(out);
		// Half of 100×80 gives 50×40.
		io.resizeImage(0.5f);
		assertEquals(Integer.valueOf(50), ImageOperator.getSize(out).getWidth());
		assertEquals(Integer.valueOf(40), ImageOperator.getSize(out).getHeight());
		io.clipImage(new Point(10, 10), new Size(30, 20));
		assertEquals(Integer.valueOf(30), ImageOperator.getSize(out).getWidth());

		// The drawing and mark checks below use points such as (50,70) and (95,75) that fit only
		// the 100×80 source, not the clipped output, so each call starts again from base.png.
		io.drawRectangle(Color.BLUE, new Point(10, 10), new Size(20, 20));
		// The rectangle is filled: (15,15) lies inside it and turns blue, while (5,5) lies outside
		// and stays white.
		assertEquals(0x0000FF, rgb(out, 15, 15));
		assertEquals(0xFFFFFF, rgb(out, 5, 5));
		io.drawLine(Color.RED, new Point(0, 70), new Point(99, 70));
		assertEquals(0xFF0000, rgb(out, 50, 70));
		io.drawOval(Color.GREEN, new Point(40, 40), new Size(20, 20));
		assertEquals(0x00FF00, rgb(out, 50, 50));

		File mark = blank("mark.png", Color.RED, 10, 10);
		io.createImageMark(new ImageMark(mark), Align.RIGHT, Valign.BOTTOM);
		// A 10×10 mark at the bottom-right corner covers (95,75); (85,65) lies outside it.
		assertEquals(0xFF0000, rgb(out, 95, 75));
		assertEquals(0xFFFFFF, rgb(out, 85, 65));

		io.createFontMark(new FontMark("OBNOTOR", Color.BLACK, new Font(Font.SANS_SERIF, Font.BOLD, 20)), Align.LEFT, Valign.TOP);
		BufferedImage marked = ImageIO.read(out);
		// Counts pixels in the top-left 70×20 area whose blue channel is below 0x80; black text
		// produces some, the white background none.
		int dark = 0;
		for (int x = 0; x < 70; x++) {
			for (int y = 0; y < 20; y++) {
				if ((marked.getRGB(x, y) & 0xFF) < 0x80) {
					dark++;
				}
			}
		}
		assertNotEquals(0, dark);

		ImageOperator coder = new ImageOperator(mark);
		// Encoding the mark and decoding it into a new file must give back the same 10-pixel red
		// image.
		String code = coder.encodeImage();
		File decoded = new File(tmp.getRoot(), "decoded.png");
		coder.setOutPutFile(decoded);
		coder.decodeImage(code);
		assertEquals(Integer.valueOf(10), ImageOperator.getSize(decoded).getWidth());
		assertEquals(0xFF0000, rgb(decoded, 5, 5));
	}

	@Test
	public void inPlaceResizesBuildOnEachOther() throws Exception {
		File base = blank("inplace.png", Color.WHITE, 80, 60);
		ImageOperator io = new ImageOperator(base);
		io.resizeImage(0.5f);
		io.resizeImage(0.5f);
		// With no output file, each resize overwrites base and the next one reads the result:
		// 80×60 becomes 40×30, then 20×15.
		assertEquals(Integer.valueOf(20), ImageOperator.getSize(base).getWidth());
		assertEquals(Integer.valueOf(15), ImageOperator.getSize(base).getHeight());
	}

	@Test
	public void markLyingInTheTempDirectoryIsScaledWithoutLosingIt() throws Exception {
		File base = blank("base3.png", Color.WHITE, 100, 100);
		// The mark itself sits in the temp directory where scaled copies are written, so the copy
		// must be a different file and the original must stay 100 pixels wide.
		File mark = File.createTempFile("mark", ".png");
		ImageMark scaled = null;
		try {
			ImageOperator creator = new ImageOperator();
			creator.setOutPutFile(mark);
			creator.createEmptyImage(Color.RED, new Size(100, 40));
			// A mark 100 pixels wide on a 100-pixel image is scaled to half the image width, 50.
			scaled = new ImageMark(mark).adjustSize(base);
			assertEquals(Integer.valueOf(50), ImageOperator.getSize(scaled.getMarkFile()).getWidth());
			assertEquals(Integer.valueOf(100), ImageOperator.getSize(mark).getWidth());
		} finally {
			mark.delete();
			if (scaled != null) {
				scaled.getMarkFile().delete();
			}
		}
	}

	@Test
	public void markLargerThanHalfTheImageIsScaledDownAndMissingImagesAreReported() throws Exception {
		File base = blank("base2.png", Color.WHITE, 100, 100);
		File bigMark = blank("big.png", Color.RED, 100, 40);
		ImageOperator io = new ImageOperator(base);
		// the scaled copy of a mark goes to java.io.tmpdir
		String tmpDir = System.getProperty("java.io.tmpdir");
		// The scaled copies are redirected into the JUnit folder so they are removed with it.
		System.setProperty("java.io.tmpdir", tmp.newFolder("scaled").getPath());
		try {
			ImageMark scaled = new ImageMark(bigMark).adjustSize(base);
			// The aspect ratio is kept: 40 × 50 / 100 = 20.
			assertEquals(Integer.valueOf(50), scaled.getMarkWidth());
			assertEquals(Integer.valueOf(20), scaled.getMarkHeight());
			assertEquals(Integer.valueOf(50), ImageOperator.getSize(scaled.getMarkFile()).getWidth());
			// With no output file, these marks are drawn onto base itself.
			io.createFontMark(new FontMark("x"), new Point(0, 10));
			io.createImageMark(new ImageMark(bigMark), Align.CENTER, Valign.MIDDLE);
		} finally {
			System.setProperty("java.io.tmpdir", tmpDir);
		}
		// a second font mark on the same file keeps what was drawn there since the first
		io.createFontMark(new FontMark("y"), new Point(0, 95));
		// The centred mark, scaled to 50×20 on a 100×100 image, covers (50,50) but not (20,50); an
		// unscaled 100-pixel mark would have covered both.
		assertEquals(0xFF0000, rgb(base, 50, 50));
		assertEquals(0xFFFFFF, rgb(base, 20, 50));
		// Scaling works on a copy, so bigMark keeps its original width.
		assertEquals(Integer.valueOf(100), ImageOperator.getSize(bigMark).getWidth());

		try {
			// A missing source fails at construction, drawing without any image fails, and a mark
			// whose file is missing fails.
			new ImageOperator(new File(tmp.getRoot(), "none.png"));
			fail();
		} catch (FileException expected) {
		}
		try {
			new ImageOperator().drawLine(Color.RED, new Point(), new Point());
			fail();
		} catch (FileException expected) {
		}
		try {
			io.createImageMark(new ImageMark(new File(tmp.getRoot(), "none.png"), 5, 5), new Point());
			fail();
		} catch (FileException expected) {
		}
	}
}
