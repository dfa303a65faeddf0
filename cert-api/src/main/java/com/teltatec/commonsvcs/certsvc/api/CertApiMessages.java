/*
 * Gives static access to certificate API message text loaded once, at class initialisation, from
 * the PF-INF/CertApiMessages.properties resource; every overload hands its string or CertApiMsgKey
 * key, with or without format parameters, straight to one shared ApiMessageProperties instance.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.api.ApiMessageProperties;

public class CertApiMessages
{
    private static final String API_MESSAGES_RESOURCE = "PF-INF/CertApiMessages.properties";

    private static final ApiMessageProperties apiMessages = new ApiMessageProperties(API_MESSAGES_RESOURCE);

    public static String getMessage(String key)
    {
        return apiMessages.getMessage(key);
    }

    public static String getMessage(String key, Object[] params)
    {
        return apiMessages.getMessage(key, params);
    }

    public static String getMessage(CertApiMsgKey key)
    {
        return apiMessages.getMessage(key);
    }

    public static String getMessage(CertApiMsgKey key, Object[] params)
    {
        return apiMessages.getMessage(key, params);
    }
}
