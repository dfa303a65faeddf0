/*
 * Stand-in for the maker's shared utility library: host address checks, without any DNS look-up.
 */
package com.teltatec.common.util;

import java.util.regex.Pattern;

import org.bouncycastle.util.IPAddress;

public class HostAddressUtils
{
	// Labels of letters, digits and inner hyphens, 1 to 63 characters each, dot separated.
	private static final Pattern DOMAIN_NAME =
			Pattern.compile("(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)*[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.?");

	public static boolean isIPV4Literal(String address)
	{
		return address != null && IPAddress.isValidIPv4(address);
	}

	public static boolean isIPV6Literal(String address)
	{
		return address != null && IPAddress.isValidIPv6(address);
	}

	public static boolean isValidDomainName(String name)
	{
		return name != null && DOMAIN_NAME.matcher(name).matches();
	}
}
