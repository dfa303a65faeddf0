package com.teltatec.commonsvcs.api;

public class CommonApiConfig
{
	private String apiUrl;

	public CommonApiConfig(String apiUrl)
	{
		this.apiUrl = apiUrl;
	}

	/**
	 * @return The web service url
	 */
	public String getApiUrl()
	{
		return apiUrl;
	}
}
