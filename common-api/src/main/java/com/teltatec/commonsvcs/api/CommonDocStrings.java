/*
 * Fixed English sentences describing common API outcomes. Unlike the message keys, they are
 * compile-time constants and are not read from a properties resource.
 */
package com.teltatec.commonsvcs.api;

public class CommonDocStrings
{
	public static final String SUCCESS = "Success.";
	public static final String RESOURCE_NOT_FOUND = "Resource not found.";
	public static final String RESOURCE_IN_USE = "Resource is in use and cannot be deleted.";
	public static final String VALIDATION_ERROR = "Validation error(s) occurred.";
	public static final String SYNTAX_ERROR = "The request was improperly formatted or contained invalid fields.";
	public static final String BULK_EXPORT_NOT_AVAILABLE = "The current configuration cannot be bulk exported.";
}
