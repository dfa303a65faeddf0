/*
 * Holds one process-wide factory whose own getters all return null. A product line installs a
 * subclass through setInstance that overrides the services it supplies, and callers fetch them
 * through getInstance. The volatile field lets a factory installed on one thread be seen by other
 * threads.
 */
package com.teltatec.commonsvcs.mgmt;

import com.teltatec.crypto.CertificateGenerator;

import org.sourceid.saml20.domain.mgmt.DSignRotationSettingsManager;
import org.sourceid.saml20.domain.mgmt.TrustedCAsManager;
import org.sourceid.saml20.service.PasswordValidationService;

public class CommonMgmtFactory
{
	private static volatile CommonMgmtFactory INSTANCE = new CommonMgmtFactory();

	public static CommonMgmtFactory getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Use this to hand in the services of a specific product line.
	 */
	public static void setInstance(CommonMgmtFactory factory)
	{
		INSTANCE = factory;
	}

	public PasswordValidationService getPasswordValidationService()
	{
		// The tests show that PasswordValidator accepts any value while this returns null.
		return null;
	}

	public CertificateGenerator getCertificateGenerator()
	{
		return null;
	}

	public DSignRotationSettingsManager getDSignRotationSettingsManager()
	{
		return null;
	}

	public TrustedCAsManager getTrustedCAsManager()
	{
		return null;
	}
}
