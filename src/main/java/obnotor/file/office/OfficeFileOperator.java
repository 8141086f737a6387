/*
 * Provides the shared base for document operators: subclasses supply reading, writing and summary
 * extraction, while this class builds appending, list conversion and export to text, HTML, PDF,
 * Word and Excel on top of those. Content travels as one string in which rows are separated by
 * newline and cells by tab, so the list-based methods convert through getStringFromList and
 * getListFromString. A loadFile call, or a constructor taking a file, must set currentFile before
 * any read, write or export. Title and Excel layout settings are kept in maps keyed by the current
 * page, so setPage must come before the matching setter. Each export gets a second operator from
 * OperatorFactory by the new extension and hands it the whole content.
 */
package obnotor.file.office;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.POIXMLProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.util.CellRangeAddress;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.CharacterConvertor;
import obnotor.character.UtilCharacter;
import obnotor.file.FileException;
import obnotor.file.FileOperator;
import obnotor.lang.ObnotorDate;

public abstract class OfficeFileOperator extends Obnotor {

    /**
     * Leaves currentFile null, so loadFile or setCurrentFile must be called before any method that
     * reads, writes or exports.
     */
    public OfficeFileOperator() {
    }

    /** 此建構子會自動呼叫類別 {@link #loadFile(java.lang.String) } 方法。 */
    public OfficeFileOperator(String fileName) {
        this.loadFile(fileName);
    }

    /** 此建構子會自動呼叫類別 {@link #loadFile(java.io.File) } 方法。 */
    public OfficeFileOperator(File OfficeFile) {
        this.loadFile(OfficeFile);
    }
    /**
     * 儲存目前的檔案。
     */
    protected File currentFile;

    public File getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(File currentFile) {
        this.currentFile = currentFile;
    }

    public void setCurrentFile(String currentFileName) {
        this.currentFile = new File(currentFileName);
    }
    /**
     * 各頁碼或工作表對應的標題。
     */
    protected Map<Integer, String> titleMap = new HashMap<Integer, String>();
    /**
     * 指向檔案工作表或頁碼的索引。
     */
    protected int page = 0;
    /** 回傳目前頁碼上的標題屬性。 */
    public String getTitle() {
        // Looks up the current page only; if setPage moved to another page after setTitle, the
        // earlier title is not found and null is returned.
        return this.titleMap.get(page);
    }
    /**
     * 設定目前頁碼上的標題屬性。
     */
    public void setTitle(String title) {
        // Replaces any title already stored for the same page, while titles kept for other pages
        // stay untouched.
        this.titleMap.put(page, title);
    }
    /** 回傳目前所指定的頁碼或工作表索引。預設為0。 */
    public int getPage() {
        return this.page;
    }
    /** 設定並指定至檔案的某一頁碼或工作表。 */
    public void setPage(int page) {
        // No range check is made, so any int, negatives included, becomes a key for the per-page
        // maps.
        this.page = page;
    }
    /**
     * 將輸入的檔案名輸入至類別中的參數{@link #currentFile}中，作為一個中繼效果以利
     * 進行內容的操作，請由此呼叫方法開始操作欲操作的檔案。
     */
    public void loadFile(String fileName) {
        this.currentFile = new File(fileName);
    }

    public void loadFile(File officeFile) {
        this.currentFile = officeFile;
    }

    /**
     * 直接以參數 {@code 承接從另外類別所取得的內容} 直接轉換為字串作為寫入內容，然而資料格式請
     * 依照 {@link #getStringFromList(java.util.List) } 方法所定義的格式補述進列表。
     */
    public File writeFromList(List<Object[]> list) throws OfficeException {
        // Rows are serialised to tab and newline text first, so each cell is written as its
        // toString form and a null cell becomes the text null.
        return this.writeFromString(getStringFromList(list));
    }

    /**
     * 將檔案內容寫至檔案。如果已有相關檔案則會被覆蓋，若是多次執行時請用 {@link #appendFromString(java.lang.String) }
     * 方法取代之。
     * @return 內容已寫入的檔案
     */
    public abstract File writeFromString(String content) throws OfficeException;

    /**
     * 將檔案內容作為字串回傳。
     */
    public abstract String readIntoString() throws OfficeException;

    /**
     * 取得檔案內容並轉換為 {@link java.util.List }，
     * 其中每一個陣列對應檔案的每一行，陣列元素為以 Tab 分隔的各欄內容。
     */
    public List<Object[]> readIntoList() throws OfficeException {
        // Because data passes through text, every cell comes back as a String and trailing empty
        // cells are dropped by split; e.g. a row written as {"a", 1, ""} reads back as {"a", "1"}
        // when readIntoString returns the text as written.
        return getListFromString(this.readIntoString());
    }

