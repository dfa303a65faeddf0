/*
 * Stand-in for the maker's shared crypto library: certificate checks.
 */
package com.teltatec.crypto;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

public class CertificateHelper
{
	public static CertificateValidity getValidity(Cert cert)
	{
		try
		{
			cert.getX509Certificate().checkValidity();
			return CertificateValidity.VALID;
		}
		catch (CertificateExpiredException e)
		{
			return CertificateValidity.EXPIRED;
		}
		catch (CertificateNotYetValidException e)
		{
			return CertificateValidity.NOT_YET_VALID;
		}
	}

	/**
	 * @return true when the issuer is the subject and the certificate's own key verifies its signature
	 */
	public static boolean isSelfSigned(X509Certificate x509)
	{
		if (!x509.getIssuerX500Principal().equals(x509.getSubjectX500Principal()))
		{
			return false;
		}
		try
		{
			x509.verify(x509.getPublicKey());
			return true;
		}
		catch (GeneralSecurityException e)
		{
			return false;
		}
	}
}
