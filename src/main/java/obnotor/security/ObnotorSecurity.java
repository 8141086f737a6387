/*
 * DES-encrypts strings into lowercase hex text and reverses it, caching one instance per key
 * string in a static Hashtable so repeated getInstance calls with the same key share ciphers. The
 * constructor derives an 8-byte key and builds one encrypt and one decrypt Cipher. Encrypt turns
 * string bytes into ciphertext and then hex; decrypt parses hex into bytes and then plaintext.
 * Each JCE failure is logged and rethrown as this package's SecurityException.
 */
package obnotor.security;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import obnotor.Obnotor;
import obnotor.util.ArrayUtils;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 加解密工具類<p>
 * 該類中涉及的方法在加解密發生異常時一律拋出{@link SecurityException}，並將錯誤信息記錄在日誌中<p>
 * 
 */
public class ObnotorSecurity extends Obnotor {
    
    public static final ObnotorLogger obnotorLogger = getLogger(ObnotorSecurity.class);

    /**
     * Transformation without mode or padding, so the provider defaults apply; the JDK's standard
     * provider uses ECB with PKCS5 padding for DES.
     */
    private final static String CIPHER_TYPE = "DES";
    
    /**
     * Both ciphers are initialized once in the constructor and reused for every call, since
     * doFinal returns a cipher to its initialized state.
     */
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    
    // ------------------------------------------------------------------------------------------ 
    // 按密鑰字符串緩存實例
    private static Map<String, ObnotorSecurity> instanceMap = new Hashtable<String, ObnotorSecurity>();
    /**
     * 獲取{@link ObnotorSecurity}的實例對象（使用空密鑰）<p>
     * 
     * @return 實例對象
     * @throws SecurityException 初始化加解密組件失敗時
     */
    public static ObnotorSecurity getInstance() throws SecurityException {
        return ObnotorSecurity.getInstance("");
    }
    
    /**
     * 獲取{@link ObnotorSecurity}的實例對象<p>
     * 
     * @param key 密鑰字符串
     * @return 實例對象
     * @throws SecurityException 初始化加解密組件失敗時
     */
    public static ObnotorSecurity getInstance(String key) throws SecurityException {
        // A null key makes the Hashtable throw NullPointerException; a failing constructor throws
        // before put, so nothing is cached for that key.
        if (instanceMap.containsKey(key)) {
            return instanceMap.get(key);
        }
        
        ObnotorSecurity instance = new ObnotorSecurity(key);
        instanceMap.put(key, instance);
        return instance;
    }
    
    protected ObnotorSecurity() throws SecurityException {
        this("");
    }
    
    protected ObnotorSecurity(String key) throws SecurityException {
        // The key string's bytes use the platform default charset, and only the first 8 of them
        // reach the DES key.
        Key k = getKey(key.getBytes());
        try {
            encryptCipher = Cipher.getInstance(CIPHER_TYPE);
        } catch (NoSuchAlgorithmException ex) {
            obnotorLogger.error(ex.getMessage(), ex); 
            throw new SecurityException(SecurityException.detailMessage(SecurityException.NO_SUCH_ALGORITHM_FOR_ENCODE_EXCEPTION_INFO, CIPHER_TYPE), ex);
        } catch (NoSuchPaddingException ex) {
            obnotorLogger.error(ex.getMessage(), ex); 
            throw new SecurityException(SecurityException.detailMessage(SecurityException.NO_SUCH_PADDING_EXCEPTION_INFO, CIPHER_TYPE), ex);
        }
        try {
            encryptCipher.init(Cipher.ENCRYPT_MODE, k);
        } catch (InvalidKeyException ex) {
            obnotorLogger.error(ex.getMessage(), ex);
            throw new SecurityException(SecurityException.detailMessage(SecurityException.INVALID_KEY_EXCEPTION_INFO, key), ex);
        }
        try {
            decryptCipher = Cipher.getInstance(CIPHER_TYPE);
        } catch (NoSuchAlgorithmException ex) {
            obnotorLogger.error(ex.getMessage(), ex); 
            throw new SecurityException(SecurityException.detailMessage(SecurityException.NO_SUCH_ALGORITHM_FOR_DECODE_EXCEPTION_INFO, CIPHER_TYPE), ex);
        } catch (NoSuchPaddingException ex) {
            obnotorLogger.error(ex.getMessage(), ex); 
            throw new SecurityException(SecurityException.detailMessage(SecurityException.NO_SUCH_PADDING_EXCEPTION_INFO, CIPHER_TYPE), ex);
        }
        try {
            decryptCipher.init(Cipher.DECRYPT_MODE, k);
        } catch (InvalidKeyException ex) {
            obnotorLogger.error(ex.getMessage(), ex);
            throw new SecurityException(SecurityException.detailMessage(SecurityException.INVALID_KEY_EXCEPTION_INFO, key), ex);
        }
        
    }