    /**
     * 從字串所取得的內容直接新增至指定副檔名的檔案中。此方法會把輸入的字串作為新的一行來對待。
     * 如果輸入的內容為 {@link java.util.List}，請使用 {@link #appendFromList(java.util.List) }，
     * 然而兩個方法的用法一樣都會作為新的一行來對待。
     */
    public File appendFromString(String content) throws OfficeException {
        // Appending reads the whole existing content and rewrites the file with it, a newline and
        // the new text; a missing path or a directory falls through to a plain write.
        if (this.currentFile.exists() && this.currentFile.isFile()) {
            String oldContent = this.readIntoString();
            return this.writeFromString(oldContent.concat("\n").concat(content));
        }
        else {
            return this.writeFromString(content);
        }
    }

    /**
     * 直接以參數 {@code 承接從另外類別所取得的內容} 直接轉換為字串作為寫入內容，然而資料格式請
     * 依照 {@link #getStringFromList(java.util.List) } 方法所定義的格式補述進列表。
     */
    public File appendFromList(List<Object[]> list) throws OfficeException {
        if (this.currentFile.exists() && this.currentFile.isFile()) {
            // appendFromString repeats the same existence check, which still holds here, so the
            // newline join is applied.
            return this.appendFromString(getStringFromList(list));
        }
        else {
            return this.writeFromList(list);
        }
    }

    /**
     * 將檔案內容輸出為同名的文字檔案(.txt)。
     * 換行符號一律採用Windows系統的換行符號(\r\n)。
     */
    public File outputIntoTextFile() throws OfficeException {
        // e.g. /data/report.xls becomes /data/report.txt; a name with no dot makes
        // changeFileNameExt throw before anything is read.
        String txtFileName = changeFileNameExt(this.currentFile, ".txt");
        try {
            // Only this text file gets CRLF line breaks; the string from readIntoString and the
            // other exports keep plain newlines.
            FileOperator.write(this.readIntoString().replace("\n", "\r\n"), txtFileName);
            return new File(txtFileName);
        }
        catch (FileException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            // The target path is included in the message so the caller can tell which output
            // failed.
            throw new OfficeException(ObnotorException.detailMessage("試圖將文檔內容寫入記事本文件失敗", txtFileName), ex);
        }
    }

    /**
     * 將檔案內容輸出為同名的網頁檔案(.html)。
     */
    public File outputIntoHtmlFile() throws OfficeException {
        String htmlFileName = changeFileNameExt(this.currentFile, ".html");
        StringBuilder builder = new StringBuilder();
        builder.append("<html>\r\n\t<head>\r\n\t<title>");
        // Falls back to the document file name when no title is stored for the current page.
        builder.append(this.getTitle() == null ? this.currentFile.getName() : this.getTitle());
        builder.append("</title>");
        builder.append("\r\n\t\t<meta http-equiv=\"Content-Type\" content=\"text/html;charset=");
        // The declared charset and the encoding passed to FileOperator.write below both come from
        // getCurrentEncoding, so the page declares the encoding it is actually written in.
        builder.append(UtilCharacter.getCurrentEncoding().toLowerCase());
        builder.append("\" />");
        builder.append("\r\n\t</head>");
        builder.append("\r\n\t<body>");
        builder.append(CharacterConvertor.toHtmlCode(this.readIntoString()));
        builder.append("\r\n\t</body>");
        builder.append("\r\n</html>");
        try {
            FileOperator.write(builder.toString(), htmlFileName, UtilCharacter.getCurrentEncoding());
            return new File(htmlFileName);
        }
        catch (FileException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new OfficeException(ObnotorException.detailMessage("試圖將文檔內容寫入網頁文件失敗", htmlFileName), ex);
        }
    }

    /**
     * 將檔案內容輸出為同名的PDF檔案(.pdf)，並帶入目前頁碼的標題。
     * @return 內容已寫入的PDF檔案
     */
    public File outputIntoPdfFile() throws OfficeException {
        String pdfFile = changeFileNameExt(this.currentFile, ".pdf");
        // The factory picks the operator from the .pdf extension of the derived name, so the new
        // file sits beside the source with the same base name.
        OfficeFileOperator office = OperatorFactory.getOperatorInstance(pdfFile);
        try {
            // The title is copied only when one exists for the current page; the new operator's
            // page stays 0, so it is stored under page 0 there.
            if (this.getTitle() != null) {
                office.setTitle(this.getTitle());
            }
            return office.writeFromString(this.readIntoString());
        }
        catch (FileException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new OfficeException(ObnotorException.detailMessage("試圖將文檔內容寫入PDF文件失敗", pdfFile), ex);
        }
    }

