package com.teltatec.commonsvcs.api.validator.error;

import com.teltatec.commonsvcs.api.ApiMessageEnum;
import com.teltatec.commonsvcs.api.CommonApiMessages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidationErrorFactory
{
    private static final ValidationErrorFactory instance = new ValidationErrorFactory();
    private static final Log log = LogFactory.getLog( ValidationErrorFactory.class );

    protected ValidationErrorFactory()
    {}

    public static ValidationErrorFactory getInstance()
    {
        return instance;
    }

    protected String getMessage( final String errorId )
    {
        return CommonApiMessages.getMessage( errorId );
    }

    protected String getMessage( final String errorId, final Object[] params )
    {
        return CommonApiMessages.getMessage( errorId, params );
    }

    public ValidationError create( final ApiMessageEnum errorId, final String fieldPath )
    {
        return create( errorId, fieldPath, (Object[])null );
    }

    public ValidationError create( final ApiMessageEnum errorId, final String fieldPath, Object... messageParams )
    {
        String errorMessage = null;
        if ( messageParams == null || messageParams.length == 0 )
        {
            errorMessage = getMessage( errorId.getMsgKey() );
        }
        else
        {
            errorMessage = getMessage( errorId.getMsgKey(), messageParams );
        }

        if ( errorMessage == null )
        {
            log.warn( "No message found for error ID " + errorId );
        }

        final String devMessage = getMessage( errorId.getMsgKey() + "_DEV" );

        final ValidationError result =
            new ValidationError( errorId.getMsgKey(), errorMessage, fieldPath, devMessage );

        // Save provided message params
        result.setMessageParams( messageParams );

        return result;
    }

    /**
     * Creates a ValidationError from an already resolved message, without any message lookup.
     *
     * @param messageKey   the key identifying the error.
     * @param errorMessage the error message.
     * @param fieldPath    the path to the field, {@code null} if not bound to a specific field
     * @return a fully-formed ValidationError object for the given parameters.
     */
    public ValidationError create( final String messageKey, final String errorMessage, final String fieldPath )
    {
        return new ValidationError( messageKey, errorMessage, fieldPath, null );
    }
}
