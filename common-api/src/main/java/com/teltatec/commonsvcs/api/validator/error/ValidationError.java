package com.teltatec.commonsvcs.api.validator.error;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.teltatec.commonsvcs.api.ApiMessageEnum;
import com.teltatec.commonsvcs.api.CommonApiMessages;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.Arrays;

@ApiModel( "A data input validation error." )
public class ValidationError
{
    private String message;

    private String developerMessage;

    private String fieldPath;

    private String errorId;

    private Object[] messageParams;

    /**
     * Create a new ValidationError from a Builder.
     *
     * @param builder The builder from which to build the ValidationError.
     */
    protected ValidationError( final Builder<?> builder )
    {
        this.message = builder.message;
        this.developerMessage = builder.developerMessage;
        this.fieldPath = builder.fieldPath;
        this.errorId = builder.errorId;
        this.messageParams = builder.messageParams;

        if ( builder.messageKey != null && builder.messageParams != null && builder.messageParams.length > 0 )
        {
            this.message = CommonApiMessages.getMessage( builder.messageKey.getMsgKey(), builder.messageParams );
        }
        else if ( builder.messageKey != null )
        {
            this.message = CommonApiMessages.getMessage( builder.messageKey.getMsgKey() );
        }
    }

    /**
     * @param errorId     some identifier for this error
     * @param message     a validation error message
     * @param fieldPath   a path to the field that is in error
     */
    public ValidationError( String errorId, String message, String fieldPath )
    {
        this.errorId = errorId;
        this.message = message;
        this.fieldPath = fieldPath;
    }

    /**
     * @param errorId          some identifier for this error
     * @param message          a validation error message
     * @param fieldPath        a path to the field that is in error
     * @param developerMessage a detailed message for developers
     */
    public ValidationError( String errorId, String message, String fieldPath, String developerMessage )
    {
        this.errorId = errorId;
        this.message = message;
        this.developerMessage = developerMessage;
        this.fieldPath = fieldPath;
    }

    /**
     * @return ID of the error. This can be used by a client to support localization or other processing.
     */
    @ApiModelProperty( position = 10, value = "Error identifier." )
    public String getErrorId() {
        return errorId;
    }

    public void setErrorId(String errorId) {
        this.errorId = errorId;
    }

    /**
     * @return Human-readable error message
     */
    @ApiModelProperty( position = 20, value = "User-friendly error description." )
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return Error description, possibly longer, primarily written for and intended for developers
     */
    @ApiModelProperty( position = 30, value = "Developer-oriented error message, if available." )
    public String getDeveloperMessage() {
        return developerMessage;
    }

    public void setDeveloperMessage(String developerMessage) {
        this.developerMessage = developerMessage;
    }

    /**
     * @return the path to the field, {@code null} if not bound to a specific field
     */
    @ApiModelProperty( position = 40,
                       value = "The path to the model field to which the error relates, if one exists.",
                       notes = "In a user interface, this attribute can be used to associate the error with a specific location on the page. "
                               + "If models are nested, dot-notation is used to specify fields in sub-models." )
    public String getFieldPath() {
        return fieldPath;
    }

    public void setFieldPath(String fieldPath) {
        this.fieldPath = fieldPath;
    }

    /**
     * @return The message parameters, or {@code null} if none specified.
     */
    @JsonIgnore
    public Object[] getMessageParams() {
        return messageParams != null ? Arrays.copyOf( messageParams, messageParams.length ) : null;
    }

    public void setMessageParams( final Object[] params ) {
        this.messageParams = (params != null) ? Arrays.copyOf( params, params.length ) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        builder.append( "ErrorId: " );
        builder.append( errorId );
        builder.append( "\nMessage: " );
        builder.append( message );
        builder.append( "\nDev Message: " );
        builder.append( developerMessage );
        builder.append( "\nField Path: " );
        builder.append( fieldPath );
        builder.append( "\n" );

        return builder.toString();
    }

    /**
     * A fluent builder to create a ValidationError instance.
     */
    public static class Builder<T extends Builder<T>>
    {
        private String message;
        private String developerMessage;
        private String fieldPath;
        private String errorId;
        private Object[] messageParams;
        private ApiMessageEnum messageKey;

        @SuppressWarnings( "unchecked" )
        public T message( final String message )
        {
            this.message = message;
            return (T)this;
        }

        @SuppressWarnings( "unchecked" )
        public T developerMessage( final String developerMessage )
        {
            this.developerMessage = developerMessage;
            return (T)this;
        }

        @SuppressWarnings( "unchecked" )
        public T fieldPath( final String fieldPath )
        {
            this.fieldPath = fieldPath;
            return (T)this;
        }

        @SuppressWarnings( "unchecked" )
        public T errorId( final String errorId )
        {
            this.errorId = errorId;
            return (T)this;
        }

        @SuppressWarnings( "unchecked" )
        public T messageParams( final Object[] params )
        {
            this.messageParams = (params != null) ? Arrays.copyOf( params, params.length ) : null;
            return (T)this;
        }

        @SuppressWarnings( "unchecked" )
        public T messageKey( final ApiMessageEnum messageKey )
        {
            this.messageKey = messageKey;
            return (T)this;
        }

        public ValidationError build()
        {
            return new ValidationError( this );
        }
    }
}