    /**
     * 將檔案內容輸出為同名的WORD2003檔案(.doc)。
     * @return 內容已寫入的WORD檔案
     */
    public File outputIntoDocFile() throws OfficeException {
        String docFile = changeFileNameExt(this.currentFile, ".doc");
        // Unlike the PDF and Excel exports, no title is passed on to the Word target.
        OfficeFileOperator office = OperatorFactory.getOperatorInstance(docFile);
        try {
            return office.writeFromString(this.readIntoString());
        }
        catch (FileException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new OfficeException(ObnotorException.detailMessage("試圖將文檔內容寫入WORD文件失敗", docFile), ex);
        }
    }

    /**
     * 將檔案內容輸出為同名的EXCEL2003檔案(.xls)，並帶入目前頁碼的標題。
     * @return 內容已寫入的EXCEL檔案
     */
    public File outputIntoXlsFile() throws OfficeException {
        String xlsFile = changeFileNameExt(this.currentFile, ".xls");
        OfficeFileOperator office = OperatorFactory.getOperatorInstance(xlsFile);
        try {
            if (this.getTitle() != null) {
                office.setTitle(this.getTitle());
            }
            return office.writeFromString(this.readIntoString());
        }
        catch (FileException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new OfficeException(ObnotorException.detailMessage("試圖將文檔內容寫入EXCEL文件失敗", xlsFile), ex);
        }
    }

    /** 傳入一個 {@code java.io.File} 物件及欲轉置的副檔名(需含最前端的「.」)回傳更改後的檔案路徑名稱，
     * 其 {@link java.io.File} 無須要求檔案存在與否。 */
    protected static String changeFileNameExt(File file, String ext) {
        // The absolute path is used, so the result is absolute even for a relative File, and the
        // cut is at the last dot anywhere in the path; with no dot, lastIndexOf gives -1 and
        // substring throws StringIndexOutOfBoundsException.
        String path = file.getAbsolutePath();
        path = path.substring(0, path.lastIndexOf(".")).concat(ext);
        return path;
    }

