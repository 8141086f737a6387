/*
 * Lists the seven document formats the factory recognises, each paired with its lowercase
 * extension including the leading dot.
 */
package obnotor.file.office;

public enum OfficeFileType {
    WORD2003(".doc"),
    WORD2007(".docx"),
    EXCEL2003(".xls"),
    EXCEL2007(".xlsx"),
    POWERPOINT2003(".ppt"),
    POWERPOINT2007(".pptx"),
    ADOBEPDF(".pdf");

    private final String fileExt;

    private OfficeFileType(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileExt() {
        return fileExt;
    }
}
