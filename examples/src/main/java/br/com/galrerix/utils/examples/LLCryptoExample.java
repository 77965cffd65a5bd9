package br.com.galrerix.utils.examples;

import br.com.galrerix.utils.llcrypto.LLCrypto;

/**
 * Prints LLCrypto's version line, then for each argument its encrypted text and that text decrypted.
 */
public class LLCryptoExample {

	//---------------------------------------------------------------------------------------------------
	public static void main(String[] args) {
		System.out.println(LLCrypto.LLCryptoInfo());
		for (int i=0; i<args.length; i++) {
			String encrypted = LLCrypto.encrypt(args[i]);
			System.out.println(encrypted);
			System.out.println(LLCrypto.decrypt(encrypted));
		}
	}

}
