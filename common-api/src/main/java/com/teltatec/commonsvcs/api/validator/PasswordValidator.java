/*
 * Checks one password through the password validation service from CommonMgmtFactory. When the
 * service rejects it, a single invalid_password error is recorded under the configured field path.
 */
package com.teltatec.commonsvcs.api.validator;

import com.teltatec.commonsvcs.api.CommonApiMsgKey;
import com.teltatec.commonsvcs.api.validator.error.ValidationError;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;

import org.sourceid.saml20.service.PasswordValidationService;

public class PasswordValidator extends AbstractValidator
{
	private static final String DEFAULT_FIELD_PATH = "password";
	private static final String DEFAULT_FIELD_NAME = "Password";
	private final String password;
	private final String fieldPath;
	private final String fieldName;

	public PasswordValidator(String password)
	{
		// By default the error is reported under the path "password" with the field name
		// "Password".
		this(password, DEFAULT_FIELD_PATH, DEFAULT_FIELD_NAME);
	}

	public PasswordValidator(String password, String fieldPath, String fieldName)
	{
		this.password = password;
		this.fieldPath = fieldPath;
		this.fieldName = fieldName;
	}

	@Override
	public boolean validate()
	{
		StringBuilder customErrorMessage = new StringBuilder();
		// When no service is available, the password is accepted without any check.
		PasswordValidationService apiPasswordValidator = CommonMgmtFactory.getInstance().getPasswordValidationService();
		// The service writes its explanation into customErrorMessage, which becomes the error
		// text; fieldName is passed to the service as well.
		if (apiPasswordValidator != null && !apiPasswordValidator.isPasswordValid(password, fieldName, customErrorMessage))
		{
			appendError(new ValidationError(CommonApiMsgKey.invalid_password.toString(), customErrorMessage.toString(), fieldPath));
		}
		// The result reflects all accumulated errors, so an earlier failure keeps this returning
		// false until clearErrors is called.
		return !hasErrors();
	}
}
