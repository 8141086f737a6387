/*
 * Edits one image file per call: filling a new canvas, drawing shapes, stamping text or image
 * marks, cropping, resizing, and converting to and from Base64. openImage sets the input file and
 * path, and setOutPutFile sets the optional target. Each edit reads the input from disk again and
 * writes through saveImage to the target, or over the input when no target is set, so edits stack
 * only when they write back to the file that is read next. The nested Size, Point, FontMark and
 * ImageMark types carry the geometry and mark settings. ImageMark.adjustSize resizes a copy of a
 * mark in the temp directory through a second ImageOperator.
 */
package obnotor.file;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.text.ObnotorRegExp;
import org.apache.commons.codec.binary.Base64;
import obnotor.util.MathUtils;
import obnotor.util.SystemUtils;
import obnotor.web.log4j.ObnotorLogger;

public class ImageOperator {

	/**
	 * Package-visible and static, so the nested ImageMark constructors also log their size-lookup
	 * failures here.
	 */
	static final ObnotorLogger obnotorLogger = Obnotor.getLogger(ImageOperator.class);

	/**
	 * The line length is Integer.MAX_VALUE and the separator is empty, so encodeImage returns
	 * Base64 with no line breaks. decodeImage uses the same codec.
	 */
	private static final Base64 BASE64 = new Base64(Integer.MAX_VALUE, new byte[0]);

	/**
	 * When this is null, saveImage writes over inputFile and replaces the source image.
	 */
	private File outputFile;

	/**
	 * openImage sets this together with inputFile. createFontMark and resizeImage pass it to the
	 * AWT Toolkit, which loads by path.
	 */
	private String inputPath;

	private File inputFile;

	/**
	 * Leaves the input unset. Until openImage succeeds, every method that reads the input throws
	 * FileException. createEmptyImage and decodeImage still work when an output file has been set.
	 */
	public ImageOperator() {

	}

	/**
	 * The FileException from openImage reaches the caller, so the constructor never returns an
	 * instance without an input.
	 */
	public ImageOperator(String inputFilePath) throws FileException {
		this();
		try {
			openImage(inputFilePath);
		} catch (FileException ex) {
			throw ex;
		}
	}

	public ImageOperator(File inputFile) throws FileException {
		this();
		try {
			openImage(inputFile);
		} catch (FileException ex) {
			throw ex;
		}
	}

	public void openImage(String filePath) throws FileException {
		openImage(new File(filePath));
	}

