/*
 * Stand-in for the host product's key pair store, in memory.
 */
package org.sourceid.saml20.domain.mgmt;

import com.teltatec.crypto.PkCert;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PkCertManager
{
	private final Map<String, PkCert> pkCerts = new LinkedHashMap<>();
	private final Set<String> idsInUse;
	private final SecureRandom random = new SecureRandom();

	/**
	 * @param idsInUse the ids of the key pairs that the host uses
	 */
	public PkCertManager(String... idsInUse)
	{
		this.idsInUse = Set.of(idsInUse);
	}

	public synchronized Collection<PkCert> getPkCerts()
	{
		return new ArrayList<>(pkCerts.values());
	}

	public synchronized PkCert getPkCert(String id)
	{
		return pkCerts.get(id);
	}

	/**
	 * Stores the key pair by its id, replacing one with the same id; a key pair without id gets one.
	 */
	public synchronized void savePkCert(PkCert pkCert)
	{
		if (pkCert.getId() == null)
		{
			pkCert.setId(Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
		}
		pkCerts.put(pkCert.getId(), pkCert);
	}

	/**
	 * @return whether the key pair was there
	 */
	public synchronized boolean deletePkCertById(String id)
	{
		return pkCerts.remove(id) != null;
	}

	public boolean isInUseById(String id)
	{
		return idsInUse.contains(id);
	}
}
