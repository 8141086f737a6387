/*
 * Static helpers that convert text or raw bytes to and from single-line Base64 through one shared
 * Apache Commons codec, returning null instead of converting when Obnotor.isNull reports the
 * input.
 */
package obnotor.security;

import obnotor.Obnotor;

public class Base64 {
    
    /**
     * A line length of Integer.MAX_VALUE with an empty separator keeps the encoded output on one
     * unbroken line.
     */
    private static final org.apache.commons.codec.binary.Base64 BASE64 = new org.apache.commons.codec.binary.Base64(Integer.MAX_VALUE, new byte[0]);

    /**
     * 將明文字串轉換成BASE64編碼字串
     *
     * @param clearText 明文字串
     * @return BASE64編碼字串（明文為null時返回null）
     */
    public static String getBase64FromString(String clearText) {
        // String bytes use the platform default charset, as does the decoding in
        // getStringFromBase64, so a text round trip is exact only under the same default.
        return Obnotor.isNull(clearText) ? null : BASE64.encodeToString(clearText.getBytes());
    }

    /**
     * 將BASE64編碼字串轉換成明文字串
     *
     * @param base64String BASE64編碼字串
     * @return 明文字串（編碼字串為null時返回null）
     */
    public static String getStringFromBase64(String base64String) {
        return Obnotor.isNull(base64String) ? null : new String(BASE64.decode(base64String));
    }
    
    /**
     * 將明文字元陣列轉換成BASE64編碼字串
     *
     * @param clearByte 明文字元陣列
     * @return BASE64編碼字串（字元陣列為null時返回null）
     */
    public static String getBase64FromBytes(byte[] clearByte) {
        return Obnotor.isNull(clearByte) ? null : BASE64.encodeToString(clearByte);
    }
    
    /**
     * 將BASE64編碼字串轉換成明文字元陣列
     *
     * @param base64String BASE64編碼字串
     * @return 明文字元陣列（編碼字串為null時返回null）
     */
    public static byte[] getBytesFromBase64(String base64String) {
        return Obnotor.isNull(base64String) ? null : BASE64.decode(base64String);
    }
}
