/*
 * Static helpers for REST resources. They check permissions and look up the API URL through
 * whatever factory is installed in CommonApiFactory. They build resource URLs from path elements,
 * wrap bytes as an attachment download response, and split, join and check composite ids made of
 * two parts joined by a pipe.
 */
package com.teltatec.commonsvcs.api;

import com.teltatec.pingcommons.rbac.Permission;
import com.teltatec.pingcommons.rbac.RbacAuthorizationException;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.lang.StringUtils;

public class CommonApiUtil
{
	public static final String ID_SPLIT_DELIMITER = "|";

	public static void checkAccess(HttpServletRequest servletRequest, Permission permission) throws RbacAuthorizationException
	{
		ApiAccessChecker checker = CommonApiFactory.getInstance().getAccessChecker();
		// When the factory supplies no checker, access is allowed without any check.
		if (checker == null)
		{
			return;
		}
		checker.checkAccess(servletRequest, permission);
	}

	public static String getApiUrl()
	{
		return CommonApiFactory.getInstance().getApiConfig().getApiUrl();
	}

	public static String getResourceUrl(String... elements)
	{
		final StringBuilder url = new StringBuilder();

		url.append(getApiUrl());
		for (String element: elements)
		{
			// Null and empty elements are skipped, and a slash is added only when an element lacks
			// one; with API URL u, the elements "a", "/b" and "" give u/a/b.
			if (element == null || element.length() == 0)
			{
				continue;
			}

			if (element.charAt(0) == '/')
			{
				url.append(element);
			}
			else
			{
				url.append("/").append(element);
			}
		}
		return url.toString();
	}

	public static Response makeFileDownloadResponse(String filename, String mediaType, final byte[] outputBytes)
	{
		// The array is captured by reference and written only when the entity is streamed, so any
		// later change to it shows up in the output.
		StreamingOutput output = new StreamingOutput()
		{
			@Override
			public void write(OutputStream os) throws IOException, WebApplicationException
			{
				os.write(outputBytes);
			}
		};

		// Content-Length is taken from the array length, which matches exactly what write sends.
		return Response.ok(output).header("Content-disposition", "attachment; filename=" + filename).header("Content-Length", outputBytes.length).type(mediaType).build();

	}

	public static String[] splitId(String idParams)
	{
		if (StringUtils.isEmpty(idParams))
		{
			return new String[0];
		}
		// The pipe is a regex metacharacter, so it is escaped, and split drops trailing empty
		// strings, so "a|" gives one element.
		return idParams.split("\\" + ID_SPLIT_DELIMITER);
	}

	public static String combineId(String id1, String id2)
	{
		return id1 + ID_SPLIT_DELIMITER + id2;
	}

	public static boolean validId(String id)
	{
		final String[] sourceTargetId = splitId(id);
		// Exactly two non-empty parts are required: "a|b" passes, "a|b|c" has three parts, "|b"
		// has an empty first part, and null or "" gives no parts.
		if (sourceTargetId.length == 2 && sourceTargetId[0].length() > 0 && sourceTargetId[1].length() > 0)
		{
			return true;
		}
		return false;
	}
}
