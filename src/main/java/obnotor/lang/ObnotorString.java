package obnotor.lang;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.text.ObnotorRegExp;
import obnotor.text.ObnotorText;

/**
 * 字串類別
 */
public class ObnotorString extends Obnotor implements Serializable {
    /**
     * 序列碼
     */
    private static final long serialVersionUID = -1946248924074308016L;
    /**
     * 字串
     */
    private String obnotorString;

    /**
     * 無參數建構子
     */
    public ObnotorString() {
        this.obnotorString = new String();
    }

    /**
     * 以參數方式初始化{@link String}型別實體
     * @param str 被使用來初始化的{@link String}型別實體
     */
    public ObnotorString(String str) {
        // A null argument yields an empty string, so the field is never null after any
        // constructor.
        this.obnotorString = isNull(str) ? "" : new String(str);
    }

    /**
     * 以參數方式初始化{@link StringBuilder}型別實例
     * @param builder 被使用來初始化的{@link StringBuilder}型別實例
     */
    public ObnotorString(StringBuilder builder) {
        this.obnotorString = isNull(builder) ? "" : builder.toString();
    }

    /**
     * 以參數方式初始化{@link StringBuffer}型別實例
     * @param buffer 被使用來初始化的{@link StringBuffer}型別實例
     */
    public ObnotorString(StringBuffer buffer) {
        this.obnotorString = isNull(buffer) ? "" : buffer.toString();
    }

    /**
     * 忽略大小寫查找指定字串
     * @param s 被查找的字串
     * @return 在指定字串中第一次出現的位置
     */
    public int indexOfIgnoreCase(String s) {
        // Both sides are lowercased with the default locale before searching, so the returned
        // index refers to the lowercased copy; for characters whose lowercase form changes length
        // it may not match positions in the original.
        return this.obnotorString.toLowerCase().indexOf(s.toLowerCase());
    }

    /**
     * 忽略大小寫查找指定字母
     * @param s 被查找的字母
     * @return 在指定字串中第一次出現的位置
     */
    public int indexOfIgnoreCase(char s) {
        return this.indexOfIgnoreCase(String.valueOf(s));
    }

    /**
     * 忽略大小寫查找指定字串
     * @param s 被查找的字串
     * @return 在指定字串中最後一次出現的位置
     */
    public int lastIndexOfIgnoreCase(String s) {
        return this.obnotorString.toLowerCase().lastIndexOf(s.toLowerCase());
    }

    /**
     * 忽略大小寫查找指定字母
     * @param s 被查找的字母
     * @return 在指定字串中最後一次出現的位置
     */
    public int lastIndexOfIgnoreCase(char s) {
        return this.lastIndexOfIgnoreCase(String.valueOf(s));
    }

    /**
     * 依指定的分隔字串分割此字串
     * @param str 在此字串旁邊的分隔字串
     * @return 包含分割單元的字串陣列
     */
    public String[] split(String str) {
        // The separator is a regular expression, so characters such as "." or "|" must be escaped;
        // trailing empty pieces are dropped.
        return this.obnotorString.split(str);
    }

    /**
     * 將此字串轉換為一個位元組序列
     * @return 字串的位元組陣列
     */
    public byte[] getBytes() {
        return this.obnotorString.getBytes();
    }

    /**
     * 比較兩字串是否相等
     * @param str 被比較的字串
     * @return 如果兩字串相等則回傳<code>true</code>，否則回傳<code>false</code>
     */
    public boolean equals(String str) {
        return this.obnotorString.equals(str);
    }

    /**
     * 比較兩個字串是否相等，不考慮大小寫的問題
     * @param str 被比較的字串
     * @return 如果兩字串相等則回傳<code>true</code>，否則回傳<code>false</code>
     */
    public boolean equalsIgnoreCase(String str) {
        return this.obnotorString.equalsIgnoreCase(str);
    }

    /**
     * 判斷字串內容是否為空字串
     * @return 若字串內容為空字串，則回傳<code>true</code>
     */
    public boolean isEmpty() {
        // The field can only be null if it was restored that way through serialization; this check
        // and the one in length() treat that case as empty.
        if (this.obnotorString != null && this.obnotorString.length() != 0) {
            return false;
        }
        return true;
    }

