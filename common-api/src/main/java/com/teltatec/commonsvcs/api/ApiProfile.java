/*
 * Holds two string constants naming product profiles.
 */
package com.teltatec.commonsvcs.api;

public class ApiProfile
{

	public static final String PING_FEDERATE = "PingFederate";
	public static final String PING_ONE = "PingOne";

}
