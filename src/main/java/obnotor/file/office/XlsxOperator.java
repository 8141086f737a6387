/*
 * Converts .xlsx workbooks through Apache POI to and from text, row lists and HTML, on top of the
 * shared office-file operator. Each read method opens the current file, takes the sheet at index
 * page, walks its rows and cells, and releases the package by reverting it. Write methods build a
 * new single-sheet workbook and overwrite the file. Append methods reopen the existing file and
 * add rows after the last one, or fall back to a full write when no file exists. All writers look
 * up merged regions, column widths, row heights and cell styles by the current page in maps
 * inherited from the superclass, so those maps must be filled before a write or append call.
 */
package obnotor.file.office;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.POIXMLProperties;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.file.FileException;
import obnotor.file.FileOperator;

/**
 * Lay-out settings are read, never changed, here, so the same maps can drive several writes.
 */
public class XlsxOperator extends OfficeFileOperator {

	public XlsxOperator() {
		super();
	}

	public XlsxOperator(String fileName) {
		super(fileName);
	}

	public XlsxOperator(File OfficeFile) {
		super(OfficeFile);
	}

	@Override
	public SummaryInformation getSummaryInformation() throws OfficeException {

		// The workbook is opened from the path, which is why every exit after this point goes
		// through releaseWorkbook.
		XSSFWorkbook wb = null;
		try {
			wb = new XSSFWorkbook(currentFile.getPath());
		} catch (IOException | IllegalStateException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", currentFile.getAbsolutePath()), ex);
		}

		POIXMLProperties.CoreProperties properties = wb.getProperties().getCoreProperties();

		try {
			// The finally block releases the package even when copying the core properties throws.
			return OfficeFileOperator.setSummaryInformation(properties);
		} finally {
			releaseWorkbook(wb);
		}

	}

	@Override
	public String readIntoString() throws OfficeException {

		Workbook wb = null;
		try {
			wb = new XSSFWorkbook(currentFile.getPath());
		} catch (IOException | IllegalStateException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", currentFile.getAbsolutePath()), ex);
		}

		// page is a zero-based sheet index; an index past the last sheet makes POI throw before
		// any text is built.
		Sheet sheet = wb.getSheetAt(page);

		StringBuilder contentBuilder = new StringBuilder();

		// getLastRowNum is zero-based, so the loop below runs to it inclusively.
		int rowCount = sheet.getLastRowNum();

		// A sheet with no rows gives an empty string.
		if (sheet.getPhysicalNumberOfRows() == 0) {
			releaseWorkbook(wb);
			return "";
		}

		for (int rowIndex = 0; rowIndex <= rowCount; rowIndex++) {

			// The newline goes before every row after the first, even a missing one, so row
			// positions survive: rows 0 and 2 holding "a" and "c" give "a\n\nc".
			if (rowIndex > 0) {
				contentBuilder.append("\n");
			}

			Row row = sheet.getRow(rowIndex);
			if (row != null) {

				// getLastCellNum is one past the last cell, or -1 for a row with no cells, in
				// which case the loop adds nothing.
				int cellCount = row.getLastCellNum();

				for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {

					if (cellIndex > 0) {
						contentBuilder.append("\t");
					}

					// Cells inside a row are separated by tabs, matching the split used by
					// writeFromString and appendFromString.
					Cell cell = row.getCell(cellIndex);

					contentBuilder.append(cell);

				}

			}

		}

		releaseWorkbook(wb);

		return contentBuilder.toString();

	}

