/*
 * Models an email message as a mutable bean: a sender, three recipient lists (to, cc and bcc),
 * subject, body, sent and received dates, flags for attachments, reply request and newness, a
 * character encoding and a priority. The no-argument constructor gives the lists, sender, subject,
 * body, dates and priority non-null defaults, so the add methods and toString work at once; the
 * setters replace fields wholesale and may put nulls back. Nested MailAddress pairs an address
 * with an optional display name, and Attachment links a file name to either an input stream or a
 * file on disk. Attachment.save copies its stream into a directory, rejects a target whose
 * canonical path lies outside that directory, and then rebinds the attachment to the written file.
 */
package obnotor.mail;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.file.DirectoryOperator;

/**
 * 信件類別
 */
public class Mail extends Obnotor implements Serializable {
    /**
     * 序列碼
     */
    private static final long serialVersionUID = -5509453790728287276L;
    /**
     * 發信者
     */
    private MailAddress sender;
    /**
     * 收信者清單
     */
    private List<MailAddress> receivers;
    /**
     * 副本收信者清單
     */
    private List<MailAddress> ccs;
    /**
     * 密件副本收信者清單
     */
    private List<MailAddress> bccs;
    /**
     * 信件標題
     */
    private String subject;
    /**
     * 信件內容
     */
    private String content;
    /**
     * 發送日期
     */
    private Date sentDate;
    /**
     * 接收日期
     */
    private Date receivedDate;
    /**
     * 是否包含附件
     */
    private boolean containAttachment;
    /**
     * 附件清單
     */
    private List<Attachment> attachments;
    /**
     * 是否需要讀取回條
     */
    private boolean needReplySign;
    /**
     * 信件是否為新信件
     */
    private boolean isNew;
    /**
     * 信件編碼
     */
    private String characterEncoding;
    /**
     * 信件優先權
     */
    private Priority priority;

    /**
     * 位址指定值列舉
     */
    public static enum AddressType {
        /**
         * 發信者
         */
        SENDER,
        /**
         * 收信者
         */
        RECEIVER,
        /**
         * 副本收信者
         */
        CC,
        /**
         * 密件副本收信者
         */
        BCC
    }

    /**
     * 信件優先權列舉
     */
    public static enum Priority {
        /**
         * 優先權高
         */
        HIGH(1),
        /**
         * 優先權中
         */
        NORMAL(3),
        /**
         * 優先權低
         */
        LOW(5);
        /**
         * 優先權數值
         */
        private final int priorityValue;

        /**
         * 信件優先權列舉建構式
         * @param priorityValue 優先權數值
         */
        private Priority(int priorityValue) {
            // Stores the numeric value: HIGH is 1, NORMAL 3 and LOW 5, so a smaller number means a
            // higher priority.
            this.priorityValue = priorityValue;
        }

        /**
         * 取得優先權數值
         * @return 優先權數值
         */
        int getValue() {
            // Package-private, so only classes in obnotor.mail can read the number behind a
            // priority.
            return priorityValue;
        }
    }

    /**
     * 信件類別建構式
     */
    public Mail() {
        // The lists start empty rather than null, so addAttachment, addReceiver, addCC and addBCC
        // can be called right after construction without a NullPointerException.
        this.attachments = new ArrayList<Attachment>();
        this.sender = new MailAddress();
        this.receivers = new ArrayList<MailAddress>();
        this.ccs = new ArrayList<MailAddress>();
        this.bccs = new ArrayList<MailAddress>();
        // Subject and content start as a single space rather than an empty string; because they
        // are non-null, toString prints a line for each.
        this.subject = " ";
        this.content = " ";
        // The encoding defaults to the shared constant from UtilCharacter, not to a per-message
        // value.
        this.characterEncoding = UtilCharacter.CURRENT_ENCODING;
        this.containAttachment = false;
        this.needReplySign = false;
        this.isNew = false;
        // Priority defaults to NORMAL (value 3), and both dates are set to the construction time,
        // so an untouched mail reports that time as both sent and received.
        this.priority = Priority.NORMAL;
        this.sentDate = new Date();
        this.receivedDate = new Date();
    }