	/**
	 * The fields change only when the file exists, so a failed call keeps the previously opened
	 * image. A null argument and a missing file both raise FileException, and the missing-file
	 * message carries the absolute path.
	 */
	public void openImage(File inputFile) throws FileException {
		if (Obnotor.isNull(inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		} else if (FileOperator.isExistingFile(inputFile)) {
			this.inputFile = inputFile;
			this.inputPath = inputFile.getPath();
		} else {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", inputFile.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", inputFile.getAbsolutePath()));
		}
	}

	public String getCurrentFilePath() {
		return this.inputPath;
	}

	public File getCurrentFile() {
		return this.inputFile;
	}

	/**
	 * Needs a prior successful openImage. Otherwise it throws instead of reading a null file.
	 */
	public Size getSize() throws FileException {
		if (Obnotor.isNull(this.inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		}
		return getSize(this.inputFile);
	}

	public static Size getSize(String imageFilePath) throws FileException {
		return getSize(new File(imageFilePath));
	}

	/**
	 * The whole image is decoded just to read its width and height, so on large files this costs a
	 * full read.
	 */
	public static Size getSize(File imageFile) throws FileException {
		if (!FileOperator.isExistingFile(imageFile)) {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", imageFile.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", imageFile.getAbsolutePath()));
		}
		BufferedImage bufferedImage;
		try {
			bufferedImage = ImageIO.read(imageFile);
			// ImageIO.read returns null for files it cannot decode.
			if (bufferedImage == null) {
				obnotorLogger.error(ObnotorException.detailMessage("圖片文件在讀取尺寸的過程中失敗", imageFile.getAbsolutePath()));
				throw new FileException(ObnotorException.detailMessage("圖片文件在讀取尺寸的過程中失敗", imageFile.getAbsolutePath()));
			}
			return new Size(Integer.valueOf(bufferedImage.getWidth()), Integer.valueOf(bufferedImage.getHeight()));
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("圖片文件在讀取尺寸的過程中失敗", imageFile.getAbsolutePath()), ex);
		}
	}

	/**
	 * ImageIO.read returns null for a file it cannot decode; that is reported as FileException.
	 */
	private static void checkDecoded(BufferedImage bufferedImage, File imageFile) throws FileException {
		if (bufferedImage == null) {
			obnotorLogger.error(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", imageFile.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", imageFile.getAbsolutePath()));
		}
	}

	public void setOutPutFile(String outputFileName) {
		this.outputFile = new File(outputFileName);
	}

	public void setOutPutFile(File outputFile) {
		this.outputFile = outputFile;
	}

	/**
	 * Does not read the input image. The canvas size comes only from size, and a zero or negative
	 * width or height makes the BufferedImage constructor throw IllegalArgumentException.
	 */
	public void createEmptyImage(Color color, Size size) throws FileException {
		BufferedImage bufferedImage = new BufferedImage(size.getWidth().intValue(), size.getHeight().intValue(), BufferedImage.TYPE_INT_RGB);
		Graphics graphics = bufferedImage.getGraphics();
		graphics.setColor(color);
		// TYPE_INT_RGB has no alpha, so the canvas is opaque. This writes to outputFile, or to the
		// input file when none is set, and throws if neither exists.
		graphics.fillRect(0, 0, size.getWidth(), size.getHeight());
		saveImage(this.outputFile, bufferedImage);
	}

	/**
	 * The point (leftLocation, topLocation) is the baseline origin of the text, as drawString
	 * defines it, not the text's top-left corner.
	 */
	private void createFontMark(FontMark fontMark, int leftLocation, int topLocation) throws FileException {
		if (Obnotor.isNull(this.inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		}
		// createImage reads the file afresh; the path form of ImageIcon would reuse the Toolkit's
		// cached image of this path and lose what earlier calls wrote to it.
		ImageIcon imgIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(this.inputPath));
		Image img = imgIcon.getImage();
		int width = img.getWidth(null);
		int height = img.getHeight(null);
		// TYPE_INT_RGB has no alpha, so any alpha in the source is dropped. ImageIcon
		// loads synchronously, so width and height are known here. A missing file gives -1, and
		// the BufferedImage constructor then throws.
		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = bufferedImage.createGraphics();
		graphics2D.setColor(fontMark.getColor());
		graphics2D.setFont(fontMark.getFont());
		graphics2D.setBackground(Color.white);
		// The source is drawn first so the text lands on top of it. Text that extends past the
		// canvas edges is clipped.
		graphics2D.drawImage(img, 0, 0, null);
		graphics2D.drawString(fontMark.getContent(), leftLocation, topLocation);
		// The graphics context is released before saving. Nothing is drawn on bufferedImage after
		// this.
		graphics2D.dispose();
		saveImage(this.outputFile, bufferedImage);
	}

	/**
	 * Places the text at the bottom-right. For an 800x600 image and "ab中" at size 12, the width
	 * estimate is 24, giving left 776 and baseline 588, one font-height above the bottom edge.
	 */
	public void createFontMark(FontMark fontMark) throws FileException {
		Size baseSize = getSize();
		int leftLocation = baseSize.getWidth().intValue() - fontMark.getFontWidth();
		int topLocation = baseSize.getHeight().intValue() - fontMark.getFontHeight();
		createFontMark(fontMark, leftLocation, topLocation);
	}

	public void createFontMark(FontMark fontMark, Point point) throws FileException {
		createFontMark(fontMark, point.getPointX().intValue(), point.getPointY().intValue());
	}

	/**
	 * The format name passed to ImageIO is the target file's extension as given by
	 * FileOperator.getFileExtension. The extension therefore decides the encoding, whatever format
	 * the pixels were read from.
	 */
	private void saveImage(File outputFile, BufferedImage bufferedImage) throws FileException {
		File nOutputFile = (outputFile == null) ? this.inputFile : outputFile;
		if (Obnotor.isNull(nOutputFile)) {
			obnotorLogger.error("當前輸出圖片物件為空或不存在");
			throw new FileException("當前輸出圖片物件為空或不存在");
		}
		String fileExt = FileOperator.getFileExtension(nOutputFile);
		try {
			// ImageIO.write returns false, without throwing, when no writer exists for fileExt. In
			// that case nothing is saved and an error is raised.
			if (!ImageIO.write(bufferedImage, fileExt, nOutputFile)) {
				obnotorLogger.error(ObnotorException.detailMessage("圖片文件在寫入過程中失敗", nOutputFile.getAbsolutePath()));
				throw new FileException(ObnotorException.detailMessage("圖片文件在寫入過程中失敗", nOutputFile.getAbsolutePath()));
			}
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("圖片文件在寫入過程中失敗", nOutputFile.getAbsolutePath()), ex);
		}
	}

	/**
	 * Reads the input from disk, not from the last output. When an output file is set, earlier
	 * edits written there are not part of this drawing.
	 */
	public void drawLine(Color color, Point startPoint, Point endPoint) throws FileException {
		if (Obnotor.isNull(this.inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		}
		BufferedImage bufferedImage;
		try {
			bufferedImage = ImageIO.read(this.inputFile);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", this.inputFile.getAbsolutePath()), ex);
		}
		checkDecoded(bufferedImage, this.inputFile);
		Graphics graphics = bufferedImage.getGraphics();
		graphics.setColor(color);
		graphics.drawLine(startPoint.getPointX().intValue(), startPoint.getPointY().intValue(), endPoint.getPointX().intValue(), endPoint.getPointY().intValue());
		saveImage(this.outputFile, bufferedImage);
	}

	/**
	 * Fills a solid rectangle rather than drawing an outline. size is its width and height
	 * measured from startPoint.
	 */
	public void drawRectangle(Color color, Point startPoint, Size size) throws FileException {
		if (Obnotor.isNull(this.inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		}
		BufferedImage bufferedImage;
		try {
			bufferedImage = ImageIO.read(this.inputFile);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", this.inputFile.getAbsolutePath()), ex);
		}
		checkDecoded(bufferedImage, this.inputFile);
		Graphics graphics = bufferedImage.getGraphics();
		graphics.setColor(color);
		graphics.fillRect(startPoint.getPointX().intValue(), startPoint.getPointY().intValue(), size.getWidth().intValue(), size.getHeight().intValue());
		saveImage(this.outputFile, bufferedImage);
	}

	/**
	 * Fills the oval that fits inside the box of size at startPoint. A square box gives a circle.
	 */
	public void drawOval(Color color, Point startPoint, Size size) throws FileException {
		if (Obnotor.isNull(this.inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		}
		BufferedImage bufferedImage;
		try {
			bufferedImage = ImageIO.read(this.inputFile);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", this.inputFile.getAbsolutePath()), ex);
		}
		checkDecoded(bufferedImage, this.inputFile);
		Graphics graphics = bufferedImage.getGraphics();
		graphics.setColor(color);
		graphics.fillOval(startPoint.getPointX().intValue(), startPoint.getPointY().intValue(), size.getWidth().intValue(), size.getHeight().intValue());
		saveImage(this.outputFile, bufferedImage);
	}

	/**
	 * Draws the mark at its file's own pixel size at the given top-left. The mark should already
	 * be resized, which is adjustSize's job in the public overloads.
	 */
	private void createImageMark(ImageMark imageMark, int leftLocation, int topLocation) throws FileException {
		if (Obnotor.isNull(this.inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		}
		File baseFile = this.inputFile;
		if (!imageMark.isExist()) {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", imageMark.getMarkFile().getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", imageMark.getMarkFile().getAbsolutePath()));
		}
		Graphics graphics = null;
		BufferedImage bufferedImage = null;
		Image imgSuperstratum = null;
		try {
			bufferedImage = ImageIO.read(baseFile);
			// Only the base image is checked for a failed decode.
			checkDecoded(bufferedImage, baseFile);
			graphics = bufferedImage.getGraphics();
			imgSuperstratum = ImageIO.read(imageMark.getMarkFile());
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", imageMark.getMarkFile().getAbsolutePath()), ex);
		}
		// With a null background colour, transparent mark pixels leave the base image visible
		// under them.
		graphics.drawImage(imgSuperstratum, leftLocation, topLocation, null, null);
		saveImage(this.outputFile, bufferedImage);
	}

	/**
	 * Top-left placement, after the mark has gone through adjustSize.
	 */
	public void createImageMark(ImageMark imageMark) throws FileException {
		createImageMark(imageMark, Align.LEFT, Valign.TOP);
	}

	public void createImageMark(ImageMark imageMark, Point point) throws FileException {
		createImageMark(imageMark, point.getPointX().intValue(), point.getPointY().intValue());
	}

	/**
	 * adjustSize runs before positioning, so the offsets use the adjusted mark size. For an
	 * 800x600 base and a 200x150 mark, CENTER gives (800-200)>>1 = 300 and MIDDLE gives
	 * (600-150)>>1 = 225, while RIGHT and BOTTOM give 600 and 450.
	 */
	public void createImageMark(ImageMark imageMark, Align align, Valign valign) throws FileException {
		ImageMark nImageMark = imageMark.adjustSize(getCurrentFile());
		int leftLocation = 0, topLocation = 0;
		Size baseSize = getSize();
		switch (align) {
			case LEFT :
				leftLocation = 0;
				break;
			case CENTER :
				leftLocation = (baseSize.getWidth().intValue() - nImageMark.getMarkWidth().intValue()) >> 1;
				break;
			case RIGHT :
				leftLocation = baseSize.getWidth().intValue() - nImageMark.getMarkWidth().intValue();
				break;
			default :
				leftLocation = 0;
		}
		switch (valign) {
			case TOP :
				topLocation = 0;
				break;
			case MIDDLE :
				topLocation = (baseSize.getHeight().intValue() - nImageMark.getMarkHeight().intValue()) >> 1;
				break;
			case BOTTOM :
				topLocation = baseSize.getHeight().intValue() - nImageMark.getMarkHeight().intValue();
				break;
			default :
				topLocation = 0;
		}
		createImageMark(nImageMark, leftLocation, topLocation);
	}

	@Deprecated
	private void createImageMark(File superstratumFile, int leftLocation, int topLocation) throws FileException {
		if (Obnotor.isNull(this.inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		}
		File baseFile = this.inputFile;
		if (!FileOperator.isExistingFile(superstratumFile)) {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", superstratumFile.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", superstratumFile.getAbsolutePath()));
		}
		Graphics graphics = null;
		BufferedImage bufferedImage = null;
		Image imgSuperstratum = null;
		try {
			bufferedImage = ImageIO.read(baseFile);
			checkDecoded(bufferedImage, baseFile);
			graphics = bufferedImage.getGraphics();
			imgSuperstratum = ImageIO.read(superstratumFile);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", superstratumFile.getAbsolutePath()), ex);
		}
		graphics.drawImage(imgSuperstratum, leftLocation, topLocation, null, null);
		saveImage(this.outputFile, bufferedImage);
	}

	@Deprecated
	public void createImageMark(String superstratumPath) throws FileException {
		createImageMark(new File(superstratumPath));
	}

	@Deprecated
	public void createImageMark(File superstratumFile) throws FileException {
		createImageMark(superstratumFile, Align.LEFT, Valign.TOP);
	}

	@Deprecated
	public void createImageMark(String superstratumPath, Align align,
			Valign valign) throws FileException {
		createImageMark(new File(superstratumPath), align, valign);
	}

	/**
	 * Positions from the mark file's real size, with no adjustSize. A mark larger than the base
	 * gives negative offsets, and the overhanging parts are clipped.
	 */
	@Deprecated
	public void createImageMark(File superstratumFile, Align align,
			Valign valign) throws FileException {
		int leftLocation = 0, topLocation = 0;
		Size baseSize = getSize();
		Size superstratumSize = getSize(superstratumFile);
		switch (align) {
			case LEFT :
				leftLocation = 0;
				break;
			case CENTER :
				leftLocation = (baseSize.getWidth().intValue() - superstratumSize
						.getWidth().intValue()) >> 1;
				break;
			case RIGHT :
				leftLocation = baseSize.getWidth().intValue()
						- superstratumSize.getWidth().intValue();
				break;
			default :
				leftLocation = 0;
		}
		switch (valign) {
			case TOP :
				topLocation = 0;
				break;
			case MIDDLE :
				topLocation = (baseSize.getHeight().intValue() - superstratumSize
						.getHeight().intValue()) >> 1;
				break;
			case BOTTOM :
				topLocation = baseSize.getHeight().intValue()
						- superstratumSize.getHeight().intValue();
				break;
			default :
				topLocation = 0;
		}
		createImageMark(superstratumFile, leftLocation, topLocation);
	}

	/**
	 * The vertical values are baselines. For a 600-pixel-high image and size 12: TOP puts the
	 * baseline at 12 so the text touches the top, MIDDLE gives (600-12)>>1 = 294, and BOTTOM gives
	 * 600-(12>>1) = 594. Horizontal placement uses the estimate from getFontWidth, not measured
	 * font metrics.
	 */
	public void createFontMark(FontMark fontMark, Align align, Valign valign) throws FileException {
		int leftLocation = 0, topLocation = 0;
		Size baseSize = getSize();
		int wordsLength = fontMark.getFontWidth();
		int wordsHeight = fontMark.getFontHeight();
		switch (align) {
			case LEFT :
				leftLocation = 0;
				break;
			case CENTER :
				leftLocation = (baseSize.getWidth().intValue() - wordsLength) >> 1;
				break;
			case RIGHT :
				leftLocation = baseSize.getWidth().intValue() - wordsLength;
				break;
			default :
				leftLocation = 0;
		}
		switch (valign) {
			case TOP :
				topLocation = wordsHeight;
				break;
			case MIDDLE :
				topLocation = (baseSize.getHeight().intValue() - wordsHeight) >> 1;
				break;
			case BOTTOM :
				topLocation = baseSize.getHeight().intValue() - (wordsHeight >> 1);
				break;
			default :
				topLocation = wordsHeight;
		}
		createFontMark(fontMark, leftLocation, topLocation);
	}

	/**
	 * getSubimage throws RasterFormatException when the rectangle goes outside the image. The
	 * cropped image then becomes the whole saved result.
	 */
	public void clipImage(Point startPoint, Size size) throws FileException {
		if (Obnotor.isNull(this.inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		}
		BufferedImage bufferedImage = null;
		try {
			bufferedImage = ImageIO.read(this.inputFile);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", this.inputFile.getAbsolutePath()), ex);
		}
		checkDecoded(bufferedImage, this.inputFile);
		bufferedImage = bufferedImage.getSubimage(startPoint.getPointX().intValue(), startPoint.getPointY().intValue(), size.getWidth().intValue(), size.getHeight().intValue());
		saveImage(this.outputFile, bufferedImage);
	}

	public void resizeImage(int width, int height) throws FileException {
		if (Obnotor.isNull(this.inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		}
		// The Toolkit image supplies the pixels that are scaled below. ImageIcon waits for it to
		// load, so its size is known before drawing.
		ImageIcon imgIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(this.inputPath));
		Image image = imgIcon.getImage();
		BufferedImage bufferedImage = null;
		try {
			bufferedImage = ImageIO.read(this.inputFile);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", this.inputFile.getAbsolutePath()), ex);
		}
		// Decoding through ImageIO confirms the file is a readable image before the variable is
		// replaced by a fresh canvas of the requested size.
		checkDecoded(bufferedImage, this.inputFile);
		bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = bufferedImage.getGraphics();
		// The four-argument size form of drawImage scales the whole source into width by height,
		// ignoring the aspect ratio. The RGB canvas drops any alpha.
		graphics.drawImage(image, 0, 0, width, height, null, null);
		saveImage(this.outputFile, bufferedImage);
	}

	public void resizeImage(Size size) throws FileException {
		resizeImage(size.getWidth().intValue(), size.getHeight().intValue());
	}

	/**
	 * Each side is scaled and rounded separately. A 400x300 image at 0.5 becomes 200x150, and at
	 * 0.333 it becomes round(133.2) by round(99.9), which is 133x100.
	 */
	public void resizeImage(float zoomMultiple) throws FileException {
		Size size = getSize();
		resizeImage(Math.round(zoomMultiple * size.getWidth().intValue()), Math.round(zoomMultiple * size.getHeight().intValue()));
	}

	/**
	 * Encodes the decoded pixels again in the format named by the file's extension, not the raw
	 * file bytes. The Base64 text can therefore differ from a Base64 of the file itself, and
	 * metadata is not kept.
	 */
	public String encodeImage() throws FileException {
		if (Obnotor.isNull(this.inputFile)) {
			obnotorLogger.error("當前輸入圖片物件為空或不存在");
			throw new FileException("當前輸入圖片物件為空或不存在");
		}
		String fileExt = FileOperator.getFileExtension(this.inputFile);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedImage bufferedImage = null;
		try {
			bufferedImage = ImageIO.read(this.inputFile);
			// One check covers both an undecodable file and an extension with no ImageIO writer.
			// Both give the same read-failure exception.
			if (bufferedImage == null || !ImageIO.write(bufferedImage, fileExt, baos)) {
				obnotorLogger.error(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", this.inputFile.getAbsolutePath()));
				throw new FileException(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", this.inputFile.getAbsolutePath()));
			}
			return BASE64.encodeToString(baos.toByteArray());
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("圖片文件在讀取過程中失敗", this.inputFile.getAbsolutePath()), ex);
		} finally {
			try {
				baos.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("關閉字節數組輸出流失敗", this.inputFile.getAbsolutePath()), ex);
			}
		}
	}

	/**
	 * The target is chosen as in saveImage, and the check runs before any decoding. With an output
	 * file set, no input needs to be open. The image is re-encoded in the format of the target's
	 * extension, not the format the payload was in.
	 */
	public void decodeImage(String binaryCode) throws FileException {
		File nOutputFile = (this.outputFile == null) ? this.inputFile : this.outputFile;
		if (Obnotor.isNull(nOutputFile)) {
			obnotorLogger.error("當前輸出圖片物件為空或不存在");
			throw new FileException("當前輸出圖片物件為空或不存在");
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(BASE64.decode(binaryCode));
		BufferedImage bufferedImage = null;
		try {
			// ImageIO.read returns null when the bytes are not a known image format. That null
			// is rejected before saveImage.
			bufferedImage = ImageIO.read(bais);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException("讀取輸入流失敗", ex);
		} finally {
			try {
				bais.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("關閉字節數組輸入流失敗", nOutputFile.getAbsolutePath()), ex);
			}
		}
		if (bufferedImage == null) {
			obnotorLogger.error("讀取輸入流失敗");
			throw new FileException("讀取輸入流失敗");
		}
		saveImage(this.outputFile, bufferedImage);
	}

	/**
	 * Holds a mark image file together with the width and height it should be drawn at. adjustSize
	 * compares these against the file's real size to decide whether to resize.
	 */
	public static class ImageMark implements Serializable {

		private static final long serialVersionUID = 497600833002941045L;

		private String markFilePath;

		private File markFile;

		private Integer markWidth;

		private Integer markHeight;

		public ImageMark() {

		}

		/**
		 * Reads the file's real size as the target size. If that fails, the error is only logged
		 * and width and height stay null, so they must be set before adjustSize, which unboxes
		 * them.
		 */
		public ImageMark(File markFile) {
			this.markFile = markFile;
			this.markFilePath = markFile.getPath();
			try {
				Size size = getSize(markFile);
				this.markWidth = size.getWidth();
				this.markHeight = size.getHeight();
			} catch (FileException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
			}
		}

		public ImageMark(String markFilePath) {
			this.markFile = new File(markFilePath);
			this.markFilePath = markFilePath;
			try {
				Size size = getSize(this.markFile);
				this.markWidth = size.getWidth();
				this.markHeight = size.getHeight();
			} catch (FileException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
			}
		}

		/**
		 * The given width and height are a requested size. The file is not read here, and
		 * adjustSize resizes to match when they differ from the file.
		 */
		public ImageMark(File markFile, Integer markWidth, Integer markHeight) {
			this.markFile = markFile;
			this.markFilePath = markFile.getPath();
			this.markWidth = markWidth;
			this.markHeight = markHeight;
		}

		public ImageMark(String markFilePath, Integer markWidth, Integer markHeight) {
			this.markFile = new File(markFilePath);
			this.markFilePath = markFilePath;
			this.markWidth = markWidth;
			this.markHeight = markHeight;
		}

		public String getMarkFilePath() {
			return markFilePath;
		}

		/**
		 * Updates the File and the path together so the two never point at different files.
		 */
		public void setMarkFilePath(String markFilePath) {
			this.markFile = new File(markFilePath);
			this.markFilePath = markFilePath;
		}

		public File getMarkFile() {
			return markFile;
		}

		public void setMarkFile(File markFile) {
			this.markFile = markFile;
			this.markFilePath = markFile.getPath();
		}

		public Integer getMarkWidth() {
			return markWidth;
		}

		public void setMarkWidth(Integer markWidth) {
			this.markWidth = markWidth;
		}

		public Integer getMarkHeight() {
			return markHeight;
		}

		public void setMarkHeight(Integer markHeight) {
			this.markHeight = markHeight;
		}

		/**
		 * True only for an existing regular file. Directories and null give false.
		 */
		public boolean isExist() {
			if (markFile != null && markFile.exists() && markFile.isFile()) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Opens the mark in io for resizing and returns the temp file the resized mark goes to:
		 * a copy under the mark's own name, or a fresh temp file when the mark itself sits at that
		 * path. The original mark file is never changed.
		 */
		private File openTempCopy(ImageOperator io) throws FileException {
			File tempFile = new File(SystemUtils.getJavaIoTmpDir() + UtilCharacter.FILE_SEPARATOR + markFile.getName());
			if (tempFile.getAbsoluteFile().equals(markFile.getAbsoluteFile())) {
				io.openImage(markFile);
				try {
					tempFile = File.createTempFile("mark", "." + FileOperator.getFileExtension(markFile), SystemUtils.getJavaIoTmpDir());
				} catch (IOException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException(ObnotorException.detailMessage("圖片文件在寫入過程中失敗", markFile.getAbsolutePath()), ex);
				}
				io.setOutPutFile(tempFile);
				return tempFile;
			}
			// A stale file of the same name in the temp directory is removed first so the copy
			// goes to a fresh file. The copy becomes io's input, and since io has no output set,
			// the resize overwrites the copy in place.
			if (FileOperator.isExistingFile(tempFile)) {
				FileOperator.deleteFile(tempFile);
			}
			tempFile = FileOperator.copyFile(markFile, SystemUtils.getJavaIoTmpDir());
			io.openImage(tempFile);
			return tempFile;
		}

		/**
		 * Returns this when the requested size fits within half the base image and matches the
		 * file. Otherwise it resizes a temp copy and returns a new mark that points at it.
		 */
		public ImageMark adjustSize(File baseImageFile) throws FileException {
			Size baseSize = ImageOperator.getSize(baseImageFile);
			Size markSize = ImageOperator.getSize(this.markFile);
			int halfBaseWidth = baseSize.getWidth().intValue() >> 1;
			int halfBaseHeight = baseSize.getHeight().intValue() >> 1;
			// Both requested sides must be at most half the base. With an 800x600 base, that means
			// at most 400x300.
			if (getMarkWidth() <= halfBaseWidth && getMarkHeight() <= halfBaseHeight) {
				// Requested equals actual, so no temp file is made.
				if (markSize.getWidth().intValue() == getMarkWidth().intValue() && markSize.getHeight().intValue() == getMarkHeight().intValue()) {
					return this;
				} else {
					ImageOperator io = new ImageOperator();
					File tempFile = openTempCopy(io);
					// Resizes to exactly the requested size, which can stretch the mark if the
					// requested aspect ratio differs from the file's.
					io.resizeImage(markWidth, markHeight);
					ImageMark iMark = new ImageMark();
					iMark.setMarkFile(tempFile);
					iMark.setMarkWidth(markWidth);
					iMark.setMarkHeight(markHeight);
					return iMark;
				}
			} else {
				// The factor comes from the file's real size, so the result fits within half the
				// base on both sides. An actual 1000x500 mark on an 800x600 base gives min(0.4,
				// 0.6) = 0.4, which is 400x200. A smaller file whose requested size was too big is
				// enlarged the same way.
				float zoomMultiple = MathUtils
						.minFloat((float) halfBaseWidth / markSize.getWidth().intValue(), (float) halfBaseHeight / markSize.getHeight().intValue());
				ImageOperator io = new ImageOperator();
				File tempFile = openTempCopy(io);
				io.resizeImage(zoomMultiple);
				ImageMark iMark = new ImageMark();
				iMark.setMarkFile(tempFile);
				// The recorded size truncates with a cast, while resizeImage rounds, so the two
				// can differ by one pixel.
				iMark.setMarkWidth((int) (markSize.getWidth() * zoomMultiple));
				iMark.setMarkHeight((int) (markSize.getHeight() * zoomMultiple));
				return iMark;
			}
		}
	}

	/**
	 * Width and height are boxed Integers. Users unbox them, so a null field causes a
	 * NullPointerException. The no-argument form is 0x0.
	 */
	public static class Size implements Serializable {

		private static final long serialVersionUID = 6170366223633166108L;

		private Integer width;

		private Integer height;

		public Size() {
			this.width = Integer.valueOf(0);
			this.height = Integer.valueOf(0);
		}

		public Size(Integer width, Integer height) {
			this.width = width;
			this.height = height;
		}

		public Integer getWidth() {
			return width;
		}

		public void setWidth(Integer width) {
			this.width = width;
		}

		public Integer getHeight() {
			return height;
		}

		public void setHeight(Integer height) {
			this.height = height;
		}
	}

	/**
	 * A pixel coordinate whose origin is the image's top-left corner. The no-argument form is
	 * (0,0).
	 */
	public static class Point implements Serializable {

		private static final long serialVersionUID = 2954492152782826051L;

		private Integer pointX;

		private Integer pointY;

		public Point() {
			this.pointX = Integer.valueOf(0);
			this.pointY = Integer.valueOf(0);
		}

		public Point(Integer pointX, Integer pointY) {
			this.pointX = pointX;
			this.pointY = pointY;
		}

		public Integer getPointX() {
			return pointX;
		}

		public void setPointX(Integer pointX) {
			this.pointX = pointX;
		}

		public Integer getPointY() {
			return pointY;
		}

		public void setPointY(Integer pointY) {
			this.pointY = pointY;
		}
	}

	/**
	 * Holds the text, font and colour of a text mark. Unless given, the defaults are black
	 * 12-point plain Arial with empty content.
	 */
	public static class FontMark implements Serializable {

		private static final long serialVersionUID = -2292773198012724017L;

		private String content;

		private Font font;

		private Color color;

		public FontMark() {
			this.content = "";
			this.color = Color.BLACK;
			this.font = new Font("Arial", Font.PLAIN, 12);
		}

		public FontMark(String content) {
			this.content = content;
			this.color = Color.BLACK;
			this.font = new Font("Arial", Font.PLAIN, 12);
		}

		public FontMark(String content, Color color) {
			this.content = content;
			this.color = color;
			this.font = new Font("Arial", Font.PLAIN, 12);
		}

		public FontMark(String content, Color color, Font font) {
			this.content = content;
			this.color = color;
			this.font = font;
		}

		public String getContent() {
			return this.content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public Font getFont() {
			return this.font;
		}

		public void setFont(Font font) {
			this.font = font;
		}

		public Color getColor() {
			return this.color;
		}

		public void setColor(Color color) {
			this.color = color;
		}

		/**
		 * An estimate of the text width in pixels: a character matching the Chinese pattern counts
		 * as one font size, and any other character counts as half. "ab中" at size 12 gives
		 * (0.5+0.5+1)*12 = 24, and "abc" gives 18.
		 */
		public int getFontWidth() {
			float fontLength = 0.0F;
			char[] chars = getContent().toCharArray();
			int length = chars.length;
			for (int index = 0; index < length; index++) {
				char c = chars[index];
				// Chinese characters count as full width, others as half width
				if (ObnotorRegExp.matches(String.valueOf(c),
						ObnotorRegExp.getChineseCharacterRegexp())) {
					fontLength++;
				} else {
					fontLength += 0.5F;
				}
			}
			return (int) Math.floor((fontLength * getFont().getSize()));
		}

		/**
		 * Returns the point size as the height, without the font's ascent or descent.
		 */
		public int getFontHeight() {
			return getFont().getSize();
		}
	}

	/**
	 * Vertical choice for mark placement, handled by the placement switches.
	 */
	public enum Valign {
		TOP,
		MIDDLE,
		BOTTOM;
	}

	/**
	 * Horizontal choice for mark placement, handled by the placement switches.
	 */
	public enum Align {
		LEFT,
		CENTER,
		RIGHT;
	}
}
