/*
 * Checks LLCrypto from outside: an encrypt-then-decrypt round trip, the digit layout of encrypted
 * text, and that text without the braced prefix is returned as given.
 */
package br.com.galrerix.utils.llcrypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LLCryptoTest {

	//---------------------------------------------------------------------------------------------------
	@Test
	public void decryptGivesBackWhatEncryptTook() {
		// The accented letters and symbols make the round trip cover characters beyond plain
		// ASCII.
		String text = "Senha 2011 çÃé_ªÜ";
		assertEquals(text, LLCrypto.decrypt(LLCrypto.encrypt(text)));
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void encryptWritesNineDigitsPerTableCharacterAndZeroBeforeOthers() {
		String encrypted = LLCrypto.encrypt("a b");
		// Each of 'a' and 'b' must become a digit 1 to 4 plus eight more digits, while the space
		// is written as 0 followed by the space itself.
		assertTrue(encrypted, encrypted.matches("\\{LLCrypto\\}[1-4]\\d{8}0 [1-4]\\d{8}"));
	}

	//---------------------------------------------------------------------------------------------------
	@Test
	public void decryptLeavesTextWithoutThePrefixUnchanged() {
		assertEquals("secret", LLCrypto.decrypt("secret"));
		// A bracketed prefix is not the braced one, so this input also comes back unchanged.
		assertEquals("[LLCrypto]123456789", LLCrypto.decrypt("[LLCrypto]123456789"));
	}

}
