/*
 * Stand-in for the maker's shared crypto library: what a key algorithm offers for key pair generation.
 */
package com.teltatec.crypto;

import java.util.List;

public class KeyAlgorithmInfo
{
	private final String name;
	private final List<Integer> keySizes;
	private final int defaultKeySize;
	private final List<String> signatureAlgorithms;
	private final String defaultSignatureAlgorithm;

	public KeyAlgorithmInfo(String name, List<Integer> keySizes, int defaultKeySize, List<String> signatureAlgorithms,
	                        String defaultSignatureAlgorithm)
	{
		this.name = name;
		this.keySizes = keySizes;
		this.defaultKeySize = defaultKeySize;
		this.signatureAlgorithms = signatureAlgorithms;
		this.defaultSignatureAlgorithm = defaultSignatureAlgorithm;
	}

	public String getName()
	{
		return name;
	}

	public List<Integer> getKeySizes()
	{
		return keySizes;
	}

	public int getDefaultKeySize()
	{
		return defaultKeySize;
	}

	public List<String> getSignatureAlgorithms()
	{
		return signatureAlgorithms;
	}

	public String getDefaultSignatureAlgorithm()
	{
		return defaultSignatureAlgorithm;
	}
}
