package com.teltatec.commonsvcs.api.model;

import com.teltatec.commonsvcs.api.CommonApiMessages;
import com.teltatec.commonsvcs.api.CommonApiMsgKey;

public class CommonApiResultFactory
{
	public static ApiResult create(CommonApiMsgKey msgKey)
	{
		final String msg = CommonApiMessages.getMessage(msgKey);
		return new ApiResult(msgKey.getMsgKey(), msg);
	}

	/**
	 * Note that the method will hand any additional args directly to {@link java.text.MessageFormat#format(String,Object...)} to
	 * format the message, thus if any of the replacement tokens in the message template are not being replaced, it is
	 * likely a mismatching number in the arguments list for the additional args.
	 */
	public static ApiResult create(CommonApiMsgKey msgKey, Object... msgArgs)
	{
		final String msg = CommonApiMessages.getMessage(msgKey, msgArgs);
		return new ApiResult(msgKey.getMsgKey(), msg);
	}
}
