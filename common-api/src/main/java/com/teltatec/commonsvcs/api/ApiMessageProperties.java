/*
 * Loads a properties resource through the thread's context class loader once, at construction, and
 * then serves message templates looked up by a plain string key or by an ApiMessageEnum's key. The
 * overloads that take parameters fill the template's placeholders with MessageFormat.
 */
package com.teltatec.commonsvcs.api;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApiMessageProperties
{
	private final static Log log = LogFactory.getLog(ApiMessageProperties.class);
	private final Properties messages = new Properties();

	public ApiMessageProperties(String messageResourcePath)
	{
		// Load the messages from properties file in classpath
		final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// An IOException while reading is logged and not rethrown, so the object is still built,
		// and lookups for keys that were not loaded return null.
		try (final InputStream is = classLoader.getResourceAsStream(messageResourcePath))
		{
			messages.load(is);
		}
		catch (IOException ioe)
		{
			//log error, but continue
			log.error("Error loading resource " + messageResourcePath, ioe);
		}
	}

	public String getMessage(String messageKey)
	{
		return messages.getProperty(messageKey);
	}

	public String getMessage(String messageKey, Object[] params)
	{
		String messageTemplate = messages.getProperty(messageKey);
		// A missing key returns null rather than handing a null template to MessageFormat, which
		// would throw.
		if (messageTemplate == null)
		{
			return null;
		}
		// For example, the template "Field {0} is invalid" with params {"name"} gives "Field name
		// is invalid".
		return MessageFormat.format(messageTemplate, params);
	}

	public String getMessage(ApiMessageEnum msgKey)
	{
		return messages.getProperty(msgKey.getMsgKey());
	}

	public String getMessage(ApiMessageEnum msgKey, Object[] params)
	{
		String messageTemplate = messages.getProperty(msgKey.getMsgKey());
		if (messageTemplate == null)
		{
			return null;
		}
		return MessageFormat.format(messageTemplate, params);
	}
}
