/*
 * Stand-in for the host product's store of trusted certificate authorities, in memory.
 */
package org.sourceid.saml20.domain.mgmt;

import com.teltatec.crypto.Cert;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrustedCAsManager
{
	private final Map<String, Cert> trustedCAs;

	/**
	 * @param trustedCAs the trusted certificate authorities by id
	 */
	public TrustedCAsManager(Map<String, Cert> trustedCAs)
	{
		this.trustedCAs = new LinkedHashMap<>(trustedCAs);
	}

	public Collection<X509Certificate> getTrustedCaX509s()
	{
		List<X509Certificate> x509s = new ArrayList<>();
		for (Cert cert : trustedCAs.values())
		{
			x509s.add(cert.getX509Certificate());
		}
		return x509s;
	}

	public Cert getCert(String id)
	{
		return trustedCAs.get(id);
	}
}
