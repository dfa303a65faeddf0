/*
 * Stand-in for the maker's shared crypto library: the key algorithms and limits of key pair generation.
 */
package com.teltatec.crypto;

import com.teltatec.common.util.HostAddressUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CertificateGenerator
{
	public static final String SAN_TYPE_DNS = "DNS";
	public static final String SAN_TYPE_IP = "IP";

	private static final int MAX_VALID_DAYS = 36500;

	private static final Map<String, KeyAlgorithmInfo> KEY_ALGORITHMS = new LinkedHashMap<>();

	static
	{
		KEY_ALGORITHMS.put("RSA", new KeyAlgorithmInfo("RSA", List.of(1024, 2048, 3072, 4096), 2048,
				List.of("SHA256withRSA", "SHA384withRSA", "SHA512withRSA"), "SHA256withRSA"));
		KEY_ALGORITHMS.put("EC", new KeyAlgorithmInfo("EC", List.of(256, 384, 521), 256,
				List.of("SHA256withECDSA", "SHA384withECDSA", "SHA512withECDSA"), "SHA256withECDSA"));
	}

	public List<String> getAvailableKeyAlgorithms()
	{
		return new ArrayList<>(KEY_ALGORITHMS.keySet());
	}

	/**
	 * @return the algorithm's details, or null for an algorithm that is not offered
	 */
	public KeyAlgorithmInfo getKeyAlgorithmInfo(String name)
	{
		return KEY_ALGORITHMS.get(name);
	}

	public int getMaxValidDays()
	{
		return MAX_VALID_DAYS;
	}

	/**
	 * @return each value mapped to its subject alternative name type: IP for an IP address literal, DNS otherwise
	 */
	public Map<String, String> resolveSubjectAlternativeNameTypeFromValues(List<String> values)
	{
		Map<String, String> types = new LinkedHashMap<>();
		if (values != null)
		{
			for (String value : values)
			{
				boolean ip = HostAddressUtils.isIPV4Literal(value) || HostAddressUtils.isIPV6Literal(value);
				types.put(value, ip ? SAN_TYPE_IP : SAN_TYPE_DNS);
			}
		}
		return types;
	}
}