    /**
     * 取得字串長度
     * @return 字串長度
     */
    public int length() {
        return (this.obnotorString == null) ? 0 : this.obnotorString.length();
    }

    /**
     * 將字串去除左右空白
     * @return 將字串左右空白去除後的字串
     */
    public ObnotorString trim() {
        // Only the ASCII space and the full-width ideographic space are removed; tabs and newlines
        // are kept, unlike String.trim().
        return ObnotorString.parse(this.obnotorString.replaceAll("^[　 ]+|[　 ]+$", ""));
    }

    /**
     * 將字串去除左側空白
     * @return 將字串左側空白去除後的字串
     */
    public ObnotorString leftTrim() {
        return ObnotorString.parse(this.obnotorString.replaceAll("^[　 ]+", ""));
    }

    /**
     * 將字串去除右側空白
     * @return 將字串右側空白去除後的字串
     */
    public ObnotorString rightTrim() {
        return ObnotorString.parse(this.obnotorString.replaceAll("[　 ]+$", ""));
    }

    /**
     * 將字串內容轉換成小寫
     * @return 轉換成小寫後的字串
     */
    public ObnotorString toLowerCase() {
        return ObnotorString.parse(this.obnotorString.toLowerCase());
    }

    /**
     * 將字串內容轉換成大寫
     * @return 轉換成大寫後的字串
     */
    public ObnotorString toUpperCase() {
        return ObnotorString.parse(this.obnotorString.toUpperCase());
    }

    /**
     * 依指定的起始和結束位置，取出字串的一部份開始到指定索引，然後包含傳回，從索引0開始進行計算，並傳回為字串包含左頭不含右尾
     * @param startIndex 開始取出字串的起始位置
     * @param endIndex 取出字串結束的位置
     * @return 從字串取出後的字串
     */
    public ObnotorString subString(int startIndex, int endIndex) {
        return ObnotorString.parse(this.obnotorString.substring(startIndex, endIndex));
    }

    /**
     * 從指定的起始位置取出字串的其餘部分
     * @param startIndex 開始取出的字串起始位置
     * @return 從字串取出後的字串
     */
    public ObnotorString subString(int startIndex) {
        return ObnotorString.parse(this.obnotorString.substring(startIndex));
    }

    /**
     * 用來判斷指定字串中有幾個指定的字串
     * @param str 指定的字串
     * @return 指定字串中含有的幾個字串
     */
    public int has(String str) {
        // 假設字串有兩個，則1分隔會有3陣列和2個結果，所以算2次
        return this.obnotorString.split(Pattern.quote(str), -1).length - 1;
    }

    /**
     * 將字串內容中所有要取代的字詞取代為預設值，且忽略大小寫的問題
     * @param oldString 要被取代的字串
     * @param newString 新的取代的字串
     * @return 傳回被指定須取代為預設值後的字串
     */
    public ObnotorString replaceIgnoreCase(String oldString, String newString) {
        // Both texts are quoted, so regex metacharacters, "$" and "\\" are taken literally.
        return ObnotorString.parse(this.obnotorString.replaceAll("(?i)" + Pattern.quote(oldString), Matcher.quoteReplacement(newString)));
    }

    /**
     * 將字串內容中所要取代的字元取代為預設值，且忽略大小寫的問題
     * @param oldchar 要被取代的字元
     * @param newchar 新的取代的字元
     * @return 傳回被指定須取代為預設值後的字串
     */
    public ObnotorString replaceIgnoreCase(char oldchar, char newchar) {
        // Both characters are quoted, so a metacharacter such as '.' is matched and inserted
        // literally.
        return ObnotorString.parse(this.obnotorString.replaceAll("(?i)" + Pattern.quote(String.valueOf(oldchar)), Matcher.quoteReplacement(String.valueOf(newchar))));
    }

    /**
     * 將<code>String</code>型別字串轉換為<code>ObnotorString</code>
     * @param str 欲轉換的字串，空指標時視為空字串
     * @return 傳回<code>ObnotorString</code>型別字串
     */
    public static ObnotorString parse(String str) {
        return new ObnotorString(str);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return this.obnotorString;
    }

