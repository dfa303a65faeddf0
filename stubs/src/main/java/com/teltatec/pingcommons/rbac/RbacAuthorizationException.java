/*
 * Stand-in for the maker's shared RBAC library: thrown when access is denied.
 */
package com.teltatec.pingcommons.rbac;

public class RbacAuthorizationException extends RuntimeException
{
	public RbacAuthorizationException(String message)
	{
		super(message);
	}
}
