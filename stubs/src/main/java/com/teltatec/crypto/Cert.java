/*
 * Stand-in for the maker's shared crypto library: an X.509 certificate with its chain.
 */
package com.teltatec.crypto;

import com.teltatec.pingcommons.crypto.HashAlgorithm;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HexFormat;
import java.util.List;

public class Cert
{
	protected String id;
	private final X509Certificate x509;
	protected final X509Certificate[] chain;
	private Boolean storedOnHSM;

	protected Cert(String id, X509Certificate[] chain)
	{
		this.id = id;
		this.x509 = chain[0];
		this.chain = chain;
	}

	/**
	 * Reads one certificate, PEM or DER.
	 *
	 * @throws CertificateParsingException when the input is not a certificate
	 * @throws java.security.cert.CertificateExpiredException with checkValid, when the certificate has expired
	 * @throws java.security.cert.CertificateNotYetValidException with checkValid, when it is not valid yet
	 */
	public static Cert importCert(InputStream in, boolean checkValid) throws CertificateException
	{
		X509Certificate x509;
		try
		{
			x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		catch (CertificateException e)
		{
			throw new CertificateParsingException("Unreadable certificate", e);
		}
		if (checkValid)
		{
			x509.checkValidity();
		}
		return new Cert(null, new X509Certificate[] {x509});
	}

	public String getAlias()
	{
		return id;
	}

	public X509Certificate getX509Certificate()
	{
		return x509;
	}

	public List<String> getX509CertificateSubjectAlternativeNames() throws CertificateParsingException
	{
		List<String> names = new ArrayList<>();
		Collection<List<?>> alternativeNames = x509.getSubjectAlternativeNames();
		if (alternativeNames != null)
		{
			for (List<?> name : alternativeNames)
			{
				names.add(String.valueOf(name.get(1)));
			}
		}
		return names;
	}

	public String getPublicKeyAlgorithm()
	{
		return x509.getPublicKey().getAlgorithm();
	}

	/**
	 * @return the key size in bits, or null when it is not known for the key's algorithm
	 */
	public Integer getPublicKeySize()
	{
		PublicKey key = x509.getPublicKey();
		if (key instanceof RSAKey)
		{
			return ((RSAKey) key).getModulus().bitLength();
		}
		if (key instanceof ECKey)
		{
			return ((ECKey) key).getParams().getCurve().getField().getFieldSize();
		}
		return null;
	}

	/**
	 * @return the hex digest of the encoded certificate
	 */
	public String getFingerPrint(HashAlgorithm algorithm)
	{
		try
		{
			return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm.getJcaName()).digest(x509.getEncoded()));
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("Cannot compute the fingerprint", e);
		}
	}

	public Boolean isStoredOnHSM()
	{
		return storedOnHSM;
	}

	public void setStoredOnHSM(Boolean storedOnHSM)
	{
		this.storedOnHSM = storedOnHSM;
	}

	protected static String toPem(String type, byte[] der)
	{
		return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der)
				+ "\n-----END " + type + "-----\n";
	}
}
