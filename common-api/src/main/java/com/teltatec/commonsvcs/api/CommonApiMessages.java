/*
 * A static facade over one shared ApiMessageProperties, which is read from a fixed classpath
 * resource when the class initializes. Each method forwards to the matching lookup, so keys absent
 * from that resource yield null.
 */
package com.teltatec.commonsvcs.api;

public class CommonApiMessages
{

	private static final String API_MESSAGES_RESOURCE = "PF-INF/commonApiMessages.properties";

	/**
	 * Shared by all callers for the life of the class, so the resource is read only once.
	 */
	private static final ApiMessageProperties apiMessages = new ApiMessageProperties(API_MESSAGES_RESOURCE);

	/**
	 * Return the messageTemplate from the properties file (you must format with {@link java.text.MessageFormat} yourself.)
	 */
	public static String getMessage(String key)
	{
		return apiMessages.getMessage(key);
	}

	public static String getMessage(String key, Object[] params)
	{
		return apiMessages.getMessage(key, params);
	}

	public static String getMessage(CommonApiMsgKey key)
	{
		return apiMessages.getMessage(key);
	}

	public static String getMessage(CommonApiMsgKey key, Object[] params)
	{
		return apiMessages.getMessage(key, params);
	}
}