    /**
     * 將物件的內容以字串型別傳回
     * @param obj 欲確認是否為空指標的物件
     * @return 傳回字串
     */
    public static ObnotorString valueOf(Object obj) {
        // A null object becomes the four-character text "null", not an empty string, because
        // String.valueOf is applied first.
        return new ObnotorString(String.valueOf(obj));
    }

    /**
     * 判斷字串是否以指定字串結束
     * @param str 欲判斷的字串
     * @return 若以指定字串結束則回傳<code>true</code>，否則回傳<code>false</code>
     */
    public boolean endWith(String str) {
        return this.obnotorString.endsWith(str);
    }

    /**
     * 判斷字串是否以指定字串開始
     * @param str 欲判斷的字串
     * @return 若以指定字串開始則回傳<code>true</code>，否則回傳<code>false</code>
     */
    public boolean startsWith(String str) {
        // indexOf scans the whole string before comparing with 0, so a miss costs a full search;
        // an empty argument always returns true.
        if (this.obnotorString.indexOf(str) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 此同步方法會將指定的字串內容擷取到字串後端
     * @param obj 將被擷取至字串後端的字串內容
     * @return 指向此 obnotorString 物件
     */
    public synchronized ObnotorString append(Object obj) {
        // Each call builds a new String; the lock guards the read and write of the field against
        // other synchronized mutators on this instance, but unsynchronized readers may still see
        // either value.
        this.obnotorString = this.obnotorString + String.valueOf(obj);
        return this;
    }

    /**
     * 這個同步方法，會將字串順序反轉
     * @return 指向此 obnotorString 物件
     */
    public synchronized ObnotorString reverse() {
        this.obnotorString = ObnotorText.reverse(this.obnotorString);
        return this;
    }

    /**
     * 傳回指定字串中指定位置的字元
     * @param index 指定位置
     * @return 字串中指定位置的字元
     */
    public char charAt(int index) {
        return this.obnotorString.charAt(index);
    }

    /**
     * 告知字串是否跟指定的字串匹配
     * @param regex 指定字串
     * @return 字串是否跟指定的字串匹配
     */
    public boolean matches(String regex) {
        return this.obnotorString.matches(regex);
    }

    /**
     * 將字串轉換為字元陣列
     * @return 字元陣列
     */
    public char[] toCharArray() {
        return this.obnotorString.toCharArray();
    }

    /**
     * 刪除指定的範圍內的字元
     * @param startIndex 指定範圍起始位置
     * @param endIndex 指定範圍結束位置
     * @return 將已刪除指定的範圍內的字元所變更的 obnotorString 物件
     */
    public synchronized ObnotorString delete(int startIndex, int endIndex) {
        // Bounds follow StringBuilder.delete: endIndex past the end is clamped, and startIndex
        // past the end or greater than endIndex throws.
        StringBuilder tempBuilder = new StringBuilder(this.obnotorString);
        tempBuilder.delete(startIndex, endIndex);
        this.obnotorString = tempBuilder.toString();
        return this;
    }

    /**
     * 刪除指定索引位置的字元
     * @param index 字元的位置
     * @return 將已刪除指定索引位置字元後的 obnotorString 物件
     */
    public synchronized ObnotorString deleteCharAt(int index) {
        StringBuilder tempBuilder = new StringBuilder(this.obnotorString);
        tempBuilder.deleteCharAt(index);
        this.obnotorString = tempBuilder.toString();
        return this;
    }

    /**
     * 插入字串於指定索引位置
     * @param index 字串的位置
     * @param str 被插入的字串
     * @return 將已插入字串於指定索引位置後的 obnotorString 物件
     */
    public synchronized ObnotorString insert(int index, String str) {
        StringBuilder tempBuilder = new StringBuilder(this.obnotorString);
        tempBuilder.insert(index, str);
        this.obnotorString = tempBuilder.toString();
        return this;
    }

    /**
     * 插入物件於指定索引位置
     * @param index 字串的位置
     * @param obj 被插入的物件
     * @return 將已插入物件於指定索引位置後的 obnotorString 物件
     */
    public synchronized ObnotorString insert(int index, Object obj) {
        StringBuilder tempBuilder = new StringBuilder(this.obnotorString);
        tempBuilder.insert(index, obj);
        this.obnotorString = tempBuilder.toString();
        return this;
    }

    /**
     * 判斷字串陣列中是否有符合字串
     * @param matchValues 被比對字串的字串陣列
     * @return 如果字串陣列中存在符合的字串內容則回傳<code>true</code>，否則回傳<code>false</code>
     */
    public boolean isMatched(String[] matchValues) {
        if (matchValues == null) {
            return false;
        }
        for (String matchValue : matchValues) {
            if (this.obnotorString.equals(matchValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 將字串以指定的字串分割後，再判斷字串陣列中是否有符合字串
     * @param matchValue 被比對字串
     * @param separator 被指定的字串
     * @return 如果字串陣列中存在符合的字串內容則回傳<code>true</code>，否則回傳<code>false</code>
     */
    public boolean isMatched(String matchValue, String separator) {
        if (matchValue == null || separator == null) {
            return false;
        }
        return this.isMatched(matchValue.split(separator));
    }

    /**
     * 過濾字串中最後一個字為指定字元就移除指定字元(若指定的字元並不是指定字串的最後一個字則不動作)
     * @param c 指定字串的字元
     * @return 回傳過濾字串中最後一個字為指定字元後的字串
     */
    public ObnotorString lastFilter(char c) {
        StringBuilder sb = new StringBuilder(this.obnotorString);
        // The length check keeps charAt from throwing on an empty string.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == c) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return new ObnotorString(sb);
    }

    /**
     * 過濾字串中最後一個字为指定字串就移除指定字串
     * @param str 指定字串
     * @return 回傳過濾字串中最後一個字为指定字串後的字串
     */
    public ObnotorString lastFilter(String str) {
        StringBuilder sb = new StringBuilder(this.obnotorString);
        // The length check guarantees the end position is not negative; an empty str matches at
        // the end and deletes nothing.
        if (sb.length() >= str.length() && sb.lastIndexOf(str) == sb.length() - str.length()) {
            sb.delete(sb.lastIndexOf(str), sb.length());
        }
        return new ObnotorString(sb);
    }

    /**
     * 過濾字串中第一個字為指定字元就移除指定字元
     * @param c 指定字串的字元
     * @return 回傳過濾字串中第一個字為指定字元後的字串
     */
    public ObnotorString firstFilter(char c) {
        StringBuilder sb = new StringBuilder(this.obnotorString);
        if (sb.length() > 0 && sb.charAt(0) == c) {
            sb.deleteCharAt(0);
        }
        return new ObnotorString(sb);
    }

    /**
     * 過濾字串中第一個字为指定字串就移除指定字串
     * @param str 指定字串
     * @return 回傳過濾字串中第一個字为指定字串後的字串
     */
    public ObnotorString firstFilter(String str) {
        StringBuilder sb = new StringBuilder(this.obnotorString);
        // An empty str matches at index 0 and removes nothing.
        if (sb.indexOf(str) == 0) {
            sb.delete(0, str.length());
        }
        return new ObnotorString(sb);
    }

    /**
     * 回傳指定長度的字串，若字串長度未超過指定長度，則回傳原字串內容
     * @param length 指定長度
     * @return 以指定長度截取後的字串
     */
    public ObnotorString subStringByLength(int length) {
        if (this.obnotorString.length() <= length) {
            return new ObnotorString(this.obnotorString);
        } else {
            return new ObnotorString(this.obnotorString.substring(0, length));
        }
    }

    /**
     * 回傳指定長度的字串，若字串因超過指定長度而被截短，則於後端加上指定的字串
     * @param length 指定長度
     * @param suffixStr 字串被截短時加在後端的字串
     * @return 以指定長度截取後的字串
     */
    public ObnotorString subStringByLength(int length, String suffixStr) {
        ObnotorString sunnykidstring = this.subStringByLength(length);
        // length() here is this object's length, so the suffix is added only when truncation
        // actually happened.
        if (sunnykidstring.length() < length()) {
            sunnykidstring.append(suffixStr);
        }
        return sunnykidstring;
    }

    /**
     * 由起始索引回傳指定長度的字串，若字串長度未超過指定長度，則回傳原字串內容
     * @param beginIndex 起始索引
     * @param length 指定長度
     * @return 以指定長度截取後的字串
     */
    public ObnotorString subStringByLength(int beginIndex, int length) {
        // The end position is clamped to the string length, so for "abcdef", beginIndex 4 and
        // length 3 the result is substring(4, 6).
        if (this.obnotorString.length() <= length) {
            return new ObnotorString(this.obnotorString);
        } else {
            return new ObnotorString(this.obnotorString.substring(beginIndex, Math.min(beginIndex + length, this.obnotorString.length())));
        }
    }

    /**
     * 由右方開始取得指定長度的字串，若字串長度未超過指定長度，則回傳原字串內容
     * @param length 指定長度
     * @return 取得右方指定長度的字串
     */
    public ObnotorString rightSubString(int length) {
        if (this.obnotorString.length() <= length) {
            return new ObnotorString(this.obnotorString);
        } else {
            // For "abcdef" and length 2 this takes substring(4), giving "ef".
            return new ObnotorString(this.obnotorString.substring(this.obnotorString.length() - length));
        }
    }

    /**
     * 由右方開始取得指定長度的字串，若字串因超過指定長度而被截短，則於前端加上指定的字串
     * @param length 指定長度
     * @param prefixStr 字串被截短時加在前端的字串
     * @return 取得右方指定長度的字串
     */
    public ObnotorString rightSubString(int length, String prefixStr) {
        ObnotorString sunnykidstring = this.rightSubString(length);
        // The prefix is inserted only when characters were dropped from the left.
        if (sunnykidstring.length() < length()) {
            sunnykidstring.insert(0, prefixStr);
        }
        return sunnykidstring;
    }

    /**
     * 依指定的起始和結束位元組位置(含結束位置)，將各位元組的數值串接成字串
     * @param startIndex 開始取出的起始位置
     * @param endIndex 取出結束的位置
     * @return 回傳串接位元組數值後的字串
     */
    public ObnotorString substringByByte(int startIndex, int endIndex) {
        // Bounds are checked against the character count, but indexing is into the byte array from
        // the default charset; endIndex must also be below the length, so the last character can
        // never be included. The error is logged and then thrown.
        if (startIndex < 0 || endIndex <= 0 || startIndex >= this.length() || endIndex >= this.length()) {
            obnotorLogger.error(ObnotorException.detailMessage("數字大小超出範圍", String.valueOf(startIndex), String.valueOf(endIndex)));
            throw new IndexOutOfBoundsException(ObnotorException.detailMessage("數字大小超出範圍", String.valueOf(startIndex), String.valueOf(endIndex)));
        }
        byte[] b = this.getBytes();
        StringBuilder builder = new StringBuilder();
        for (int i = startIndex; i <= endIndex; i++) {
            // Each byte is appended as its signed decimal value with no separator, so the bytes 65
            // and -1 yield "65-1".
            builder.append(b[i]);
        }
        return new ObnotorString(builder);
    }

    /**
     * 依指定的起始位置至字串最後一個位置，將各位元組的數值串接成字串
     * @param startIndex 開始取出的起始位置
     * @return 回傳串接位元組數值後的字串
     */
    public ObnotorString substringByByte(int startIndex) {
        // Because endIndex must be below length(), this call always fails the range check and
        // throws.
        return this.substringByByte(startIndex, this.length() - 1);
    }

    /**
     * 將傳入的物件中依序填入字串中具格式化的位置
     * @param objs 欲填入字串的物件
     * @return 回傳值填入格式化字串
     */
    public ObnotorString format(Object... objs) {
        int i = 0;
        String temp = this.obnotorString;
        for (Object obj : objs) {
            // Placeholders are numbered from {0} in argument order and every occurrence is
            // replaced; null arguments become empty text. Literal replacement means a value that
            // contains "{1}" is itself replaced in a later pass.
            temp = temp.replace("{" + i++ + "}", obj == null ? "" : obj.toString());
        }
        return new ObnotorString(temp);
    }

    /**
     * 告知字串是否跟指定的正規表示式匹配
     * @param regExp 正規表示式字串
     * @return 字串是否跟指定的正規表示式匹配
     */
    public boolean matchesRegExp(String regExp) {
        return ObnotorRegExp.matches(this.obnotorString, regExp);
    }
}
