/*
 * Stand-in for the host product's password rules: one rule, a minimum length.
 */
package org.sourceid.saml20.service;

public class PasswordValidationService
{
	private final int minLength;

	public PasswordValidationService(int minLength)
	{
		this.minLength = minLength;
	}

	/**
	 * @param message receives the reason when the password is refused
	 */
	public boolean isPasswordValid(String password, String fieldName, StringBuilder message)
	{
		if (password != null && password.length() >= minLength)
		{
			return true;
		}
		message.append(fieldName).append(" must be at least ").append(minLength).append(" characters long.");
		return false;
	}
}
