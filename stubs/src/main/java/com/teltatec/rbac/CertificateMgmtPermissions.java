/*
 * Stand-in for the maker's shared RBAC library: the permissions of the certificate management resources.
 */
package com.teltatec.rbac;

import com.teltatec.pingcommons.rbac.Permission;

public class CertificateMgmtPermissions
{
	public static final KeyPairPermissionSet KEY_ALGORITHMS = new KeyPairPermissionSet("keyAlgorithms");

	/**
	 * The permissions on one kind of key pair resource, named after it, e.g. "signingKeyPairs.READ".
	 */
	public static class KeyPairPermissionSet
	{
		public final Permission READ;
		public final Permission CREATE;
		public final Permission UPDATE;
		public final Permission DELETE;
		public final Permission EXPORT;

		public KeyPairPermissionSet(String resource)
		{
			READ = new Permission(resource + ".READ");
			CREATE = new Permission(resource + ".CREATE");
			UPDATE = new Permission(resource + ".UPDATE");
			DELETE = new Permission(resource + ".DELETE");
			EXPORT = new Permission(resource + ".EXPORT");
		}
	}
}
