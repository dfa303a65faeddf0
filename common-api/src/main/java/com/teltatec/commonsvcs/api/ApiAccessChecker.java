package com.teltatec.commonsvcs.api;

import com.teltatec.pingcommons.rbac.Permission;
import com.teltatec.pingcommons.rbac.RbacAuthorizationException;

import javax.servlet.http.HttpServletRequest;

public interface ApiAccessChecker
{
	/**
	 * @param request The http request for a REST resource
	 * @param permission The permission required to access the resource
	 * @throws RbacAuthorizationException If access is not allowed
	 */
	public void checkAccess(HttpServletRequest request, Permission permission) throws RbacAuthorizationException;
}