	@Override
	public List<Object[]> readIntoList() throws OfficeException {

		Workbook wb = null;
		try {
			wb = new XSSFWorkbook(currentFile.getPath());
		} catch (IOException | IllegalStateException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", currentFile.getAbsolutePath()), ex);
		}

		Sheet sheet = wb.getSheetAt(page);

		List<Object[]> list = new ArrayList<Object[]>();

		// This zero-based last row index drives an inclusive loop, so a sheet whose only row is
		// row 0 still yields one entry.
		int numberOfRows = sheet.getLastRowNum();

		// As in readIntoString, a sheet with no rows gives an empty list.
		if (sheet.getPhysicalNumberOfRows() == 0) {
			releaseWorkbook(wb);
			return list;
		}

		for (int rowIndex = 0; rowIndex <= numberOfRows; rowIndex++) {

			Row row = sheet.getRow(rowIndex);
			if (row != null) {

				// Clamped at zero because getLastCellNum returns -1 for a row without cells, which
				// would make the array size negative.
				int numberOfCells = Math.max(row.getLastCellNum(), 0);

				// Arrays follow each row's own last cell, so rows in the list can differ in
				// length; a row with no cells gives an empty array.
				Object[] result = new Object[numberOfCells];

				for (int cellIndex = 0; cellIndex < numberOfCells; cellIndex++) {

					Cell cell = row.getCell(cellIndex);

					result[cellIndex] = OfficeFileOperator.getValueFromExcelCell(cell);

				}

				list.add(result);

			} else {
				// A missing row still adds an entry, so the list index always equals the sheet row
				// index.
				list.add(VALUE_OF_EMPTY_EXCEL_ROW);
			}

		}

		releaseWorkbook(wb);

		return list;

	}

	@Override
	public File outputIntoHtmlFile() throws OfficeException {

		Workbook wb = null;
		try {
			wb = new XSSFWorkbook(currentFile.getPath());
		} catch (IOException | IllegalStateException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", currentFile.getAbsolutePath()), ex);
		}

		Sheet sheet = wb.getSheetAt(page);

		// Rows are written from 0 to this index inclusive, so leading blank rows also appear as
		// table rows.
		int numberOfRows = sheet.getLastRowNum();

		StringBuilder builder = new StringBuilder();

		builder.append("<html>\r\n\t<head>\r\n\t<title>");
		builder.append(escapeHtml(String.valueOf(sheet.getSheetName())));
		builder.append("</title>");
		builder.append("\r\n\t\t<meta http-equiv=\"Content-Type\" content=\"text/html;charset=");
		// The charset declared here is the same encoding FileOperator.write uses below, so the
		// page's bytes match its declaration.
		builder.append(UtilCharacter.getCurrentEncoding().toLowerCase());
		builder.append("\" />");
		builder.append("\r\n\t</head>");
		builder.append("\r\n\t<body>");
		builder.append("\r\n\t\t\t<table border=\"1\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");

		// Holds the cell count of the first row that has any cells; later rows do not change it.
		int cellCountInRow = 0;

		for (int rowIndex = 0; rowIndex <= numberOfRows; rowIndex++) {

			builder.append("\r\n\t\t\t\t<tr>");

			Row row = sheet.getRow(rowIndex);
			if (row != null) {

				int numberOfCells = row.getLastCellNum();

				// Only the first non-empty row sets the width used to pad empty rows, so a first
				// row of 3 cells pads every empty row to 3 cells.
				if (numberOfCells > 0 && cellCountInRow == 0) {
					cellCountInRow = numberOfCells;
				}

				for (int cellIndex = 0; cellIndex < numberOfCells; cellIndex++) {

					builder.append("\r\n\t\t\t\t\t<td height=\"25px\">");

					Cell cell = row.getCell(cellIndex);

					// Values go through the same conversion as readIntoList, so the table shows
					// what the list would hold.
					Object valueObj = OfficeFileOperator.getValueFromExcelCell(cell);

					// A null value becomes a non-breaking space so the bordered cell is still
					// drawn; other text is escaped before it enters the markup.
					builder.append(valueObj == null ? "&nbsp;" : escapeHtml(String.valueOf(valueObj)));

					builder.append("</td>");

				}

			}

			builder.append("\r\n\t\t\t\t</tr>");

		}

		releaseWorkbook(wb);

		builder.append("\r\n\t\t\t</table>");
		builder.append("\r\n\t</body>");
		builder.append("\r\n</html>");

		// Pad rows without cells with blank cells so they keep their height in the table
		if (cellCountInRow > 0) {

			StringBuilder cellsInEmptyRow = new StringBuilder();

			for (int i = 0; i < cellCountInRow; i++) {
				cellsInEmptyRow.append("\r\n\t\t\t\t\t<td height=\"25px\">&nbsp;</td>");
			}

			// This pattern matches only rows that received no td, that is, missing rows and rows
			// whose last cell number is not positive.
			String emptyRow = "<tr>\r\n\t\t\t\t</tr>";
			while (builder.indexOf(emptyRow) >= 0) {
				// Inserting right after "<tr>" breaks the pattern at that spot, so each pass fills
				// one empty row and the loop ends when none remain.
				builder.insert(builder.indexOf(emptyRow) + "<tr>".length(), cellsInEmptyRow);
			}

		}

		// The HTML goes to the path changeFileNameExt derives with a .html extension, overwriting
		// any file already there.
		String htmlFileName = changeFileNameExt(currentFile, ".html");

		try {
			FileOperator.write(builder.toString(), htmlFileName, UtilCharacter.getCurrentEncoding());
		} catch (FileException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖將文檔內容寫入網頁文件失敗", htmlFileName), ex);
		}

		return new File(htmlFileName);

	}