    /** 將 {@link java.util.List} 轉換為 {@link java.lang.String} 字串：
     * 列表中每一行的資料陣列，其每一個元素將會以 <b>Tab字元(Ascii=9)</b> 與另一個元素區隔；
     * 而每一行資料將會以 <b>換行符號(Ascii=10)</b> 與另一行區隔。 */
    protected static String getStringFromList(List<Object[]> list) {
        StringBuilder builder = new StringBuilder();
        // The counters put a tab only between cells and a newline only between rows, so nothing
        // trails: {{"a", 1}, {"b"}} yields "a\t1\nb", an empty list gives an empty string and an
        // empty row gives an empty line.
        int rowCount = 0;
        for (Object[] rowData : list) {
            rowCount++;
            int cellCount = 0;
            for (Object cellData : rowData) {
                cellCount++;
                // StringBuilder.append(Object) writes null as the text null and any other object
                // through its toString.
                builder.append(cellData);
                if (cellCount < rowData.length) {
                    builder.append("\t");
                }
            }
            if (rowCount < list.size()) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * 將 {@link java.lang.String} 字串轉換為 {@link java.util.List} ：移除 {@code \r} 後以
     * {@code \n} 分行，每一行字串使用 {@link java.lang.String#split(java.lang.String) }
     * 方法(其 {@code regex} 參數為 {@code \t}) 放入 {@link java.lang.String} 陣列中，
     * 每一個陣列將會被置入 {@link java.util.List}。
     */
    protected static List<Object[]> getListFromString(String content) {
        List<Object[]> list = new ArrayList<Object[]>();
        // Stripping every CR first lets CRLF and LF text split the same way; an empty string still
        // yields one row holding a single empty cell.
        for (String rowData : content.replace("\r", "").split("\n")) {
            // split drops trailing empty strings, so "a\t\t" gives {"a"}, while "\tb" keeps its
            // leading empty cell.
            String[] cellDatas = rowData.split("\t");
            list.add(cellDatas);
        }
        return list;
    }

    /**
     * 取得文件的摘要資訊(如作者、標題、主旨、描述等)，與只取得標題的
     * {@link #getTitle() } 不同，請區別兩者的功用再行使用。
     */
    public abstract SummaryInformation getSummaryInformation() throws OfficeException;

    /**
     * Copies HPSF properties of OLE2 files into one SummaryInformation.
     */
    protected static SummaryInformation setSummaryInformation(DocumentSummaryInformation docInfo, org.apache.poi.hpsf.SummaryInformation sumInfo) {
        // Most fields come from the summary stream, while company, manager, clip count, category,
        // note, paragraph and line counts come from the document summary stream; both arguments
        // are dereferenced, so neither may be null.
        SummaryInformation summaryInformation = new SummaryInformation();
        summaryInformation.setAuthor(sumInfo.getAuthor());
        summaryInformation.setCreateDateTime(sumInfo.getCreateDateTime());
        summaryInformation.setKeywords(sumInfo.getKeywords());
        summaryInformation.setLastAuthor(sumInfo.getLastAuthor());
        summaryInformation.setLastSaveDateTime(sumInfo.getLastSaveDateTime());
        summaryInformation.setLastPrinted(sumInfo.getLastPrinted());
        summaryInformation.setPageCount(sumInfo.getPageCount());
        summaryInformation.setEditTime(sumInfo.getEditTime());
        summaryInformation.setTitle(sumInfo.getTitle());
        summaryInformation.setSubject(sumInfo.getSubject());
        summaryInformation.setComments(sumInfo.getComments());
        summaryInformation.setRevNumber(sumInfo.getRevNumber());
        summaryInformation.setTemplate(sumInfo.getTemplate());
        summaryInformation.setCharCount(sumInfo.getCharCount());
        summaryInformation.setWordCount(sumInfo.getWordCount());
        summaryInformation.setApplicationName(sumInfo.getApplicationName());
        summaryInformation.setCompany(docInfo.getCompany());
        summaryInformation.setManager(docInfo.getManager());
        summaryInformation.setMMClipCount(docInfo.getMMClipCount());
        summaryInformation.setCategory(docInfo.getCategory());
        summaryInformation.setNoteCount(docInfo.getNoteCount());
        summaryInformation.setParCount(docInfo.getParCount());
        summaryInformation.setLineCount(docInfo.getLineCount());
        return summaryInformation;
    }

    protected static SummaryInformation setSummaryInformation(POIXMLProperties.CoreProperties properties) {
        // OOXML core properties fill only eight fields: author comes from creator, comments from
        // description and last save from modified, while counts, company and the rest stay as a
        // new SummaryInformation has them.
        SummaryInformation summaryInformation = new SummaryInformation();
        summaryInformation.setAuthor(properties.getCreator());
        summaryInformation.setCategory(properties.getCategory());
        summaryInformation.setComments(properties.getDescription());
        summaryInformation.setTitle(properties.getTitle());
        summaryInformation.setSubject(properties.getSubject());
        summaryInformation.setCreateDateTime(properties.getCreated());
        summaryInformation.setLastPrinted(properties.getLastPrinted());
        summaryInformation.setLastSaveDateTime(properties.getModified());
        return summaryInformation;
    }
    /**
     * EXCEL文件各工作表的每一個索引將對應其每一欄的寬度。
     */
    protected Map<Integer, List<Integer>> columnWidthOfExcelMap = new HashMap<Integer, List<Integer>>();

    public List<Integer> getColumnWidthOfExcel() {
        // Like the title, each Excel setting is stored per page, so its getter returns null for a
        // page that was never set.
        return this.columnWidthOfExcelMap.get(this.page);
    }

    public void setColumnWidthOfExcel(List<Integer> columnWidthOfExcel) {
        this.columnWidthOfExcelMap.put(this.page, columnWidthOfExcel);
    }
    /**
     * EXCEL文件各工作表的每一個索引將對應其每一列的高度。
     */
    protected Map<Integer, List<Short>> rowHeightOfExcelMap = new HashMap<Integer, List<Short>>();

    public List<Short> getRowHeightOfExcel() {
        return this.rowHeightOfExcelMap.get(this.page);
    }

    public void setRowHeightOfExcel(List<Short> rowHeightOfExcel) {
        this.rowHeightOfExcelMap.put(this.page, rowHeightOfExcel);
    }
    /**
     * EXCEL文件各工作表設定其儲存格的合併範圍，請參閱 {@link #createCellRangeAddress(int, int, int, int)} 方法。
     */
    protected Map<Integer, List<CellRangeAddress>> cellRangeAddressOfExcelMap = new HashMap<Integer, List<CellRangeAddress>>();

    public List<CellRangeAddress> getCellRangeAddressOfExcel() {
        return this.cellRangeAddressOfExcelMap.get(this.page);
    }

    public void setCellRangeAddressOfExcel(List<CellRangeAddress> cellRangeAddressOfExcel) {
        this.cellRangeAddressOfExcelMap.put(this.page, cellRangeAddressOfExcel);
    }
    /**
     * EXCEL文件各工作表的儲存格格式設定。
     */
    protected Map<Integer, ExcelCellStyle> excelCellStyleMap = new HashMap<Integer, ExcelCellStyle>();

    public ExcelCellStyle getExcelCellStyle() {
        return this.excelCellStyleMap.get(this.page);
    }

    public void setExcelCellStyle(ExcelCellStyle excelCellStyle) {
        this.excelCellStyleMap.put(this.page, excelCellStyle);
    }

    /**
     * 建立合併相鄰儲存格所用的範圍，此方法為利用 Java
     * POI 類別 {@code org.apache.poi.ss.util.CellRangeAddress} 所製作的方法。
     * <table>
     *    <tr><td>參數</td><td>說明</td></tr>
     *    <tr><td>{@code firstRow}</td><td>起始列</td></tr>
     *    <tr><td>{@code lastRow}</td><td>終止列</td></tr>
     *    <tr><td>{@code firstColumn}</td><td>起始欄</td></tr>
     *    <tr><td>{@code lastColumn}</td><td>終止欄</td></tr>
     * </table>
     */
    public static CellRangeAddress createCellRangeAddress(int firstRow, int lastRow, int firstColumn, int lastColumn) {
        // Rows and columns are zero-based and both ends are inclusive, as in POI; e.g. (0, 0, 0,
        // 2) spans the first three cells of the first row.
        return new CellRangeAddress(firstRow, lastRow, firstColumn, lastColumn);
    }

    /**
     * 對於 {@link org.apache.poi.ss.usermodel.Sheet#getRow(int) } 回傳值為 {@code null} 時，必需給定的Excel預設行物件值。
     */
    public static Object[] VALUE_OF_EMPTY_EXCEL_ROW = new Object[0];

    /**
     * 取得儲存格的內容，並判斷其類型以供內容的轉換進行。此方法會將其匯入成為物件。
     */
    protected static Object getValueFromExcelCell(Cell cell) {
        // A missing cell returns null, and so does an unknown type code through the default
        // branch.
        if (cell == null) {
            return null;
        }
        Object valueObj;
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC:
                // Numeric cells come back as Double, including cells Excel displays as dates.
                valueObj = cell.getNumericCellValue();
                break;
            case Cell.CELL_TYPE_STRING:
                valueObj = cell.getStringCellValue();
                break;
            case Cell.CELL_TYPE_FORMULA:
                // Formula cells yield the formula text, not its computed result.
                valueObj = cell.getCellFormula();
                break;
            case Cell.CELL_TYPE_BLANK:
                valueObj = "";
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                valueObj = cell.getBooleanCellValue();
                break;
            case Cell.CELL_TYPE_ERROR:
                // Error cells yield the POI error code byte rather than a message.
                valueObj = cell.getErrorCellValue();
                break;
            default:
                valueObj = null;
        }
        return valueObj;
    }

    /**
     * 判斷參數物件的型態進而設定儲存格類型並置入至儲存格。
     */
    protected static void setValueIntoExcelCell(Cell cell, Object valueObj) {
        // A null value turns the cell blank with empty text.
        if (valueObj == null) {
            cell.setCellType(Cell.CELL_TYPE_BLANK);
            cell.setCellValue("");
        }
        else if (valueObj instanceof Number) {
            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
            // Parsing toString widens any Number to double, e.g. Integer 5 becomes 5.0, and a long
            // beyond 2^53 loses precision.
            cell.setCellValue(Double.parseDouble(valueObj.toString()));
        }
        else if (valueObj instanceof Date) {
            // Dates are stored as text, not Excel date numbers; plain Date and Timestamp are
            // formatted through ObnotorDate, while other Date subclasses use their own toString.
            cell.setCellType(Cell.CELL_TYPE_STRING);
            if (valueObj.getClass() == Date.class) {
                ObnotorDate sd = ObnotorDate.parseObnotorDate((Date) valueObj);
                cell.setCellValue(sd.toString());
            }
            else if (valueObj.getClass() == Timestamp.class) {
                ObnotorDate sd = ObnotorDate.parseObnotorDate((Timestamp) valueObj);
                cell.setCellValue(sd.toString());
            }
            else {
                cell.setCellValue(valueObj.toString());
            }
        }
        else if (valueObj instanceof Boolean) {
            cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
            cell.setCellValue(Boolean.parseBoolean(valueObj.toString()));
        }
        else {
            // Any other type, such as a String or Character, is stored as its toString text.
            cell.setCellType(Cell.CELL_TYPE_STRING);
            cell.setCellValue(valueObj.toString());
        }
    }
}
