/*
 * Lets an enum constant supply the key used to look up its message text.
 */
package com.teltatec.commonsvcs.api;

public interface ApiMessageEnum
{
	public abstract String getMsgKey();
}
