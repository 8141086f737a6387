/*
 * Chooses the concrete OfficeFileOperator for a file by its extension, or for an OfficeFileType
 * with no file, and logs then throws IllegalArgumentException when the format is not one of the
 * seven known ones.
 */
package obnotor.file.office;

import java.io.File;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 透過副檔名來得知實作類別的 {@code public static OfficeFileOperator getOperatorInstance(File officeFile) }
 * 類別工廠。
 */
public class OperatorFactory {
    private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(OperatorFactory.class);

    public static OfficeFileOperator getOperatorInstance(String fileName) {
        return OperatorFactory.getOperatorInstance(new File(fileName));
    }

    public static OfficeFileOperator getOperatorInstance(File officeFile) {
        String fileName = officeFile.getName();
        // Only the last dot of the name counts, so report.backup.xls maps to .xls, and a name with
        // no dot is rejected before substring is reached.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            obnotorLogger.error(ObnotorException.detailMessage("未知的文件類型", fileName));
            throw new IllegalArgumentException(ObnotorException.detailMessage("未知的文件類型", fileName));
        }
        String ext = fileName.substring(dotIndex);
        // Extensions compare case-insensitively, so REPORT.XLS and report.xls get the same
        // operator, which is built with the file already loaded.
        if (ext.equalsIgnoreCase(OfficeFileType.EXCEL2003.getFileExt())) {
            return new XlsOperator(officeFile);
        }
        else if (ext.equalsIgnoreCase(OfficeFileType.WORD2003.getFileExt())) {
            return new DocOperator(officeFile);
        }
        else if (ext.equalsIgnoreCase(OfficeFileType.ADOBEPDF.getFileExt())) {
            return new PdfOperator(officeFile);
        }
        else if (ext.equalsIgnoreCase(OfficeFileType.POWERPOINT2003.getFileExt())) {
            return new PptOperator(officeFile);
        }
        else if (ext.equalsIgnoreCase(OfficeFileType.WORD2007.getFileExt())) {
            return new DocxOperator(officeFile);
        }
        else if (ext.equalsIgnoreCase(OfficeFileType.EXCEL2007.getFileExt())) {
            return new XlsxOperator(officeFile);
        }
        else if (ext.equalsIgnoreCase(OfficeFileType.POWERPOINT2007.getFileExt())) {
            return new PptxOperator(officeFile);
        }
        else {
            obnotorLogger.error(ObnotorException.detailMessage("未知的文件類型", fileName));
            throw new IllegalArgumentException(ObnotorException.detailMessage("未知的文件類型", fileName));
        }
    }

    /**
     * The operator returned has no file loaded, so loadFile must be called before reading or
     * writing with it.
     */
    public static OfficeFileOperator getEmptyOperatorInstance(OfficeFileType officeFileType) {
        switch (officeFileType) {
            case WORD2003:
                return new DocOperator();
            case WORD2007:
                return new DocxOperator();
            case EXCEL2003:
                return new XlsOperator();
            case EXCEL2007:
                return new XlsxOperator();
            case POWERPOINT2003:
                return new PptOperator();
            case POWERPOINT2007:
                return new PptxOperator();
            case ADOBEPDF:
                return new PdfOperator();
            default:
                // Reached only if OfficeFileType gains a constant not listed here; a null argument
                // throws NullPointerException at the switch instead.
                obnotorLogger.error(ObnotorException.detailMessage("未知的文件類型", officeFileType));
                throw new IllegalArgumentException(ObnotorException.detailMessage("未知的文件類型", officeFileType));
        }
    }
}
