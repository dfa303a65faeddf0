/*
 * Enumerates the message keys for certificate and key pair API errors, grouped by operation:
 * import, create, export, CSR export, CSR response, rotation settings and crypto provider
 * settings. The constants are passed to result and validation error factories, and getMsgKey
 * returns each constant's own name, so renaming a constant changes the key string it looks up.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.api.ApiMessageEnum;

public enum CertApiMsgKey implements ApiMessageEnum
{
    //Key Pair Import Messages
    cert_import_data_required,
    cert_import_duplicate_id,
    cert_import_no_key_or_cert_found,
    cert_import_password_required,
    cert_import_incorrect_password,
    cert_import_error_importing_file,
    cert_import_error_importing_p12_file,
    cert_import_certificate_expired,
    cert_import_certificate_not_yet_valid,
    cert_import_certificate_parsing_exception,
    cert_import_duplication_error,
    cert_import_unexpected_error,
    cert_import_invalid_key_size,
    metadata_url_cert_id_duplicate,
    
    //Key Pair Create Messages
    new_key_pair_invalid_x500_name,
    new_key_pair_duplicate_id,
    new_key_pair_common_name_required,
    new_key_pair_invalid_common_name,
    new_key_pair_invalid_subject_alternative_name,
    new_key_pair_organization_required,
    new_key_pair_invalid_organization,
    new_key_pair_invalid_organization_unit,
    new_key_pair_invalid_city,
    new_key_pair_invalid_state,
    new_key_pair_country_required,
    new_key_pair_invalid_country,
    new_key_pair_valid_days_required,
    new_key_pair_invalid_valid_days,
    new_key_pair_algorithm_required,
    new_key_pair_invalid_algorithm,
    new_key_pair_invalid_key_size,
    new_key_pair_invalid_signature_algorithm,
    new_key_pair_unexpected_error,
    
    //Key Pair Export Messages
    cert_export_unexpected_error,
    key_pair_export_unexpected_error,
    key_pair_export_not_allowed_error,
    key_pair_export_password_required,

    //CSR Export Messages
    csr_export_unexpected_error,

    //CSR Response Messages
    csr_response_data_required,
    csr_response_invalid,
    csr_response_cert_not_yet_valid,
    csr_response_cert_expired,
    csr_response_cannot_validate_trust_chain,
    csr_response_mismatched_keys,
    csr_response_unexpected_error,
    
    //KeyRotationSettings Messages 
    cert_rotation_settings_non_selfsigned,
    cert_rotation_settings_unsupported,
    cert_rotation_settings_not_found,
    key_rotation_buffer_required,
    key_rotation_buffer_invalid,
    key_rotation_buffer_too_large,
    dsign_certificate_expired_before_rotation,
    dsign_activation_greater_than_rotation_buffer,
    dsign_activation_buffer_required,
    dsign_activation_buffer_invalid,
    dsign_in_use_jwks_endpoint,
    
    //CryptoProviderSettings Messages 
    crypto_provider_invalid,
    crypto_provider_invalid_luna,
    /**
     * The lone semicolon closes the constant list so that the method can follow; new constants go
     * above it, each ending with a comma.
     */
    ;

    /**
     * Uses name(), so the key matches the identifier exactly, case included:
     * cert_import_data_required yields "cert_import_data_required".
     */
    public String getMsgKey()
    {
        return name();
    }
}
