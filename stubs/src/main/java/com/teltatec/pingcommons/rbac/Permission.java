/*
 * Stand-in for the maker's shared RBAC library: a named permission.
 */
package com.teltatec.pingcommons.rbac;

public class Permission
{
	private final String name;

	public Permission(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
