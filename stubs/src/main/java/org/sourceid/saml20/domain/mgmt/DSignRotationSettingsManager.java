/*
 * Stand-in for the host product's store of signing key rotation settings, in memory.
 */
package org.sourceid.saml20.domain.mgmt;

import java.util.HashMap;
import java.util.Map;

import org.sourceid.saml20.domain.DSignRotationSetting;

public class DSignRotationSettingsManager
{
	private final Map<String, DSignRotationSetting> settings = new HashMap<>();

	public DSignRotationSettingsManager(DSignRotationSetting... settings)
	{
		for (DSignRotationSetting setting : settings)
		{
			this.settings.put(setting.getAlias(), setting);
		}
	}

	/**
	 * @return the key pair's rotation setting, or null when it has none
	 */
	public DSignRotationSetting getRotationSetting(String alias)
	{
		return settings.get(alias);
	}
}
