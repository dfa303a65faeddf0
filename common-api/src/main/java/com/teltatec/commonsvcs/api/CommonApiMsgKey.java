/*
 * Enumerates the message keys for common API results. Each constant's key is its declared name, so
 * it maps to the properties entry with exactly that text.
 */
package com.teltatec.commonsvcs.api;

public enum CommonApiMsgKey implements ApiMessageEnum
{
	success,
	server_error,
	resource_not_found,
	resource_with_id_not_found,
	resource_in_use,
	not_implemented,
	invalid_license,
	xsrf_header_required,
	basic_auth_required,
	bearer_auth_required,
	invalid_credentials,
	account_locked,
	validation_error,
	request_incorrectly_formatted,
	invalid_json_field,
	invalid_enum,
	oauth_role_not_enabled,
	invalid_password,
	cert_invalid,
	cert_not_found,
	cert_not_trusted,
	default_scope_description,
	token_invalid,
	resource_not_configured,
	license_agreement_not_accepted;

	@Override
	public String getMsgKey()
	{
		// name() returns the constant as declared, for example invalid_password, so renaming a
		// constant changes its lookup key.
		return this.name();
	}
}
