/*
 * Stand-in for the maker's shared crypto library: subject distinguished names.
 */
package com.teltatec.pingcommons.crypto;

import javax.naming.ldap.Rdn;

public class CertificateUtil
{
	/**
	 * @return the RFC 2253 name "CN=..,OU=..,O=..,L=..,ST=..,C=..", blank parts left out
	 */
	public static String buildSubject(String cn, String ou, String o, String l, String st, String c)
	{
		StringBuilder subject = new StringBuilder();
		String[] types = {"CN", "OU", "O", "L", "ST", "C"};
		String[] values = {cn, ou, o, l, st, c};
		for (int i = 0; i < types.length; i++)
		{
			if (values[i] != null && !values[i].isBlank())
			{
				if (subject.length() > 0)
				{
					subject.append(',');
				}
				subject.append(types[i]).append('=').append(Rdn.escapeValue(values[i]));
			}
		}
		return subject.toString();
	}
}
