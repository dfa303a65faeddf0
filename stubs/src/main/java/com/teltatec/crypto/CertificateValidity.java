/*
 * Stand-in for the maker's shared crypto library: the validity status of a certificate.
 */
package com.teltatec.crypto;

public enum CertificateValidity
{
	VALID,
	EXPIRED,
	NOT_YET_VALID
}
