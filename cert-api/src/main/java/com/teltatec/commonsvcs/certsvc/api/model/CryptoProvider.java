package com.teltatec.commonsvcs.certsvc.api.model;

/**
 * Indicates which Crypto Provider should be used.
 *
 */
public enum CryptoProvider
{
    LOCAL,
    HSM;
}
