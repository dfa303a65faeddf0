/*
 * Runs a list of child validators and gathers their errors into its own list; subclasses register
 * the children with addValidator.
 */
package com.teltatec.commonsvcs.api.validator;

import java.util.ArrayList;
import java.util.List;

public class CompositeValidator extends AbstractValidator
{
	private List<Validator> validators = new ArrayList<>();

	@Override
	public boolean validate()
	{
		// Starts as invalid if errors already exist, and runs every child even after one fails, so
		// that all errors are collected.
		boolean isValid = !hasErrors();
		for (Validator validator : this.validators)
		{
			if (!validator.validate())
			{
				isValid = false;
				appendErrors(validator.getErrors());
			}
		}
		return isValid;
	}

	protected void addValidator(Validator validator)
	{
		this.validators.add(validator);
	}

	/**
	 * Clears each child's errors as well as its own but keeps the registered validators; without
	 * this, a second validate appends the child errors again.
	 */
	protected void clearValidators()
	{
		for (Validator validator : validators)
		{
			validator.clearErrors();
		}
		clearErrors();
	}

	public List<Validator> getValidators()
	{
		return validators;
	}
}