	/**
	 * Escapes the five characters that are significant in HTML text and attribute values; & is
	 * replaced on its own, so an existing entity such as &lt; becomes &amp;lt;.
	 */
	private static String escapeHtml(String text) {
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '&':
				escaped.append("&amp;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * The package is opened read-write from the path; reverting closes it without saving.
	 */
	private static void releaseWorkbook(Workbook wb) {
		if (wb instanceof XSSFWorkbook) {
			((XSSFWorkbook) wb).getPackage().revert();
		}
	}

	@Override
	public File writeFromString(String content) throws OfficeException {

		// A new workbook replaces whatever the file held, so only one sheet is written regardless
		// of page.
		Workbook wb = new XSSFWorkbook();

		// All four settings are keyed by the current page, and any of them may be absent, which
		// skips that step.
		List<CellRangeAddress> cellRangeAddressOfExcel = cellRangeAddressOfExcelMap.get(getPage());

		List<Integer> columnWidthOfExcel = columnWidthOfExcelMap.get(getPage());

		List<Short> rowHeightOfExcel = rowHeightOfExcelMap.get(getPage());

		ExcelCellStyle excelCellStyle = excelCellStyleMap.get(getPage());

		// With no title POI picks the sheet name itself.
		Sheet sheet = (getTitle() == null ? wb.createSheet() : wb.createSheet(getTitle()));

		// Merged regions are used at their given coordinates, because writing always starts at row
		// 0.
		if (cellRangeAddressOfExcel != null) {
			for (int i = 0; i < cellRangeAddressOfExcel.size(); i++) {

				CellRangeAddress cellRangeAddress = cellRangeAddressOfExcel.get(i);

				if (cellRangeAddress != null) {
					sheet.addMergedRegion(cellRangeAddress);
				}

			}
		}

		if (columnWidthOfExcel != null) {
			for (int i = 0; i < columnWidthOfExcel.size(); i++) {

				if (columnWidthOfExcel.get(i) != null) {
					sheet.setColumnWidth(i, columnWidthOfExcel.get(i));
				}

			}
		}

		int currentRow = 0;

		// Carriage returns are dropped so CRLF text splits like LF text; split discards trailing
		// empty strings, so "a\nb\n\n" gives two rows, not four.
		for (String rowData : content.replace("\r", "").split("\n")) {

			Row row = sheet.createRow(currentRow);

			if (rowHeightOfExcel != null) {

				// Heights apply only to rows the list covers; with 3 heights and 5 rows, rows 3
				// and 4 keep the default height.
				if (currentRow < rowHeightOfExcel.size()) {

					if (rowHeightOfExcel.get(currentRow) != null) {
						row.setHeight(rowHeightOfExcel.get(currentRow));
					}

				}

			}

			int currentCell = 0;

			// As with rows, trailing empty cells vanish: "x\t\t" yields only one cell.
			for (String cellData : rowData.split("\t")) {

				Cell cell = row.createCell(currentCell);

				if (excelCellStyle != null) {

					Map<Float, CellStyle> cellStyleOfExcelMap = excelCellStyle.createCellStyle(wb);

					if (cellStyleOfExcelMap != null && !cellStyleOfExcelMap.isEmpty()) {

						// Styles are keyed as "row.cell"
						Float currentCellStyleKey = Float.valueOf(currentRow + "." + currentCell);

						// The key is built from the text "row.cell", so row 2, cell 3 looks up
						// 2.3; a cell with no matching key keeps the default style.
						CellStyle cellStyle = cellStyleOfExcelMap.get(currentCellStyleKey);

						if (cellStyle != null) {
							cell.setCellStyle(cellStyle);
						}

					}

				}

				// The value is written after the style so the cell ends up with both.
				OfficeFileOperator.setValueIntoExcelCell(cell, cellData);

				currentCell++;

			}

			currentRow++;

		}

		try {
			// The whole workbook is written to currentFile, replacing its previous contents.
			wb.write(new FileOutputStream(currentFile));
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗", currentFile.getAbsolutePath()), ex);
		}

		return currentFile;

	}

	@Override
	public File appendFromList(List<Object[]> list) throws OfficeException {

		// A missing path or a directory is treated as nothing to append to, and the list becomes
		// the file's first content.
		if (!currentFile.exists() || !currentFile.isFile()) {
			return this.writeFromList(list);
		}

		Workbook wb = null;

		List<CellRangeAddress> cellRangeAddressOfExcel = cellRangeAddressOfExcelMap.get(getPage());

		List<Integer> columnWidthOfExcel = columnWidthOfExcelMap.get(getPage());

		List<Short> rowHeightOfExcel = rowHeightOfExcelMap.get(getPage());

		ExcelCellStyle excelCellStyle = excelCellStyleMap.get(getPage());

		try {
			// Opened from a stream rather than the path, so the changed workbook can be written
			// back to the same file.
			wb = new XSSFWorkbook(new FileInputStream(currentFile));
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", currentFile.getAbsolutePath()), ex);
		}

		Sheet sheet = null;

		int currentRow;

		// When page names a sheet that does not exist yet, a new sheet is added at the end and
		// filling starts at its first row.
		if (page >= wb.getNumberOfSheets()) {
			sheet = (getTitle() == null ? wb.createSheet() : wb.createSheet(getTitle()));
			currentRow = 0;
		} else {
			sheet = wb.getSheetAt(page);
			// getLastRowNum() is 0 both for an empty sheet and for a sheet whose only row is row
			// 0, so the row count tells them apart: an empty sheet starts at row 0; with rows 0 to
			// 4 present, appending starts at row 5.
			currentRow = sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
		}

		if (cellRangeAddressOfExcel != null) {
			for (int i = 0; i < cellRangeAddressOfExcel.size(); i++) {

				CellRangeAddress cra = cellRangeAddressOfExcel.get(i);

				if (cra != null) {
					// Region rows are relative to the appended block: a region over rows 0 to 1
					// with appending starting at row 5 covers rows 5 to 6.
					CellRangeAddress cellRangeAddress = new CellRangeAddress(cra.getFirstRow() + currentRow,
							cra.getLastRow() + currentRow, cra.getFirstColumn(), cra.getLastColumn());
					sheet.addMergedRegion(cellRangeAddress);
				}

			}
		}

		if (columnWidthOfExcel != null) {
			for (int i = 0; i < columnWidthOfExcel.size(); i++) {

				if (columnWidthOfExcel.get(i) != null) {
					sheet.setColumnWidth(i, columnWidthOfExcel.get(i));
				}

			}
		}

		// Counts rows within this append only, so heights and style keys line up with the list as
		// in writeFromList, whatever row the sheet is at.
		int currentRowAppendIndex = 0;

		for (Object[] rowData : list) {

			Row row = sheet.createRow(currentRow);

			int currentCell = 0;

			if (rowHeightOfExcel != null) {

				if (currentRowAppendIndex < rowHeightOfExcel.size()) {

					if (rowHeightOfExcel.get(currentRowAppendIndex) != null) {
						row.setHeight(rowHeightOfExcel.get(currentRowAppendIndex));
					}

				}

			}

			for (Object cellData : rowData) {

				Cell cell = row.createCell(currentCell);

				if (excelCellStyle != null) {

					Map<Float, CellStyle> cellStyleOfExcelMap = excelCellStyle.createCellStyle(wb);

					if (cellStyleOfExcelMap != null && !cellStyleOfExcelMap.isEmpty()) {

						// Keyed by the position in the appended block, so the key for the first
						// appended row's first cell is 0.0, even if that row is row 5 in the
						// sheet.
						Float currentCellStyleKey = Float.valueOf(currentRowAppendIndex + "." + currentCell);

						CellStyle cellStyle = cellStyleOfExcelMap.get(currentCellStyleKey);

						if (cellStyle != null) {
							cell.setCellStyle(cellStyle);
						}

					}

				}

				OfficeFileOperator.setValueIntoExcelCell(cell, cellData);

				currentCell++;

			}

			currentRow++;

			currentRowAppendIndex++;

		}

		try {
			// The existing file is overwritten with the whole workbook, old rows plus the appended
			// ones.
			wb.write(new FileOutputStream(currentFile));
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗", currentFile.getAbsolutePath()), ex);
		}

		return currentFile;

	}

	@Override
	public File writeFromList(List<Object[]> list) throws OfficeException {

		// Same flow as writeFromString, except each row comes from one array and each cell from
		// one element.
		Workbook wb = new XSSFWorkbook();

		List<CellRangeAddress> cellRangeAddressOfExcel = cellRangeAddressOfExcelMap.get(getPage());

		List<Integer> columnWidthOfExcel = columnWidthOfExcelMap.get(getPage());

		List<Short> rowHeightOfExcel = rowHeightOfExcelMap.get(getPage());

		ExcelCellStyle excelCellStyle = excelCellStyleMap.get(getPage());

		Sheet sheet = (getTitle() == null ? wb.createSheet() : wb.createSheet(getTitle()));

		if (cellRangeAddressOfExcel != null) {
			for (int i = 0; i < cellRangeAddressOfExcel.size(); i++) {

				CellRangeAddress cellRangeAddress = cellRangeAddressOfExcel.get(i);

				if (cellRangeAddress != null) {
					sheet.addMergedRegion(cellRangeAddress);
				}

			}
		}

		if (columnWidthOfExcel != null) {
			for (int i = 0; i < columnWidthOfExcel.size(); i++) {

				if (columnWidthOfExcel.get(i) != null) {
					sheet.setColumnWidth(i, columnWidthOfExcel.get(i));
				}

			}
		}

		int currentRow = 0;

		// Each array becomes one row, so an empty array still creates a row with no cells and
		// keeps later rows in place.
		for (Object[] rowData : list) {

			Row row = sheet.createRow(currentRow);

			if (rowHeightOfExcel != null) {

				if (currentRow < rowHeightOfExcel.size()) {

					if (rowHeightOfExcel.get(currentRow) != null) {
						row.setHeight(rowHeightOfExcel.get(currentRow));
					}

				}

			}

			int currentCell = 0;

			for (Object cellData : rowData) {

				Cell cell = row.createCell(currentCell);

				if (excelCellStyle != null) {

					Map<Float, CellStyle> cellStyleOfExcelMap = excelCellStyle.createCellStyle(wb);

					if (cellStyleOfExcelMap != null && !cellStyleOfExcelMap.isEmpty()) {

						// Here the sheet row and the list index are the same, so the style key is
						// the absolute position, e.g. 1.0 for the second row's first cell.
						Float currentCellStyleKey = Float.valueOf(currentRow + "." + currentCell);

						CellStyle cellStyle = cellStyleOfExcelMap.get(currentCellStyleKey);

						if (cellStyle != null) {
							cell.setCellStyle(cellStyle);
						}

					}

				}

				// setValueIntoExcelCell receives the raw object, so the cell type follows the
				// element rather than a text form.
				OfficeFileOperator.setValueIntoExcelCell(cell, cellData);

				currentCell++;

			}

			currentRow++;

		}

		try {
			wb.write(new FileOutputStream(currentFile));
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗", currentFile.getAbsolutePath()), ex);
		}

		return currentFile;

	}

	@Override
	public File appendFromString(String content) throws OfficeException {

		// As in appendFromList, a missing file or a directory turns the call into a full
		// writeFromString.
		if (!currentFile.exists() || !currentFile.isFile()) {
			return this.writeFromString(content);
		}

		Workbook wb = null;

		List<CellRangeAddress> cellRangeAddressOfExcel = cellRangeAddressOfExcelMap.get(getPage());

		List<Integer> columnWidthOfExcel = columnWidthOfExcelMap.get(getPage());

		List<Short> rowHeightOfExcel = rowHeightOfExcelMap.get(getPage());

		ExcelCellStyle excelCellStyle = excelCellStyleMap.get(getPage());

		try {
			wb = new XSSFWorkbook(new FileInputStream(currentFile));
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", currentFile.getAbsolutePath()), ex);
		}

		Sheet sheet = null;

		int currentRow;

		// A page past the last sheet adds a new sheet, and its rows start at 0.
		if (page >= wb.getNumberOfSheets()) {
			sheet = (getTitle() == null ? wb.createSheet() : wb.createSheet(getTitle()));
			currentRow = 0;
		} else {
			sheet = wb.getSheetAt(page);
			// Same start rule as in appendFromList: a sheet with no rows starts at row 0,
			// otherwise writing begins one past the last row, so a sheet with rows 0 to 9 gets new
			// rows from 10.
			currentRow = sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
		}

		if (cellRangeAddressOfExcel != null) {
			for (int i = 0; i < cellRangeAddressOfExcel.size(); i++) {

				CellRangeAddress cra = cellRangeAddressOfExcel.get(i);

				if (cra != null) {
					// Regions are shifted down by the first appended row, keeping the same layout
					// as writeFromString one block lower.
					CellRangeAddress cellRangeAddress = new CellRangeAddress(cra.getFirstRow() + currentRow,
							cra.getLastRow() + currentRow, cra.getFirstColumn(), cra.getLastColumn());
					sheet.addMergedRegion(cellRangeAddress);
				}

			}
		}

		if (columnWidthOfExcel != null) {
			for (int i = 0; i < columnWidthOfExcel.size(); i++) {

				if (columnWidthOfExcel.get(i) != null) {
					sheet.setColumnWidth(i, columnWidthOfExcel.get(i));
				}

			}
		}

		// Heights and style keys are counted from the first appended row, matching what
		// writeFromString would apply to the same text.
		int currentRowAppendIndex = 0;

		// The same splitting as writeFromString applies, so trailing blank lines and trailing tabs
		// add no rows or cells.
		for (String rowData : content.replace("\r", "").split("\n")) {

			Row row = sheet.createRow(currentRow);

			if (rowHeightOfExcel != null) {

				if (currentRowAppendIndex < rowHeightOfExcel.size()) {

					if (rowHeightOfExcel.get(currentRowAppendIndex) != null) {
						row.setHeight(rowHeightOfExcel.get(currentRowAppendIndex));
					}

				}

			}

			int currentCell = 0;

			for (String cellData : rowData.split("\t")) {

				Cell cell = row.createCell(currentCell);

				if (excelCellStyle != null) {

					Map<Float, CellStyle> cellStyleOfExcelMap = excelCellStyle.createCellStyle(wb);

					if (cellStyleOfExcelMap != null && !cellStyleOfExcelMap.isEmpty()) {

						Float currentCellStyleKey = Float.valueOf(currentRowAppendIndex + "." + currentCell);

						CellStyle cellStyle = cellStyleOfExcelMap.get(currentCellStyleKey);

						if (cellStyle != null) {
							cell.setCellStyle(cellStyle);
						}

					}

				}

				OfficeFileOperator.setValueIntoExcelCell(cell, cellData);

				currentCell++;

			}

			currentRow++;

			currentRowAppendIndex++;

		}

		try {
			wb.write(new FileOutputStream(currentFile));
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗", currentFile.getAbsolutePath()), ex);
		}

		return currentFile;

	}

}
