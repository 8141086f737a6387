/*
 * Reads and writes legacy binary Excel workbooks through POI's HSSF classes, working on the file
 * in currentFile and the sheet index held in page. Reading turns a sheet into a list of Object
 * arrays, a tab-and-newline string or an HTML table file. Writing builds a new one-sheet workbook
 * from Object arrays or tab-separated text, while appending loads the existing workbook, picks or
 * creates the sheet and adds rows after its last row. Every writer takes merged regions, column
 * widths, row heights and cell styles from the inherited maps keyed by getPage(), and applies them
 * in that order. Each I/O failure is logged and rethrown as OfficeException carrying the file
 * path.
 */
package obnotor.file.office;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.file.FileException;
import obnotor.file.FileOperator;

/**
 * Excel文件讀寫操作
 *
 */
public class XlsOperator extends OfficeFileOperator {

	/**
	 * The no-argument and name-based constructors are protected, so outside this package and its
	 * subclasses only the File constructor can be used.
	 */
	protected XlsOperator() {
	}

	protected XlsOperator(String fileName) {
		super(fileName);
	}

	public XlsOperator(File OfficeFile) {
		super(OfficeFile);
	}

	/**
	 * Reads every row of sheet page into one Object array per row, so list index equals sheet row
	 * index, and closes the input stream after the last row.
	 */
	@Override
	public List<Object[]> readIntoList() throws OfficeException {

		FileInputStream fis = null;
		POIFSFileSystem fss = null;
		Workbook wb = null;
		List<Object[]> list = new ArrayList<>();

		try {
			fis = new FileInputStream(currentFile); // 建立输入对象
			// The stream goes through POIFSFileSystem before HSSFWorkbook, so content POI cannot
			// parse as a workbook surfaces as an IOException and is reported as a
			// document-creation failure, not as a missing file.
			fss = new POIFSFileSystem(fis);
			wb = new HSSFWorkbook(fss); // 获取Excel工作簿
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件",
					currentFile.getAbsolutePath()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗",
					currentFile.getAbsolutePath()), ex);
		}

		// POI throws when page is at or beyond the sheet count, and that exception is not wrapped
		// in OfficeException.
		Sheet sheet = wb.getSheetAt(page);
		// This is the last row index, not a count, so the loop below runs to it inclusively: rows
		// 0 to 4 give a value of 4 and five list entries.
		int numberOfRows = sheet.getLastRowNum();
		// A sheet with no rows gives an empty list.
		if (sheet.getPhysicalNumberOfRows() == 0)
			return list;

		// 循環讀取每一行
		for (int rowIndex = 0; rowIndex <= numberOfRows; rowIndex++) {

			Row row = sheet.getRow(rowIndex);

			if (row != null) {

				// POI returns -1 for a row with no cells, which would make the array size
				// negative, so it is raised to 0 and gives an empty array.
				int numberOfCells = Math.max(row.getLastCellNum(), 0); // 當前行的cell個數
				Object[] result = new Object[numberOfCells]; // 當前行的內容

				// 循環讀取cell
				for (int cellIndex = 0; cellIndex < numberOfCells; cellIndex++) {
					Cell cell = row.getCell(cellIndex);
					// getLastCellNum is one past the last used column, so gaps inside the row
					// reach getValueFromExcelCell as null cells and each value keeps its column
					// position.
					result[cellIndex] = getValueFromExcelCell(cell);
				}

				list.add(result);

			} else {
				// Rows that were never created still take an entry, so a gap at row 3 keeps row
				// 4's data at list index 4.
				list.add(VALUE_OF_EMPTY_EXCEL_ROW);
			}
		}

		try {
			// 關閉輸入流
			fis.close();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗",
					currentFile.getAbsolutePath()), ex);
		}

		return list;
	}

	/**
	 * Replaces currentFile with a new workbook holding one sheet built from list, one row per
	 * array and one cell per element, then returns currentFile.
	 */
	@Override
	public File writeFromList(List<Object[]> list) throws OfficeException {

		FileOutputStream fos = null;

		// Each layout setting is looked up for the current page; a missing entry is null and its
		// step below is skipped.
		List<CellRangeAddress> cellRangeAddressOfExcel = cellRangeAddressOfExcelMap
				.get(getPage());
		List<Integer> columnWidthOfExcel = columnWidthOfExcelMap.get(getPage());
		List<Short> rowHeightOfExcel = rowHeightOfExcelMap.get(getPage());
		ExcelCellStyle excelCellStyle = excelCellStyleMap.get(getPage());

		try {
			// The stream is opened before the workbook is built, and opening it already empties an
			// existing file.
			fos = new FileOutputStream(currentFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件",
					currentFile.getAbsolutePath()), ex);
		}

		// 對一個Excel文件創建一個工作表
		Workbook wb = new HSSFWorkbook();
		// Without a title POI picks the default sheet name.
		Sheet sheet = getTitle() == null ? wb.createSheet() : wb
				.createSheet(getTitle());

		// 合併單元格
		if (cellRangeAddressOfExcel != null) {
			for (int i = 0; i < cellRangeAddressOfExcel.size(); i++) {

				CellRangeAddress cellRangeAddress = cellRangeAddressOfExcel
						.get(i);
				if (cellRangeAddress != null) {
					// Regions are added as given, so their row numbers are absolute sheet rows,
					// which here match the list positions since writing starts at row 0.
					sheet.addMergedRegion(cellRangeAddress);
				}

			}
		}

		// 設置列寬
		if (columnWidthOfExcel != null) {
			// List index is the column index and the value is POI's width unit of 1/256 of a
			// character; null entries leave that column at its default width.
			for (int i = 0; i < columnWidthOfExcel.size(); i++) {
				if (columnWidthOfExcel.get(i) != null)
					sheet.setColumnWidth(i, columnWidthOfExcel.get(i));
			}
		}

		int currentRow = 0;
		for (Object[] rowData : list) {

			// 建立新行
			Row row = sheet.createRow(currentRow);
			// Heights apply only to rows inside the height list, in POI's unit of 1/20 point; rows
			// beyond it or with a null entry keep the default height.
			if (rowHeightOfExcel != null && currentRow < rowHeightOfExcel.size()) {
				if (rowHeightOfExcel.get(currentRow) != null)
					row.setHeight(rowHeightOfExcel.get(currentRow));
			}

			int currentCell = 0;
			// Every element, null included, gets a cell, so arrays of different lengths give rows
			// of different widths.
			for (Object cellData : rowData) {

				// 對行創建單元格
				Cell cell = row.createCell(currentCell);

				// 按"行.列"查找單元格樣式
				if (excelCellStyle != null) {

					// The style map is built again from wb for every cell, and a cell gets a style
					// only when its key is found.
					Map<Float, CellStyle> cellStyleOfExcelMap = excelCellStyle
							.createCellStyle(wb);
					if (cellStyleOfExcelMap != null
							&& !cellStyleOfExcelMap.isEmpty()) {

						// The key is row and column joined by a dot and parsed as a Float, so row
						// 2, column 5 looks up 2.5f.
						Float currentCellStyleKey = Float.valueOf(currentRow
								+ "." + currentCell);

						CellStyle cellStyle = cellStyleOfExcelMap
								.get(currentCellStyleKey);
						if (cellStyle != null)
							cell.setCellStyle(cellStyle);
					}
				}

				// 寫入單元格內容
				setValueIntoExcelCell(cell, cellData);

				// 下一個單元格
				currentCell++;
			}

			currentRow++;
		}

		try {
			// The whole workbook is written in one call only after every row is built, so the file
			// gets no content until all rows are in memory.
			wb.write(fos);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗",
					currentFile.getAbsolutePath()), ex);
		}

		try {
			// 關閉輸出流
			fos.close();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗",
					currentFile.getAbsolutePath()), ex);
		}

		return currentFile;
	}

	/**
	 * Adds list as new rows after the last row of sheet page in the existing file and rewrites the
	 * whole workbook to the same path.
	 */
	@Override
	public File appendFromList(List<Object[]> list) throws OfficeException {

		// A missing path, or one that is a directory, falls back to writeFromList, which creates a
		// new one-sheet file.
		if (!currentFile.exists() || !currentFile.isFile())
			return this.writeFromList(list);

		FileInputStream fis = null;
		POIFSFileSystem fss = null;
		Workbook wb = null;

		List<CellRangeAddress> cellRangeAddressOfExcel = cellRangeAddressOfExcelMap
				.get(getPage());
		List<Integer> columnWidthOfExcel = columnWidthOfExcelMap.get(getPage());
		List<Short> rowHeightOfExcel = rowHeightOfExcelMap.get(getPage());
		ExcelCellStyle excelCellStyle = excelCellStyleMap.get(getPage());

		// The whole workbook is read into memory here, which must happen before the output stream
		// on the same file is opened further down.
		try {

			// 獲取讀取流對象
			fis = new FileInputStream(currentFile);

			// 實例化一個POIFSFileSystem對象
			fss = new POIFSFileSystem(fis);

			// 實例化一個HSSFWorkbook對象
			wb = new HSSFWorkbook(fss);

		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件",
					currentFile.getAbsolutePath()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗",
					currentFile.getAbsolutePath()), ex);
		}

		Sheet sheet = null;
		int currentRow = 0;
		// POI adds a new sheet after the existing ones, so it takes the next free index, and
		// appending then starts at row 0.
		if (page >= wb.getNumberOfSheets()) {
			sheet = getTitle() == null ? wb.createSheet() : wb
					.createSheet(getTitle());
			currentRow = 0;
		} else {
			sheet = wb.getSheetAt(page);
			int lastRowNum = sheet.getLastRowNum();
			// Appending starts one past the last existing row. For example, a last row index of 4
			// gives a start of 5. A sheet with no rows starts at row 0.
			currentRow = sheet.getPhysicalNumberOfRows() == 0 ? 0 : lastRowNum + 1;
		}

		// 合併單元格，行號按追加位置偏移
		if (cellRangeAddressOfExcel != null) {
			for (int i = 0; i < cellRangeAddressOfExcel.size(); i++) {

				CellRangeAddress cra = cellRangeAddressOfExcel.get(i);
				if (cra != null) {
					// Regions are given relative to the appended block and shifted by the start
					// row: rows 0 to 1 with a start of 5 merge sheet rows 5 to 6, and columns stay
					// unchanged.
					CellRangeAddress cellRangeAddress = new CellRangeAddress(
							cra.getFirstRow() + currentRow,
							cra.getLastRow() + currentRow, cra.getFirstColumn(),
							cra.getLastColumn());
					sheet.addMergedRegion(cellRangeAddress);
				}

			}
		}

		// 設置列寬
		if (columnWidthOfExcel != null) {
			for (int i = 0; i < columnWidthOfExcel.size(); i++) {
				if (columnWidthOfExcel.get(i) != null)
					sheet.setColumnWidth(i, columnWidthOfExcel.get(i));
			}
		}

		int currentRowAppendIndex = 0;
		for (Object[] rowData : list) {

			// 建立新行
			Row row = sheet.createRow(currentRow);

			// Heights are indexed by position within the appended data, not by sheet row, so the
			// first appended row uses entry 0 wherever it lands.
			if (rowHeightOfExcel != null
					&& currentRowAppendIndex < rowHeightOfExcel.size()) {
				if (rowHeightOfExcel.get(currentRowAppendIndex) != null)
					row.setHeight(rowHeightOfExcel.get(currentRowAppendIndex));
			}

			int currentCell = 0;
			for (Object cellData : rowData) {

				// 對行創建單元格
				Cell cell = row.createCell(currentCell);

				// 按"追加行.列"查找單元格樣式
				if (excelCellStyle != null) {

					Map<Float, CellStyle> cellStyleOfExcelMap = excelCellStyle
							.createCellStyle(wb);
					if (cellStyleOfExcelMap != null
							&& !cellStyleOfExcelMap.isEmpty()) {

						// Styles are also keyed by append position: the third appended row, column
						// 1, looks up 2.1f even if it sits at sheet row 7.
						Float currentCellStyleKey = Float
								.valueOf(currentRowAppendIndex + "."
										+ currentCell);

						CellStyle cellStyle = cellStyleOfExcelMap
								.get(currentCellStyleKey);
						if (cellStyle != null)
							cell.setCellStyle(cellStyle);
					}
				}

				// 寫入單元格內容
				setValueIntoExcelCell(cell, cellData);

				// 下一個單元格
				currentCell++;
			}

			currentRow++;
			currentRowAppendIndex++;
		}

		FileOutputStream fos = null;

		try {
			// Opening the output only now keeps the old file readable until the workbook, old rows
			// plus new ones, is complete in memory.
			fos = new FileOutputStream(currentFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件",
					currentFile.getAbsolutePath()), ex);
		}

		try {
			wb.write(fos);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗",
					currentFile.getAbsolutePath()), ex);
		}

		// The input stream stays open until after the write and is closed together with the output
		// stream.
		try {
			// 關閉輸入流
			fis.close();

			// 關閉輸出流
			fos.close();

		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗",
					currentFile.getAbsolutePath()), ex);
		}

		return currentFile;
	}

	/**
	 * Same as writeFromList, but rows come from content split on newlines and cells from each line
	 * split on tabs; every cell receives a String.
	 */
	@Override
	public File writeFromString(String content) throws OfficeException {

		FileOutputStream fos = null;

		List<CellRangeAddress> cellRangeAddressOfExcel = cellRangeAddressOfExcelMap
				.get(getPage());
		List<Integer> columnWidthOfExcel = columnWidthOfExcelMap.get(getPage());
		List<Short> rowHeightOfExcel = rowHeightOfExcelMap.get(getPage());
		ExcelCellStyle excelCellStyle = excelCellStyleMap.get(getPage());

		try {
			fos = new FileOutputStream(currentFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件",
					currentFile.getAbsolutePath()), ex);
		}

		// 對一個Excel文件創建一個工作表
		Workbook wb = new HSSFWorkbook();
		Sheet sheet = getTitle() == null ? wb.createSheet() : wb
				.createSheet(getTitle());

		// 合併單元格
		if (cellRangeAddressOfExcel != null) {
			for (int i = 0; i < cellRangeAddressOfExcel.size(); i++) {

				CellRangeAddress cellRangeAddress = cellRangeAddressOfExcel
						.get(i);
				if (cellRangeAddress != null) {
					sheet.addMergedRegion(cellRangeAddress);
				}

			}
		}

		// 設置列寬
		if (columnWidthOfExcel != null) {
			for (int i = 0; i < columnWidthOfExcel.size(); i++) {
				if (columnWidthOfExcel.get(i) != null)
					sheet.setColumnWidth(i, columnWidthOfExcel.get(i));
			}
		}

		int currentRow = 0;
		// 統一處理掉回車符號,只處理換行符
		String[] rowsData = content.replace("\r", "").split("\n");
		// String.split drops trailing empty parts, so "a\n\n" gives one row, while empty content
		// gives one row holding a single empty cell.
		for (String rowData : rowsData) {

			// 建立新行
			Row row = sheet.createRow(currentRow);
			if (rowHeightOfExcel != null && currentRow < rowHeightOfExcel.size()) {
				if (rowHeightOfExcel.get(currentRow) != null)
					row.setHeight(rowHeightOfExcel.get(currentRow));
			}

			int currentCell = 0;
			// Leading and inner empty fields stay, so "\tb" fills column 0 with an empty string
			// and column 1 with "b", but trailing tabs add no cells.
			String[] cellsData = rowData.split("\t");
			for (String cellData : cellsData) {

				// 對行創建單元格
				Cell cell = row.createCell(currentCell);

				// 按"行.列"查找單元格樣式
				if (excelCellStyle != null) {

					Map<Float, CellStyle> cellStyleOfExcelMap = excelCellStyle
							.createCellStyle(wb);
					if (cellStyleOfExcelMap != null
							&& !cellStyleOfExcelMap.isEmpty()) {

						Float currentCellStyleKey = Float.valueOf(currentRow
								+ "." + currentCell);

						CellStyle cellStyle = cellStyleOfExcelMap
								.get(currentCellStyleKey);
						if (cellStyle != null)
							cell.setCellStyle(cellStyle);
					}
				}

				// 寫入單元格內容
				setValueIntoExcelCell(cell, cellData);

				// 下一個單元格
				currentCell++;
			}

			currentRow++;

		}

		try {
			wb.write(fos);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗",
					currentFile.getAbsolutePath()), ex);
		}

		try {
			// 關閉輸出流
			fos.close();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗",
					currentFile.getAbsolutePath()), ex);
		}

		return currentFile;
	}

	/**
	 * String version of appendFromList: content is split like writeFromString and written after
	 * the last row of sheet page, or written fresh when the file is missing.
	 */
	@Override
	public File appendFromString(String content) throws OfficeException {

		if (!currentFile.exists() || !currentFile.isFile())
			return this.writeFromString(content);

		FileInputStream fis = null;
		HSSFWorkbook wb = null;
		POIFSFileSystem fss = null;

		List<CellRangeAddress> cellRangeAddressOfExcel = cellRangeAddressOfExcelMap
				.get(getPage());
		List<Integer> columnWidthOfExcel = columnWidthOfExcelMap.get(getPage());
		List<Short> rowHeightOfExcel = rowHeightOfExcelMap.get(getPage());
		ExcelCellStyle excelCellStyle = excelCellStyleMap.get(getPage());

		try {

			// Opening and parsing are caught separately, so a missing file and an unreadable
			// workbook give different messages.
			fis = new FileInputStream(currentFile);

		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件",
					currentFile.getAbsolutePath()), ex);
		}

		try {

			fss = new POIFSFileSystem(fis);
			wb = new HSSFWorkbook(fss);

		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗",
					currentFile.getAbsolutePath()), ex);
		}

		Sheet sheet = null;
		int currentRow = 0;
		// Sheet choice and start row follow the same rules as appendFromList.
		if (page >= wb.getNumberOfSheets()) {
			sheet = getTitle() == null ? wb.createSheet() : wb
					.createSheet(getTitle());
			currentRow = 0;
		} else {
			sheet = wb.getSheetAt(page);
			int lastRowNum = sheet.getLastRowNum();
			// Same start rule as appendFromList. A last row index of 4 gives a start of 5, and a
			// sheet with no rows a start of 0.
			currentRow = sheet.getPhysicalNumberOfRows() == 0 ? 0 : lastRowNum + 1;

		}

		// 合併單元格，行號按追加位置偏移
		if (cellRangeAddressOfExcel != null) {
			for (int i = 0; i < cellRangeAddressOfExcel.size(); i++) {

				CellRangeAddress cra = cellRangeAddressOfExcel.get(i);
				if (cra != null) {
					CellRangeAddress cellRangeAddress = new CellRangeAddress(
							cra.getFirstRow() + currentRow,
							cra.getLastRow() + currentRow, cra.getFirstColumn(),
							cra.getLastColumn());
					sheet.addMergedRegion(cellRangeAddress);
				}

			}
		}

		// 設置列寬
		if (columnWidthOfExcel != null) {
			for (int i = 0; i < columnWidthOfExcel.size(); i++) {
				if (columnWidthOfExcel.get(i) != null)
					sheet.setColumnWidth(i, columnWidthOfExcel.get(i));
			}
		}

		// Counts lines of content from 0 and keys row heights, styles and nothing else, while
		// currentRow tracks the real sheet row.
		int currentRowAppendIndex = 0;
		// 統一處理掉回車符號,只處理換行符
		String[] rowsData = content.replace("\r", "").split("\n");
		for (String rowData : rowsData) {

			// 建立新行
			Row row = sheet.createRow(currentRow);
			if (rowHeightOfExcel != null
					&& currentRowAppendIndex < rowHeightOfExcel.size()) {
				if (rowHeightOfExcel.get(currentRowAppendIndex) != null)
					row.setHeight(rowHeightOfExcel.get(currentRowAppendIndex));
			}

			int currentCell = 0;
			String[] cellsData = rowData.split("\t");
			for (String cellData : cellsData) {

				// 對行創建單元格
				Cell cell = row.createCell(currentCell);

				// 按"追加行.列"查找單元格樣式
				if (excelCellStyle != null) {

					Map<Float, CellStyle> cellStyleOfExcelMap = excelCellStyle
							.createCellStyle(wb);
					if (cellStyleOfExcelMap != null
							&& !cellStyleOfExcelMap.isEmpty()) {

						// Keyed by append position and column, so the first appended line, column
						// 3, looks up 0.3f.
						Float currentCellStyleKey = Float
								.valueOf(currentRowAppendIndex + "."
										+ currentCell);

						CellStyle cellStyle = cellStyleOfExcelMap
								.get(currentCellStyleKey);
						if (cellStyle != null)
							cell.setCellStyle(cellStyle);
					}
				}

				// 寫入單元格內容
				setValueIntoExcelCell(cell, cellData);

				// 下一個單元格
				currentCell++;
			}

			currentRow++;
			currentRowAppendIndex++;

		}

		FileOutputStream fos = null;

		try {
			// As in appendFromList, the file is reopened for writing only after the full workbook
			// is in memory.
			fos = new FileOutputStream(currentFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件",
					currentFile.getAbsolutePath()), ex);
		}

		try {
			wb.write(fos);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗",
					currentFile.getAbsolutePath()), ex);
		}

		try {
			// 關閉輸入流
			fis.close();

			// 關閉輸出流
			fos.close();

		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗",
					currentFile.getAbsolutePath()), ex);
		}

		return currentFile;
	}

	/**
	 * Renders sheet page as text, rows joined by "\n" and cells by "\t", so for a sheet like
	 * writeFromString's input the layout matches.
	 */
	@Override
	public String readIntoString() throws OfficeException {

		FileInputStream fis = null;
		POIFSFileSystem fss = null;
		Workbook wb = null;

		try {
			fis = new FileInputStream(currentFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件",
					currentFile.getAbsolutePath()), ex);
		}

		try {

			// 獲取相應文件
			fss = new POIFSFileSystem(fis);

			// 將Excel文檔封裝成一為Workbook對象
			wb = new HSSFWorkbook(fss);

		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗",
					currentFile.getAbsolutePath()), ex);
		}

		Sheet sheet = wb.getSheetAt(page);
		StringBuilder contentBuilder = new StringBuilder();

		// 循環讀取每一行
		int rowCount = sheet.getLastRowNum();
		// A sheet with no rows gives an empty string.
		if (sheet.getPhysicalNumberOfRows() == 0)
			return "";

		// The newline is added before checking the row, so a missing row still becomes an empty
		// line: rows [A, B], none, [C] give "A\tB\n\nC".
		for (int rowIndex = 0; rowIndex <= rowCount; rowIndex++) {

			if (rowIndex > 0)
				contentBuilder.append("\n");

			Row row = sheet.getRow(rowIndex);

			if (row != null) {

				// 循環讀取cell
				int cellCount = row.getLastCellNum(); // 獲取當前行的cell個數
				// A row with no cells reports -1, so this loop is skipped and the line stays
				// empty.
				for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {

					if (cellIndex > 0)
						contentBuilder.append("\t");

					Cell cell = row.getCell(cellIndex);
					// StringBuilder.append(Object) writes "null" for a gap inside a row and
					// otherwise uses the cell's toString text, not getValueFromExcelCell.
					contentBuilder.append(cell);
				}

			}
		}

		try {
			// 關閉輸入流
			fis.close();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗",
					currentFile.getAbsolutePath()), ex);
		}

		return contentBuilder.toString();
	}

	/**
	 * Writes sheet page as an HTML table to a file beside currentFile and returns that file; rows
	 * and cells keep their sheet positions.
	 */
	@Override
	public File outputIntoHtmlFile() throws OfficeException {

		FileInputStream fis = null;
		POIFSFileSystem fss = null;
		Workbook wb = null;

		try {
			fis = new FileInputStream(currentFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件",
					currentFile.getAbsolutePath()), ex);
		}

		try {

			// 獲取相應文件
			fss = new POIFSFileSystem(fis);

			// 將Excel文檔封裝成一為Workbook對象
			wb = new HSSFWorkbook(fss);

		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗",
					currentFile.getAbsolutePath()), ex);
		}

		Sheet sheet = wb.getSheetAt(page);

		int numberOfRows = sheet.getLastRowNum(); // 獲取當前Sheet的最後行號
		StringBuilder builder = new StringBuilder();
		builder.append("<html>\r\n\t<head>\r\n\t<title>");
		// Sheet names and cell text are escaped, so characters such as < or & cannot break the
		// markup.
		builder.append(escapeHtml(sheet.getSheetName()));
		builder.append("</title>");
		builder.append("\r\n\t\t<meta http-equiv=\"Content-Type\" content=\"text/html;charset=");
		// The declared charset is the same encoding used to write the file below, so the bytes and
		// the meta tag agree.
		builder.append(UtilCharacter.getCurrentEncoding().toLowerCase());
		builder.append("\" />");
		builder.append("\r\n\t</head>");
		builder.append("\r\n\t<body>");
		builder.append("\r\n\t\t\t<table border=\"1\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");

		// 首個有單元格的行的cell個數，用於填充空行
		int cellCountInRow = 0;

		// 循環讀取每一行
		for (int rowIndex = 0; rowIndex <= numberOfRows; rowIndex++) {

			Row row = sheet.getRow(rowIndex);
			// A missing row, or one with no cells, leaves "<tr>" followed directly by the closing
			// tag, which the fill step after the loop looks for.
			builder.append("\r\n\t\t\t\t<tr>");

			if (row != null) {

				int numberOfCells = row.getLastCellNum(); // 當前行的cell個數

				// 设置默认行长
				if (numberOfCells > 0 && cellCountInRow == 0)
					cellCountInRow = numberOfCells;

				// 循環讀取cell
				for (int cellIndex = 0; cellIndex < numberOfCells; cellIndex++) {

					builder.append("\r\n\t\t\t\t\t<td height=\"25px\">");

					Cell cell = row.getCell(cellIndex);
					Object valueObj = getValueFromExcelCell(cell);
					// A null value becomes &nbsp; so the empty cell still shows its border.
					builder.append(valueObj == null ? "&nbsp;" : escapeHtml(String.valueOf(valueObj)));

					builder.append("</td>");
				}
			}

			builder.append("\r\n\t\t\t\t</tr>");
		}

		try {
			// 關閉輸入流
			fis.close();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗",
					currentFile.getAbsolutePath()), ex);
		}

		builder.append("\r\n\t\t\t</table>");
		builder.append("\r\n\t</body>");
		builder.append("\r\n</html>");

		// 給無內容的行填充空單元格
		StringBuilder cellsInEmptyRow = new StringBuilder();
		// With no row holding cells, empty rows stay empty, since there is no width to copy.
		if (cellCountInRow > 0) {
			for (int i = 0; i < cellCountInRow; i++)
				cellsInEmptyRow.append("\r\n\t\t\t\t\t<td height=\"25px\">&nbsp;</td>");

			// <tr></tr> 無內容的Excel行
			String emptyRow = "<tr>\r\n\t\t\t\t</tr>";
			// Each insert puts cells between "<tr>" and its closing tag, so that occurrence no
			// longer matches and the loop ends once every empty row is filled.
			while (builder.indexOf(emptyRow) >= 0)
				builder.insert(builder.indexOf(emptyRow) + "<tr>".length(),
						cellsInEmptyRow);
		}

		// The HTML path comes from changeFileNameExt applied to currentFile, and an existing file
		// there is passed to FileOperator.write.
		String htmlFileName = changeFileNameExt(currentFile, ".html");

		try {
			FileOperator.write(builder.toString(), htmlFileName,
					UtilCharacter.getCurrentEncoding());
			return new File(htmlFileName);
		} catch (FileException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖將文檔內容寫入網頁文件失敗",
					htmlFileName), ex);
		}
	}

	/**
	 * Escapes the five HTML-special characters in one pass, so "a<b & 'c'" becomes "a&lt;b &amp;
	 * &#39;c&#39;", and null becomes an empty string.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Loads the workbook only to read its summary and document-summary properties, then passes
	 * both to setSummaryInformation and returns its result.
	 */
	@Override
	public SummaryInformation getSummaryInformation() throws OfficeException {

		FileInputStream in = null;
		HSSFWorkbook workbook;

		try {
			in = new FileInputStream(currentFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件",
					currentFile.getAbsolutePath()), ex);
		}

		try {
			// Unlike the other readers, the workbook is built straight from the stream, which is
			// closed right after, before any property is read.
			workbook = new HSSFWorkbook(in);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗",
					currentFile.getAbsolutePath()), ex);
		}

		try {
			// 關閉輸入流
			in.close();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗",
					currentFile.getAbsolutePath()), ex);
		}

		// A workbook written by this class has no summary streams, so empty ones are created.
		workbook.createInformationProperties();
		DocumentSummaryInformation docInfo = workbook
				.getDocumentSummaryInformation();
		// The simple name SummaryInformation here is this project's return type, so POI's class of
		// the same name is written out in full.
		org.apache.poi.hpsf.SummaryInformation sumInfo = workbook
				.getSummaryInformation();

		return setSummaryInformation(docInfo, sumInfo);
	}
}
