/*
 * Checks a CA's reply to a certificate signing request by importing it into an existing PkCert
 * against the trusted CA certificates, and turns each failure into one validation error on the
 * given field path. The constructors prepare the input: a stream or PEM text is used as bytes
 * directly, while other text is kept and Base64-decoded only in validate(). validate() does the
 * work and sets the imported cert, which getNewPkCert() returns afterwards; until an import
 * succeeds it is null.
 */
package com.teltatec.commonsvcs.certsvc.api.validator;

import com.teltatec.commonsvcs.api.validator.AbstractValidator;
import com.teltatec.commonsvcs.certsvc.api.CertApiMsgKey;
import com.teltatec.commonsvcs.certsvc.api.CertValidationErrorFactory;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;
import com.teltatec.crypto.PkCert;
import com.teltatec.pingcommons.crypto.B64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.sourceid.saml20.domain.mgmt.TrustedCAsManager;

/**
 * Class for validating a CSR response from a 3rd party CA.  Verifies the cert's key matches the existing
 * key as well as the fact that the CA is trusted.
 */
public class CsrResponseValidator extends AbstractValidator
{
    /**
     * Bytes of the reply, set by the stream constructor or for PEM text; otherwise filled from
     * csrString on the first validate().
     */
    private InputStream csrStream;
    /**
     * Non-PEM text kept for Base64 decoding; stays null when a stream or PEM text was given.
     */
    private String csrString;
    private String fieldPath;
    /**
     * Existing cert whose importCSRReply() receives the reply; the imported cert is whatever that
     * call returns.
     */
    private PkCert pkCert;

    /**
     * PkCert that gets imported.
     */
    private PkCert newPkCert;

    private static final Log log = LogFactory.getLog(CsrResponseValidator.class);

    /**
     * Validate a CSR response as a String.
     */
    public CsrResponseValidator(String csrString, PkCert existingCert, String fieldPath)
    {
        this.pkCert = existingCert;
        this.fieldPath = fieldPath;
        // Text starting with a PEM header is passed on as UTF-8 bytes, and anything else is
        // treated as Base64. csrString must not be null, since startsWith() is called on it.
        if (csrString.startsWith("-----BEGIN")) // check for PEM
        {
            try
            {
                csrStream = new ByteArrayInputStream(csrString.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                // not reachable
                throw new RuntimeException("Unexpected error encoding string as UTF-8", e);
            }
        }
        else
        {
            // decoded in validate(), where data that is not Base64 is reported
            this.csrString = csrString;
        }
    }

    /**
     * Validate a CSR response as an InputStream. 
     */
    public CsrResponseValidator(InputStream csrStream, PkCert existingCert, String fieldPath)
    {
        this.csrStream = csrStream;
        this.fieldPath = fieldPath;
        this.pkCert = existingCert;
    }

    /**
     * @return The imported PkCert, or null if the CSR response has not been imported.
     */
    public PkCert getNewPkCert()
    {
        return this.newPkCert;
    }

    /**
     * @return True if validation succeeded.
     */
    public boolean validate()
    {
        try
        {
            // Decoding runs inside the try, so a decoding failure raised as
            // IllegalArgumentException is reported as an invalid response by the last catch.
            if (csrStream == null)
            {
                csrStream = new ByteArrayInputStream(B64.decodeToBytes(csrString));
            }
            TrustedCAsManager trustedCAsMgr = CommonMgmtFactory.getInstance().getTrustedCAsManager();
            // The reply's chain is checked against every CA the trusted-CA manager lists at the
            // time of the call.
            Collection<X509Certificate> certs = trustedCAsMgr.getTrustedCaX509s();
            // Assigned only when the import returns normally; on a caught failure newPkCert keeps
            // its earlier value.
            this.newPkCert = pkCert.importCSRReply(csrStream, certs);

        }
        catch (GeneralSecurityException g)
        {
            // Trust-path failures are split by cause: a not-yet-valid or expired certificate gets
            // its own message, and any other cause means the chain could not be validated.
            if (g instanceof CertPathValidatorException)
            {
                if (g.getCause() instanceof CertificateNotYetValidException)
                {
                    appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.csr_response_cert_not_yet_valid,
                            fieldPath));
                }
                else if (g.getCause() instanceof CertificateExpiredException)
                {
                    appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.csr_response_cert_expired,
                            fieldPath));
                }
                else
                    appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.csr_response_cannot_validate_trust_chain,
                            fieldPath));
            }
            else
            {
                // Outside trust-path failures, a CertificateException is reported as an invalid
                // reply, and any other GeneralSecurityException as a key mismatch with the
                // existing cert.
                if (g instanceof CertificateException)
                    appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.csr_response_invalid,
                            fieldPath));
                else
                    appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.csr_response_mismatched_keys,
                            fieldPath));
            }
            log.debug("There was a problem importing the CSR Response: "+g);
        }
        catch(IOException io)
        {
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.csr_response_unexpected_error,
                    fieldPath));
            log.debug("There was a problem importing the CSR Response: "+io);
        }
        catch(IllegalArgumentException e)
        {
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.csr_response_invalid,
                    fieldPath));
        }

        // True when none of the catch blocks appended an error.
        return !hasErrors();
    }
}
