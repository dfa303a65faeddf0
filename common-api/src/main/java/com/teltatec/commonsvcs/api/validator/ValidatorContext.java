package com.teltatec.commonsvcs.api.validator;

public class ValidatorContext
{
	/**
	 * Flag to check if the validation of external resources should be skipped.
	 * For e.g. during bulk config imports, we may want to import child resources as
	 * part of the parent resource that does not rely on the external reference
	 * to be already configured in the system.
	 */
	private boolean bypassExternalValidation = false;

	/**
	 * used to support bulk import export by allowing the importing to parse out resources and not complain about missing
	 * external references
	 */
	private BulkConfigRequestContext bulkConfigRequestContext;

	/**
	 * flag to check if the new expressions/xformations should be allowed to be added
	 */
	private boolean allowExpressionUpdates = false;

	private boolean isUpdateRequest = true;

	public ValidatorContext()
	{
	}

	public ValidatorContext(boolean bypassExternalValidation, boolean allowExpressionUpdates, boolean isUpdateRequest)
	{
		this.bypassExternalValidation = bypassExternalValidation;
		this.allowExpressionUpdates = allowExpressionUpdates;
		this.isUpdateRequest = isUpdateRequest;
	}

	public ValidatorContext(boolean bypassExternalValidation, BulkConfigRequestContext bulkConfigRequestContext, boolean allowExpressionUpdates)
	{
		this.bypassExternalValidation = bypassExternalValidation;
		this.bulkConfigRequestContext = bulkConfigRequestContext;
		this.allowExpressionUpdates = allowExpressionUpdates;
	}

	public ValidatorContext(boolean bypassExternalValidation, BulkConfigRequestContext bulkConfigRequestContext, boolean allowExpressionUpdates, boolean isUpdateRequest)
	{
		this(bypassExternalValidation, allowExpressionUpdates, isUpdateRequest);
		this.bulkConfigRequestContext = bulkConfigRequestContext;
	}

	public boolean isBypassExternalValidation()
	{
		return bypassExternalValidation;
	}

	public BulkConfigRequestContext getBulkConfigRequestContext()
	{
		return bulkConfigRequestContext;
	}

	public boolean isBulkConfigRequest()
	{
		return (this.getBulkConfigRequestContext() != null);
	}

	public boolean isAllowExpressionUpdates()
	{
		return allowExpressionUpdates;
	}

	public boolean isUpdateRequest()
	{
		return isUpdateRequest;
	}

	public void setUpdateRequest(boolean updateRequest)
	{
		isUpdateRequest = updateRequest;
	}
}
