package com.teltatec.commonsvcs.api.validator;

import com.teltatec.commonsvcs.api.validator.error.ValidationError;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractValidator implements Validator
{
	private List<ValidationError> errors = new ArrayList<>();

	@Override
	public List<ValidationError> getErrors()
	{
		return errors;
	}

	@Override
	public boolean hasErrors()
	{
		return !errors.isEmpty();
	}

	protected void appendError(ValidationError validationError)
	{
		this.errors.add(validationError);
	}

	protected void appendErrors(List<ValidationError> errors)
	{
		this.errors.addAll(errors);
	}

	@Override
	public void clearErrors()
	{
		this.errors.clear();
	}

	/**
	 * Appends a field path to a base path.
	 * @param base Base path of '' will result in 'field'. Base path of 'baseField1' will result in 'baseField1.field'
	 * @param field The field path to append to the base path.
	 * @return Resulting path in the form 'baseField1.field'.
	 */
	public String appendFieldPath(final String base, final String field)
	{
		if (StringUtils.isEmpty(base))
		{
			return field;
		}
		else
		{
			return base + "." + field;
		}
	}
}
