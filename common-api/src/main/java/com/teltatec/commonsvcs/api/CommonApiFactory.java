package com.teltatec.commonsvcs.api;

public class CommonApiFactory
{
	private static volatile CommonApiFactory INSTANCE = new CommonApiFactory();

	public static CommonApiFactory getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Use this to replace the default factory implementation with one for a specific product line.
	 */
	public static void setInstance(CommonApiFactory factory)
	{
		INSTANCE = factory;
	}

	public ApiAccessChecker getAccessChecker()
	{
		return null;
	}

	public CommonApiConfig getApiConfig()
	{
		return null;
	}
}