    /**
     * 信件類別建構式
     * @param subject 信件標題
     */
    public Mail(String subject) {
        // Runs the default constructor first, so every other default is in place, then overrides
        // only the subject; a null subject is stored as given, and toString then skips the subject
        // line.
        this();
        this.subject = subject;
    }

    /**
     * 傳回附件清單
     * @return 附件清單
     */
    public List<Attachment> getAttachments() {
        // Returns the stored list itself, so a caller's changes affect this mail directly, and
        // items added that way bypass the file check in addAttachment.
        return attachments;
    }

    /**
     * 設定附件清單
     * @param attachments 附件清單
     */
    public void setAttachments(List<Attachment> attachments) {
        // Replaces the list as given; after a null is passed, addAttachment throws
        // NullPointerException.
        this.attachments = attachments;
    }

    /**
     * 傳回發信者
     * @return 發信者
     */
    public MailAddress getSender() {
        return sender;
    }

    /**
     * 設定發信者
     * @param sender 發信者
     */
    public void setSender(MailAddress sender) {
        this.sender = sender;
    }

    /**
     * 傳回收信者清單
     * @return 收信者清單
     */
    public List<MailAddress> getReceivers() {
        // Returns the live list; toString tolerates a null list, but addReceiver needs a non-null
        // one.
        return receivers;
    }

    /**
     * 設定收信者清單
     * @param receivers 收信者清單
     */
    public void setReceivers(List<MailAddress> receivers) {
        this.receivers = receivers;
    }

    /**
     * 傳回發送日期
     * @return 發送日期
     */
    public Date getSentDate() {
        return sentDate;
    }

    /**
     * 設定發送日期
     * @param sentDate 發送日期
     */
    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    /**
     * 傳回接收日期
     * @return 接收日期
     */
    public Date getReceivedDate() {
        return receivedDate;
    }

