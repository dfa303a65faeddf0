/*
 * Stand-in for the maker's shared crypto library: the digests used for certificate fingerprints.
 */
package com.teltatec.pingcommons.crypto;

public enum HashAlgorithm
{
	MD5("MD5"),
	SHA1("SHA-1"),
	SHA256("SHA-256");

	private final String jcaName;

	HashAlgorithm(String jcaName)
	{
		this.jcaName = jcaName;
	}

	public String getJcaName()
	{
		return jcaName;
	}
}
