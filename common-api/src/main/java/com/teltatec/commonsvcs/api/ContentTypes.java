/*
 * Media type strings for certificate requests, PKCS#12 stores, CA certificates and zip archives.
 */
package com.teltatec.commonsvcs.api;

public class ContentTypes
{
	public static final String APPLICATION_PKCS10 = "application/pkcs10";
	public static final String APPLICATION_PKCS12 = "application/x-pkcs12";
	public static final String APPLICATION_X509_CA_CERT = "application/x-x509-ca-cert";
	public static final String APPLICATION_ZIP = "application/zip";
}
