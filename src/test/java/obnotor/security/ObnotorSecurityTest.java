/*
 * Checks that ObnotorSecurity round-trips text, including non-ASCII text, and that ciphertext
 * under a key differs from the keyless result. getInstance with the same key returns one shared
 * instance, and ciphertext that cannot be decrypted surfaces as SecurityException. Base64 is
 * checked against a known encoding, a binary round trip and null input.
 */
package obnotor.security;

import static org.junit.Assert.*;

import org.junit.Test;

public class ObnotorSecurityTest {

	@Test
	public void encryptDecryptRoundTrip() throws Exception {
		ObnotorSecurity plain = ObnotorSecurity.getInstance();
		String secret = plain.encrypt("password 密碼");
		assertNotEquals("password 密碼", secret);
		assertEquals("password 密碼", plain.decrypt(secret));

		ObnotorSecurity keyed = ObnotorSecurity.getInstance("my-key");
		String keyedSecret = keyed.encrypt("password 密碼");
		assertNotEquals(secret, keyedSecret);
		assertEquals("password 密碼", keyed.decrypt(keyedSecret));
		// assertSame means getInstance hands back the instance it already made for "my-key" rather
		// than a new one.
		assertSame(keyed, ObnotorSecurity.getInstance("my-key"));
	}

	@Test
	public void wrongKeyAndBadInput() throws Exception {
		String secret = ObnotorSecurity.getInstance("key-one").encrypt("text");
		// A wrong key may throw SecurityException or return other text, and both pass; the test
		// fails only if the original comes back.
		try {
			assertNotEquals("text", ObnotorSecurity.getInstance("key-two").decrypt(secret));
		} catch (SecurityException expected) {
			// a bad padding is the usual outcome
		}
		try {
			// Input that is not a whole block must be refused with SecurityException, not
			// decrypted to garbage.
			ObnotorSecurity.getInstance().decrypt("abcd");
			fail("not a whole block");
		} catch (SecurityException expected) {
		}
	}

	@Test
	public void base64() {
		assertEquals("aGVsbG8gd29ybGQ=", Base64.getBase64FromString("hello world"));
		assertEquals("hello world", Base64.getStringFromBase64("aGVsbG8gd29ybGQ="));
		// For i from 128 to 199 the cast wraps to negative bytes, so the round trip also covers
		// the high half of the byte range.
		byte[] bytes = new byte[200];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		String encoded = Base64.getBase64FromBytes(bytes);
		assertFalse("one line, however long", encoded.contains("\n"));
		assertArrayEquals(bytes, Base64.getBytesFromBase64(encoded));
		assertNull(Base64.getBase64FromString(null));
	}
}
