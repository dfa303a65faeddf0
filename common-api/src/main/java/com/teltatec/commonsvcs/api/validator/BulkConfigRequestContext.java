/*
 * Carries the servlet request and the include-external-resources flag for a bulk configuration
 * request, both fixed at construction.
 */
package com.teltatec.commonsvcs.api.validator;

import javax.servlet.http.HttpServletRequest;

public class BulkConfigRequestContext
{
	private HttpServletRequest servletRequest;
	/**
	 * The no-argument constructor leaves the request null and this flag false.
	 */
	private boolean includeExternalResources = false;

	public BulkConfigRequestContext()
	{
	}

	public BulkConfigRequestContext(HttpServletRequest servletRequest, boolean includeExternalResources)
	{
		this.servletRequest = servletRequest;
		this.includeExternalResources = includeExternalResources;
	}

	public HttpServletRequest getServletRequest()
	{
		return servletRequest;
	}

	public boolean isIncludeExternalResources()
	{
		return includeExternalResources;
	}
}
