/*
 * Stand-in for the maker's shared crypto library: Base64 decoding.
 */
package com.teltatec.pingcommons.crypto;

import java.util.Base64;

public class B64
{
	/**
	 * @throws IllegalArgumentException if the text is not Base64 (white space is ignored)
	 */
	public static byte[] decodeToBytes(String base64)
	{
		return Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
	}
}
