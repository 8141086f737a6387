package obnotor.file.office;

import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * <p>Title: ExcelCellStyle Interface</p>
 * <p>Description: Excel Cell樣式介面</p>
 *
 */
public interface ExcelCellStyle {
	/**
	 * 返回單元格樣式
	 * 
	 * @param workbook 工作簿
	 * @return 單元格樣式 <數據類型，單元格樣式>
	 */
	public Map<Float, CellStyle> createCellStyle(Workbook workbook);
}
