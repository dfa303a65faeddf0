/*
 * Imports a certificate or a PKCS#12 key pair from a stream or string and records field-level
 * validation errors instead of throwing. Constructors that take a password select key-pair import;
 * the rest import a certificate only. validate() imports, checks key size when HSM mode is not
 * OFF, rejects duplicates by MD5 fingerprint, then optionally checks the requested crypto provider
 * against the pf.hsm.mode and pf.hsm.hybrid system properties and marks where the certificate is
 * stored. The provider setters must be called before validate(), and getCert or getPkCert only
 * return something after it.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.api.validator.AbstractValidator;
import com.teltatec.commonsvcs.certsvc.api.model.CryptoProvider;
import com.teltatec.commonsvcs.certsvc.api.model.fieldpaths.NewKeyPairSettingsPaths;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;
import com.teltatec.crypto.Cert;
import com.teltatec.crypto.CertificateGenerator;
import com.teltatec.crypto.KeyAlgorithmInfo;
import com.teltatec.crypto.PkCert;
import com.teltatec.pingcommons.crypto.B64;
import com.teltatec.pingcommons.crypto.HashAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.sourceid.saml20.domain.mgmt.PkCertManager;
import org.sourceid.saml20.domain.mgmt.TrustedCAsManager;

public class CertificateValidator extends AbstractValidator{

    private static final Log log = LogFactory.getLog(CertificateValidator.class);

    private InputStream certStream;
    private String password;
    /**
     * Only the password constructors clear this; it chooses the import path in validate() and
     * guards the cast in getPkCert.
     */
    private boolean certOnly = true;
    private Cert cert;
    private String fileDataFieldPath;
    private String passwordFieldPath;
    /**
     * Left null by the simpler constructors, which skips the duplicate check entirely.
     */
    private Set<Cert> existingCerts = null;
    /**
     * Passed to both import calls as their validity flag.
     */
    private boolean checkValid = true;
    private boolean validateCryptoProvider;
    private CryptoProvider cryptoProvider;
    /**
     * Used only to look up the allowed key sizes for an imported key pair.
     */
    private CertificateGenerator certService = CommonMgmtFactory.getInstance().getCertificateGenerator();

    public CertificateValidator(InputStream certStream, String fileDataFieldPath) {
        this.certStream = certStream;
        this.fileDataFieldPath = fileDataFieldPath;
    }

    public CertificateValidator(InputStream certStream, String fileDataFieldPath, Set<Cert> existingCerts, boolean checkValid) {
        this.certStream = certStream;
        this.fileDataFieldPath = fileDataFieldPath;
        this.existingCerts = existingCerts;
        this.checkValid = checkValid;
    }

    public CertificateValidator(InputStream certStream, String fileDataFieldPath, String password, String passwordFieldPath, Set<Cert> existingCerts, boolean checkValid) {
        this.certStream = certStream;
        this.password = password;
        this.fileDataFieldPath = fileDataFieldPath;
        this.passwordFieldPath = passwordFieldPath;
        this.certOnly = false;
        this.existingCerts = existingCerts;
        this.checkValid = checkValid;
    }
    
    /**
     * Text starting with "-----BEGIN" is kept as PEM and fed in as UTF-8 bytes; anything else is
     * taken as Base64 and decoded to raw bytes. A null string throws NullPointerException here.
     */
    public CertificateValidator(String certString, String fileDataFieldPath) {
        if(certString.startsWith("-----BEGIN")) {
            try {
                this.certStream = new ByteArrayInputStream(certString.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException("Unexpected error - string not encoded in UTF-8", e);
            }
        } else {
            this.certStream = new ByteArrayInputStream(B64.decodeToBytes(certString));
        }
        this.fileDataFieldPath = fileDataFieldPath;
    }
    
    public CertificateValidator(String certString, String fileDataFieldPath, boolean checkValid) {
        this(certString, fileDataFieldPath);
        this.checkValid = checkValid;
    }

    public CertificateValidator(InputStream certStream, String fileDataFieldPath, String password, String passwordFieldPath) {
        this.certStream = certStream;
        this.password = password;
        this.fileDataFieldPath = fileDataFieldPath;
        this.passwordFieldPath = passwordFieldPath;
        this.certOnly = false;
    }

    public Cert getCert() {
        return cert;
    }

    /**
     * The cast holds because key-pair mode imports through importPKCS12; the result is still null
     * before validate() or when import failed.
     */
    public PkCert getPkCert() {
        if(!certOnly) {
            return (PkCert)cert;
        }
        return null;
    }

    @Override
    public boolean validate() {
        try {
            if(certOnly) {
                cert = Cert.importCert(certStream, checkValid);
            } else {
                // A blank password skips import and reports the error against the password field,
                // not the file field.
                if(StringUtils.isNotBlank(password)) {
                    cert = PkCert.importPKCS12(certStream, password, checkValid);
                    if (cert == null)
                        appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_no_key_or_cert_found, fileDataFieldPath));
                    else {
                        // An absent pf.hsm.mode property is not "OFF", so the key-size check runs;
                        // the imported size must be one listed for its algorithm.
                        if (!"OFF".equalsIgnoreCase(System.getProperty("pf.hsm.mode"))) {
                            KeyAlgorithmInfo info = certService.getKeyAlgorithmInfo(cert.getPublicKeyAlgorithm());
                            if (!info.getKeySizes().contains(cert.getPublicKeySize()))
                                appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_invalid_key_size, fileDataFieldPath));
                        }
                    }
                } else {
                    appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_password_required, passwordFieldPath));
                }
            }

            // Runs after errors recorded above too, but does nothing when no certificate was
            // imported.
            appendErrorUponDuplication();

        } catch (IOException io) {
            log.debug("Importing cert file caused an exception: " + io);
            // The exception text is the only thing that separates a wrong password, reported on
            // the password field, from any other unreadable file.
            if(io.getMessage() != null && (io.getMessage().contains("failed to decrypt safe contents entry") || io.getMessage().contains("keystore password was incorrect"))) {
                appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_incorrect_password, passwordFieldPath));
            } else {
                appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_error_importing_p12_file, fileDataFieldPath));
            }
        } catch (CertificateParsingException certParsingEx) {
            log.debug("Importing cert file caused an exception: "+certParsingEx);
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_certificate_parsing_exception, fileDataFieldPath));
        } catch (CertificateExpiredException certExpiredEx) {
            log.debug("Importing cert file caused an exception: "+certExpiredEx);
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_certificate_expired, fileDataFieldPath));
        } catch (CertificateNotYetValidException certNotYetValidEx) {
            log.debug("Importing cert file caused an exception: "+certNotYetValidEx);
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_certificate_not_yet_valid, fileDataFieldPath));
        } catch (GeneralSecurityException keyEx) {
            log.debug("Importing cert file caused an exception: "+keyEx);
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_error_importing_file, fileDataFieldPath));
        }

        // Runs even when import failed, so a bad provider choice is reported alongside import
        // errors.
        if(validateCryptoProvider) {
            if(certOnly) {
                // A certificate may carry a provider only in hybrid mode with pf.hsm.mode other
                // than LUNA; a null provider always passes. For example, mode LUNA with provider
                // LOCAL records the error.
                if ((!"LUNA".equalsIgnoreCase(System.getProperty("pf.hsm.mode")) && isHybridMode()) || cryptoProvider == null) {
                } else {
                    appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.crypto_provider_invalid_luna, NewKeyPairSettingsPaths.getCryptoProvider()));
                }
            } else {
                // A key pair may name a provider only in hybrid mode; a null provider always
                // passes.
                if (!isHybridMode() && cryptoProvider != null) {
                    appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.crypto_provider_invalid, NewKeyPairSettingsPaths.getCryptoProvider()));
                }
            }

            // The storage flag is set only for a clean, imported result in hybrid mode with a
            // provider chosen, and for plain certificates only when the mode is not LUNA.
            if (!hasErrors() && cert != null && (!certOnly || !"LUNA".equalsIgnoreCase(System.getProperty("pf.hsm.mode"))) && isHybridMode() && cryptoProvider != null) {
                if (CryptoProvider.HSM == cryptoProvider) {
                    cert.setStoredOnHSM(true);
                } else {
                    cert.setStoredOnHSM(false);
                }
            }
        }

        return !hasErrors();
    }

    /**
     * Boolean.getBoolean is true only for the text "true" in any case; an unset pf.hsm.mode still
     * counts as not OFF.
     */
    private boolean isHybridMode() {
        return Boolean.getBoolean("pf.hsm.hybrid") && !"OFF".equalsIgnoreCase(System.getProperty("pf.hsm.mode"));
    }

    /**
     * Records at most one duplication error, returning on the first fingerprint match.
     */
    private void appendErrorUponDuplication() {
        if(existingCerts != null && this.cert != null){

            //same cert will have identical MD5 fingerprint
            String newCertHash = this.cert.getFingerPrint(HashAlgorithm.MD5);
            // The loop variable shadows the cert field, which is why the field is reached through
            // this.cert.
            for(Cert cert: existingCerts){
                if(newCertHash.equals(cert.getFingerPrint(HashAlgorithm.MD5))){
                    appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_duplication_error, this.fileDataFieldPath));
                    return;
                }
            }
        }
    }

    public void setValidateCryptoProvider(boolean validateCryptoProvider) {
        this.validateCryptoProvider = validateCryptoProvider;
    }

    public void setCryptoProvider(CryptoProvider cryptoProvider) {
        this.cryptoProvider = cryptoProvider;
    }

    /**
     * Works apart from validate(): it appends to the same error list, so hasErrors() reflects it,
     * and the caller picks the message key and field path.
     */
    public void checkDuplicateId(final String id, final PkCertManager pkCertManager, final CertApiMsgKey msgKey, final String fieldPath) {
        if(pkCertManager.getPkCert(id) != null) {
            appendError(CertValidationErrorFactory.getInstance().create(msgKey, fieldPath));
        }
    }

    public void checkDuplicateId(final String id, final TrustedCAsManager trustedCAsManager, final CertApiMsgKey msgKey, final String fieldPath) {
        if(trustedCAsManager.getCert(id) != null) {
            appendError(CertValidationErrorFactory.getInstance().create(msgKey, fieldPath));
        }
    }
}
