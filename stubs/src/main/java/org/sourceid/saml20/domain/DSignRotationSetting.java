/*
 * Stand-in for the host product's rotation setting of a signing key pair. Buffers are kept in minutes.
 */
package org.sourceid.saml20.domain;

public class DSignRotationSetting
{
	private static final long MINUTES_PER_DAY = 24 * 60;

	private final String alias;
	private final boolean enableCertRotation;
	private long activationBufferMins;
	private long rotationBufferMins;
	private Integer keySize;
	private String keyAlgorithm;
	private String signatureAlgorithm;
	private Integer validityPeriodDays;

	public DSignRotationSetting(String alias, boolean enableCertRotation)
	{
		this.alias = alias;
		this.enableCertRotation = enableCertRotation;
	}

	public String getAlias()
	{
		return alias;
	}

	public boolean isEnableCertRotation()
	{
		return enableCertRotation;
	}

	public void setActivationBufferMins(long activationBufferMins)
	{
		this.activationBufferMins = activationBufferMins;
	}

	public void setRotationBufferMins(long rotationBufferMins)
	{
		this.rotationBufferMins = rotationBufferMins;
	}

	/**
	 * @return the activation buffer in whole days
	 */
	public Long getActivationBufferDays()
	{
		return activationBufferMins / MINUTES_PER_DAY;
	}

	/**
	 * @return the rotation buffer in whole days
	 */
	public Long getRotationBufferDays()
	{
		return rotationBufferMins / MINUTES_PER_DAY;
	}

	public Integer getKeySize()
	{
		return keySize;
	}

	public void setKeySize(Integer keySize)
	{
		this.keySize = keySize;
	}

	public String getKeyAlgorithm()
	{
		return keyAlgorithm;
	}

	public void setKeyAlgorithm(String keyAlgorithm)
	{
		this.keyAlgorithm = keyAlgorithm;
	}

	public String getSignatureAlgorithm()
	{
		return signatureAlgorithm;
	}

	public void setSignatureAlgorithm(String signatureAlgorithm)
	{
		this.signatureAlgorithm = signatureAlgorithm;
	}

	public Integer getValidityPeriodDays()
	{
		return validityPeriodDays;
	}

	public void setValidityPeriodDays(Integer validityPeriodDays)
	{
		this.validityPeriodDays = validityPeriodDays;
	}
}