    /**
     * 設定接收日期
     * @param receivedDate 接收日期
     */
    public void setReceivedDate(Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    /**
     * 傳回副本收信者清單
     * @return 副本收信者清單
     */
    public List<MailAddress> getCcs() {
        return ccs;
    }

    /**
     * 設定副本收信者清單
     * @param ccs 副本收信者清單
     */
    public void setCcs(List<MailAddress> ccs) {
        this.ccs = ccs;
    }

    /**
     * 傳回密件副本收信者清單
     * @return 密件副本收信者清單
     */
    public List<MailAddress> getBccs() {
        return bccs;
    }

    /**
     * 設定密件副本收信者清單
     * @param bccs 密件副本收信者清單
     */
    public void setBccs(List<MailAddress> bccs) {
        this.bccs = bccs;
    }

    /**
     * 傳回信件標題
     * @return 信件標題
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 設定信件標題
     * @param subject 信件標題
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 傳回信件內文
     * @return 信件內文
     */
    public String getContent() {
        return content;
    }

    /**
     * 設定信件內文
     * @param content 信件內文
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 判斷是否包含附件
     * @return 是否包含附件
     */
    public boolean isContainAttachment() {
        return containAttachment;
    }

    /**
     * 設定是否包含附件
     * @param containAttachment 是否包含附件
     */
    public void setContainAttachment(boolean containAttachment) {
        this.containAttachment = containAttachment;
    }

    /**
     * 判斷是否需要回條
     * @return 是否需要回條
     */
    public boolean isNeedReplySign() {
        return needReplySign;
    }

    /**
     * 設定是否需要回條
     * @param needReplySign 是否需要回條
     */
    public void setNeedReplySign(boolean needReplySign) {
        this.needReplySign = needReplySign;
    }

    /**
     * 設定信件編碼格式
     * @param characterEncoding 信件編碼格式
     */
    public void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    /**
     * 傳回信件編碼格式
     * @return 信件編碼格式
     */
    public String getCharacterEncoding() {
        return characterEncoding;
    }

    /**
     * 判斷是否為新郵件
     * @return 是否為新郵件
     */
    public boolean isNew() {
        return isNew;
    }

    /**
     * 設定是否為新郵件
     * @param isNew 是否為新郵件
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * 傳回信件優先權
     * @return 信件優先權
     */
    public Priority getPriority() {
        return priority;
    }

    /**
     * 設定信件優先權
     * @param priority 信件優先權
     */
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /**
     * 對信件加入收信者
     * @param address 收信者
     * @return 設定收信者後的信件
     */
    public Mail addReceiver(MailAddress address) {
        // Appends without checking for null or duplicates; an address added twice shows up twice
        // in toString.
        this.receivers.add(address);
        return this;
    }

    /**
     * 對信件加入副本收信者
     * @param address 副本收信者
     * @return 設定副本收信者後的信件
     */
    public Mail addCC(MailAddress address) {
        this.ccs.add(address);
        return this;
    }

    /**
     * 對信件加入密件副本收信者
     * @param address 密件副本收信者
     * @return 設定密件副本收信者後的信件
     */
    public Mail addBCC(MailAddress address) {
        this.bccs.add(address);
        return this;
    }

    /**
     * 對信件加入附件
     * @param attachment 附件
     * @return 設定附件後的信件
     */
    public Mail addAttachment(Attachment attachment) {
        // Only an attachment backed by an existing regular file is accepted; one built from a name
        // and an InputStream has no File and is rejected here.
        File file = attachment.getFile();
        if (file != null && file.isFile()) {
            this.attachments.add(attachment);
            return this;
        }
        // The message uses the best identifier available: the absolute path when a File exists but
        // is not a regular file, otherwise the full file name, otherwise the literal text "null".
        String errmsg = (file != null) ? (file.getAbsolutePath()) : ((attachment.getFullFileName() == null) ? "null" : attachment.getFullFileName());
        // Unchecked, so callers are not forced to handle it, and the attachment list is left
        // unchanged.
        throw new RuntimeException(ObnotorException.detailMessage("未能找到的指定的附件文件", errmsg));
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Both dates print as year-month-day and hour:minute:second on a 24-hour clock.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Sections are appended in a fixed order: sender, receivers, cc, bcc, subject, content,
        // then the two dates. A line separator goes before a section only when the buffer already
        // holds text, so a missing leading section leaves no blank first line.
        if (this.sender != null) {
            sb.append(this.sender.toString());
        }
        // Each address is followed by a space, and the final space is cut off after the loop, so
        // receivers A and B give "A B"; the size check ensures that the cut removes a space this
        // block added.
        if (this.receivers != null && this.receivers.size() > 0) {
            if (sb.length() > 0) {
                sb.append(UtilCharacter.LINE_SEPARATOR);
            }
            for (MailAddress receiver : this.receivers) {
                sb.append(receiver.toString());
                sb.append(" ");
            }
            sb.delete(sb.length() - " ".length(), sb.length());
        }
        if (this.ccs != null && this.ccs.size() > 0) {
            if (sb.length() > 0) {
                sb.append(UtilCharacter.LINE_SEPARATOR);
            }
            for (MailAddress cc : this.ccs) {
                sb.append(cc.toString());
                sb.append(" ");
            }
            sb.delete(sb.length() - " ".length(), sb.length());
        }
        if (this.bccs != null && this.bccs.size() > 0) {
            if (sb.length() > 0) {
                sb.append(UtilCharacter.LINE_SEPARATOR);
            }
            for (MailAddress bcc : this.bccs) {
                sb.append(bcc.toString());
                sb.append(" ");
            }
            sb.delete(sb.length() - " ".length(), sb.length());
        }
        if (this.subject != null) {
            if (sb.length() > 0) {
                sb.append(UtilCharacter.LINE_SEPARATOR);
            }
            sb.append(this.subject);
        }
        if (this.content != null) {
            if (sb.length() > 0) {
                sb.append(UtilCharacter.LINE_SEPARATOR);
            }
            sb.append(this.content);
        }
        // Unlike the sections above, each date is always preceded by a separator, so a mail whose
        // other fields are all null starts with a line break.
        if (this.sentDate != null) {
            sb.append(UtilCharacter.LINE_SEPARATOR);
            sb.append(dateFormat.format(this.sentDate));
        }
        if (this.receivedDate != null) {
            sb.append(UtilCharacter.LINE_SEPARATOR);
            sb.append(dateFormat.format(this.receivedDate));
        }
        return sb.toString();
    }

    /**
     * 電子郵件位址輔助類別
     */
    public static class MailAddress extends Obnotor implements Serializable {
        /**
         * 序列碼
         */
        private static final long serialVersionUID = 6867745584975203427L;
        /**
         * 電子郵件位址
         */
        private String address;
        /**
         * 人員名稱
         */
        private String personName;

        /**
         * 電子郵件位址輔助類別建構式
         */
        public MailAddress() {
        }

        /**
         * 電子郵件位址輔助類別建構式
         * @param address 電子郵件位址
         */
        public MailAddress(String address) {
            // personName stays null, so toString prints only the bracketed address.
            this.address = address;
        }

        /**
         * 電子郵件位址輔助類別建構式
         * @param address 電子郵件位址
         * @param personName 人員名稱
         */
        public MailAddress(String address, String personName) {
            this.address = address;
            this.personName = personName;
        }

        /**
         * 取得電子郵件位址
         * @return 電子郵件位址
         */
        public String getAddress() {
            return address;
        }

        /**
         * 設定電子郵件位址
         * @param address 電子郵件位址
         */
        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * 取得人員名稱
         * @return 人員名稱
         */
        public String getPersonName() {
            return personName;
        }

        /**
         * 設定人員名稱
         * @param personName 人員名稱
         */
        public void setPersonName(String personName) {
            this.personName = personName;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        public String toString() {
            // The name is followed directly by the bracketed address with no space, so name
            // "Sales" and address "box" give "Sales<box>"; with both null the result is an empty
            // string.
            StringBuilder sb = new StringBuilder();
            if (personName != null) {
                sb.append(personName);
            }
            if (address != null) {
                sb.append('<');
                sb.append(address);
                sb.append('>');
            }
            return sb.toString();
        }
    }

    /**
     * 信件附件輔助類別
     */
    public static class Attachment extends Obnotor implements Serializable {
        /**
         * 序列碼
         */
        private static final long serialVersionUID = -4683290099219723249L;
        /**
         * 檔案名稱
         */
        private String fileName;
        /**
         * 檔案輸入串流
         */
        private transient InputStream inputStream;
        /**
         * 完整檔案名稱
         */
        private String fullFileName;
        /**
         * 附件檔案
         */
        private File file;

        /**
         * 信件附件輔助類別建構式
         */
        public Attachment() {
        }

        /**
         * 信件附件輔助類別建構式
         * @param fileName 檔案名稱
         * @param inputStream 檔案輸入串流
         */
        public Attachment(String fileName, InputStream inputStream) {
            // No File is set, so addAttachment rejects this attachment, but save can still write
            // its stream to disk.
            this.fileName = fileName;
            this.inputStream = inputStream;
        }

        /**
         * 信件附件輔助類別建構式
         * @param fullFileName 完整檔案名稱
         */
        public Attachment(String fullFileName) {
            // setFullFileName links a File and file name only if the path names an existing
            // regular file.
            this.setFullFileName(fullFileName);
        }

        /**
         * 信件附件輔助類別建構式
         * @param file 附件檔案
         */
        public Attachment(File file) {
            // setFile dereferences the argument, so a null file throws NullPointerException.
            this.setFile(file);
        }

        /**
         * 取得檔案名稱
         * @return 檔案名稱
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * 設定檔案名稱
         * @param fileName 檔案名稱
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * 取得檔案輸入串流
         * @return 檔案輸入串流
         */
        public InputStream getInputStream() {
            // The field is transient, so an attachment restored from serialization has no stream
            // to save.
            return inputStream;
        }

        /**
         * 設定檔案輸入串流
         * @param inputStream 檔案輸入串流
         */
        public void setInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        /**
         * 取得完整檔案名稱
         * @return 完整檔案名稱
         */
        public String getFullFileName() {
            return fullFileName;
        }

        /**
         * 設定完整檔案名稱
         * @param fullFileName 完整檔案名稱
         */
        public void setFullFileName(String fullFileName) {
            // A null argument throws NullPointerException from the File constructor. If the path
            // is not an existing regular file, file and fileName keep their earlier values and
            // only fullFileName changes.
            File file = new File(fullFileName);
            if (file.exists() && file.isFile()) {
                this.file = file;
                this.fileName = file.getName();
            }
            this.fullFileName = fullFileName;
        }

        /**
         * 取得附件檔案
         * @return 附件檔案
         */
        public File getFile() {
            return file;
        }

        /**
         * 設定附件檔案
         * @param file 附件檔案
         */
        public void setFile(File file) {
            // Keeps the three fields consistent by deriving the name and the absolute path from
            // the same file.
            this.file = file;
            this.fileName = file.getName();
            this.fullFileName = file.getAbsolutePath();
        }

        /**
         * 儲存檔案至指定的資料夾
         * @param directory 指定的資料夾
         * @throws MailException 信件例外
         */
        public void save(File directory) throws MailException {
            // Steps in order: make sure the directory exists, build the target path, check that it
            // stays inside the directory, copy the stream, then rebind this attachment to the new
            // file.
            File nDirectory = directory;
            // 是否為已存在的目錄
            if (!DirectoryOperator.isExistingDirectory(nDirectory)) {
                // 不是則建立資料目錄
                nDirectory = DirectoryOperator.makeDirectory(nDirectory);
            }
            // The target joins the directory path, a separator and fileName, so a fileName
            // containing parent-directory segments can resolve elsewhere; the canonical check
            // below catches that.
            File storeFile = new File(nDirectory.getPath() + UtilCharacter.FILE_SEPARATOR + this.fileName);
            BufferedOutputStream bos = null;
            BufferedInputStream bis = null;
            try {
                int c;
                String directoryPath = nDirectory.getCanonicalPath();
                // The trailing separator makes a sibling that shares the prefix, such as
                // "/data/out2" against "/data/out", fail the startsWith test.
                if (!directoryPath.endsWith(File.separator)) {
                    directoryPath = directoryPath + File.separator;
                }
                // This IOException is caught below and rethrown as a MailException with the
                // save-failure message.
                if (!storeFile.getCanonicalPath().startsWith(directoryPath)) {
                    throw new IOException(ObnotorException.detailMessage("附件文件不在指定的資料夾內", this.fileName));
                }
                // Opening the output creates the target or truncates an existing file of that
                // name.
                bos = new BufferedOutputStream(new FileOutputStream(storeFile));
                bis = new BufferedInputStream(this.inputStream);
                // Copies one byte at a time and flushes after each; read returns -1 at end of
                // stream, which ends the loop. The stream is read from its current position and
                // closed in finally, so a second save has nothing to copy.
                while ((c = bis.read()) >= 0) {
                    bos.write(c);
                    bos.flush();
                }
                // After a successful copy the attachment points at the written file, so getFile
                // returns it and addAttachment will accept this attachment.
                this.setFile(storeFile);
                this.setFullFileName(storeFile.getAbsolutePath());
            } catch (FileNotFoundException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new MailException(ObnotorException.detailMessage("試圖在磁盤中定位附件文件失敗", storeFile.getAbsolutePath()), ex);
            } catch (IOException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new MailException(ObnotorException.detailMessage("試圖保存附件文件失敗", storeFile.getAbsolutePath()), ex);
            } finally {
                // The output is closed before the input; a MailException thrown from a close
                // replaces any exception already propagating from the try block.
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new MailException(ObnotorException.detailMessage("關閉附件文件輸出流失敗", storeFile.getAbsolutePath()), ex);
                }
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new MailException(ObnotorException.detailMessage("關閉附件文件輸入流失敗", this.fileName), ex);
                }
            }
        }

        /**
         * 儲存檔案至指定的資料夾
         * @param directoryPath 指定的資料夾
         * @throws MailException 信件例外
         */
        public void save(String directoryPath) throws MailException {
            // Wraps the path in a File and applies the same rules, including creating the
            // directory when it does not exist.
            this.save(new File(directoryPath));
        }
    }
}