    // 取前8個字元作為DES密鑰，不足部分補0
    private static Key getKey(byte[] arrBTmp) {
        // For example "secret" (6 bytes) fills positions 0-5 and leaves 6-7 at zero, while
        // "abcdefghij" keeps only "abcdefgh".
        byte[] arrB = new byte[8];
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }
        return new SecretKeySpec(arrB, CIPHER_TYPE);
    }

    /**
     * Writes each byte as two lowercase hex digits, so the output is twice the input length; byte
     * -1 becomes 255 and then "ff", and byte 10 becomes "0a" through the leading-zero step.
     */
    private static String byteArr2HexStr(byte[] arrB) {
        int iLen = arrB.length;
        StringBuilder sb = new StringBuilder(iLen << 1);
        int intTmp = 0;
        for (byte b : arrB) {
            intTmp = b;
            if (intTmp < 0) {
                intTmp += 256;
            }
            if (intTmp < 16) {
                sb.append(0);
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }

    /**
     * Reads the input two characters at a time; "0aff" yields {10, -1} because parseInt gives 255
     * and the byte cast wraps it. Odd length throws IndexOutOfBoundsException at the last pair,
     * and a non-hex character throws NumberFormatException, neither wrapped in SecurityException.
     */
    private static byte[] hexStr2ByteArr(String strIn) {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;
        byte[] arrOut = new byte[iLen >> 1];
        for (int i = 0; i < iLen; i += 2) {
            String strTmp = new String(arrB, i, 2);
            arrOut[i >> 1] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }
    
    /**
     * Synchronized because a Cipher holds state during doFinal and a cached instance may be
     * shared; on failure the input bytes, joined with commas via ArrayUtils, go into the message.
     */
    private synchronized byte[] decrypt(byte[] src) throws SecurityException {
        try {
            return decryptCipher.doFinal(src);
        } catch (IllegalBlockSizeException ex) {
            obnotorLogger.error(ex.getMessage(), ex); 
            throw new SecurityException(SecurityException.detailMessage(SecurityException.ILLEGAL_BLOCKSIZE_EXCEPTION_INFO, ArrayUtils.toString(ArrayUtils.parseByteArray(src), ",")), ex);
        } catch (BadPaddingException ex) {
            obnotorLogger.error(ex.getMessage(), ex);          
            throw new SecurityException(SecurityException.detailMessage(SecurityException.BAD_PADDING_EXCEPTION_INFO, ArrayUtils.toString(ArrayUtils.parseByteArray(src), ",")), ex);
        }
    }

    /**
     * 加解密工具類，對傳入字符串進行解密<p>
     * <b>!! 注意 !!</b><br>
     * 本方法被重載了，請注意參數類型
     * @param strValue 待解密的字符串值
     * @throws SecurityException
     * @return 解密后的字符串
     */
    public String decrypt(String strValue) throws SecurityException {
        // The plaintext bytes are turned back into a string with the platform default charset.
        return new String(decrypt(hexStr2ByteArr(strValue)));
    }

    private synchronized byte[] encrypt(byte[] src) throws SecurityException {
        try {
            return encryptCipher.doFinal(src);
        } catch (IllegalBlockSizeException ex) {
            obnotorLogger.error(ex.getMessage(), ex);
            throw new SecurityException(SecurityException.detailMessage(SecurityException.ILLEGAL_BLOCKSIZE_EXCEPTION_INFO, ArrayUtils.toString(ArrayUtils.parseByteArray(src), ",")), ex);
        } catch (BadPaddingException ex) {
            obnotorLogger.error(ex.getMessage(), ex);
            throw new SecurityException(SecurityException.detailMessage(SecurityException.BAD_PADDING_EXCEPTION_INFO, ArrayUtils.toString(ArrayUtils.parseByteArray(src), ",")), ex);
        }
    }

    /**
     * 加解密工具類，對傳入字符串進行加密<p>
     * <b>!! 注意 !!</b><br>
     * 本方法被重載了，請注意參數類型
     * @param strValue 待加密的字符串值
     * @throws SecurityException
     * @return 加密后的字符串
     */
    public String encrypt(String strValue) throws SecurityException {
        // Under the default padding the ciphertext is a multiple of 8 bytes, so a 5-byte string
        // gives 8 bytes and 16 hex digits.
        return byteArr2HexStr(encrypt(strValue.getBytes()));
    }

}
