/*
 * Carries a validation error for a bulk import, adding the resource type, sub-resource, resource
 * ID and a nested list of per-resource validation errors to the base error fields. Instances are
 * made through the nested Builder, whose build() hands itself to the protected constructor. That
 * constructor lets the parent copy the shared fields and resolve any message key before it copies
 * the bulk fields. The setters can change any field after construction.
 */
package com.teltatec.commonsvcs.api.validator.error;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

public class BulkOperationsValidationError extends ValidationError
{
    /**
     * Each of these stays null unless set on the builder or by its setter.
     */
    private String resourceType;
    private String subResource;
    private String resourceId;
    private List<ValidationError> validationErrors;

    /**
     * Create a new BulkOperationsValidationError from a Builder.
     *
     * @param builder The builder from which to build the BulkOperationsValidationError.
     */
    protected BulkOperationsValidationError( final BulkOperationsValidationError.Builder builder )
    {
        // The parent copies message, developer message, field path, error ID and params, and
        // replaces the message with looked-up text when the builder has a message key.
        super( builder );
        this.validationErrors = builder.validationErrors;
        this.resourceType = builder.resourceType;
        this.subResource = builder.subResource;
        this.resourceId = builder.resourceId;
    }

    /**
     * Positions 60 to 80 place these properties after the base properties (10 to 40) in the
     * generated model docs.
     */
    @ApiModelProperty(
            position = 60,
            value = "If using bulk import, the resource type that generated the validation error." )
    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType( final String resourceType ) {
        this.resourceType = resourceType;
    }

    @ApiModelProperty(
            position = 65,
            value = "If using bulk import, the subresource that generated the validation error." )
    public String getSubResource() {
        return subResource;
    }

    public void setSubResource( final String subresource ) {
        this.subResource = subresource;
    }

    @ApiModelProperty(
            position = 70,
            value = "If using bulk import, the resource ID that generated the validation error." )
    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId( final String resourceId ) {
        this.resourceId = resourceId;
    }

    /**
     * Position 80 lists the nested errors last.
     */
    @ApiModelProperty(
            position = 80,
            value = "If using bulk import, the list of validation errors for a specific resource type" )
    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    public void setValidationErrors( final List<ValidationError> validationErrors ) {
        this.validationErrors = validationErrors;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // The parent's text already ends in a newline, so the extra "\n" before each label leaves
        // a blank line between entries. The nested validation errors are not printed.
        final StringBuilder builder = new StringBuilder( super.toString() );

        builder.append( "\n" );
        builder.append( "\nResource ID: ");
        builder.append( resourceId );
        builder.append( "\n" );
        builder.append( "\nResource Type: ");
        builder.append( resourceType );
        builder.append( "\n" );
        builder.append( "\nSub-resource: ");
        builder.append( subResource );
        builder.append( "\n" );

        return builder.toString();
    }

    /**
     * A fluent builder to create a BulkOperationsValidationError instance.
     */
    @SuppressWarnings( value = "hiding" )
    public static class Builder extends ValidationError.Builder<BulkOperationsValidationError.Builder>
    {
        /**
         * Builder passes itself as the type argument, so inherited methods such as message()
         * return this Builder and a chain can continue with resourceType().
         */
        private String resourceType;
        private String subResource;
        private String resourceId;
        private List<ValidationError> validationErrors;

        /**
         * Each setter stores its value as given, null included, and returns this Builder for
         * chaining.
         */
        public Builder resourceType( final String resourceType )
        {
            this.resourceType = resourceType;
            return this;
        }

        public Builder subResource( final String subResource )
        {
            this.subResource = subResource;
            return this;
        }

        public Builder resourceId( final String resourceId )
        {
            this.resourceId = resourceId;
            return this;
        }

        public Builder validationErrors( final List<ValidationError> validationErrors )
        {
            this.validationErrors = validationErrors;
            return this;
        }

        /**
         * Without this override the inherited build() would make a plain ValidationError and drop
         * the bulk fields.
         */
        @Override
        public BulkOperationsValidationError build()
        {
            return new BulkOperationsValidationError( this );
        }
    }
}
