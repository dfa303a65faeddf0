/*
 * Holds the outcome of an API call: a result id and a message, both fixed at construction, plus a
 * list of validation errors that starts empty and grows as callers append errors one at a time or
 * in bulk. The Swagger positions 10, 20 and 30 set the order of the three properties in the
 * documented model.
 */
package com.teltatec.commonsvcs.api.model;

import com.teltatec.commonsvcs.api.validator.error.ValidationError;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel("The result of an API call.")
public class ApiResult
{
	private final String resultId;
	private final String message;
	private final List<ValidationError> validationErrors = new ArrayList<>();

	public ApiResult(String resultId, String message)
	{
		this.resultId = resultId;
		this.message = message;
	}

	@ApiModelProperty(position = 10, value = "Result identifier.")
	public String getResultId()
	{
		return resultId;
	}

	@ApiModelProperty(position = 20, value = "User-friendly result description.")
	public String getMessage()
	{
		return message;
	}

	@ApiModelProperty(position = 30, value = "The validation errors, if any.")
	public List<ValidationError> getValidationErrors()
	{
		// Returns the live list rather than a copy, so changes made through it show in this
		// result.
		return validationErrors;
	}

	public void appendError(ValidationError validationError)
	{
		validationErrors.add(validationError);
	}

	public void appendErrors(List<ValidationError> validationErrors)
	{
		// ArrayList.addAll throws NullPointerException on a null list.
		this.validationErrors.addAll(validationErrors);
	}
}
