package com.teltatec.commonsvcs.api.validator;

import com.teltatec.commonsvcs.api.validator.error.ValidationError;

import java.util.List;

public interface Validator
{
	/**
	 * Validate the entity the validator was constructed with.
	 *
	 * @return True if the entity is valid, false otherwise.
	 */
	boolean validate();

	/**
	 * @return A list of {@linkplain ValidationError} instances or the empty list if no errors are present.
	 */
	List<ValidationError> getErrors();

	/**
	 * @return True if any errors are present, otherwise false.
	 */
	public boolean hasErrors();

	/**
	 * Clear the errors in the validator.
	 */
	public void clearErrors();
}
