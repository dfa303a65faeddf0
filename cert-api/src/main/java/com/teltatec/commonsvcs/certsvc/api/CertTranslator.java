/*
 * Converts certificate domain objects into API view objects, and converts API rotation settings
 * back into a domain rotation setting. Each public domainToApi overload creates a fresh view and
 * hands field copying to the private helper. It then sets the id from the certificate alias. The
 * key-pair overload also attaches rotation settings looked up through a manager that each
 * translator instance fetches once from the management factory. Rotation buffers are expressed in
 * days on the API side, and apiToDomain stores them as minutes.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.certsvc.api.model.CertView;
import com.teltatec.commonsvcs.certsvc.api.model.CryptoProvider;
import com.teltatec.commonsvcs.certsvc.api.model.KeyPairRotationSettings;
import com.teltatec.commonsvcs.certsvc.api.model.KeyPairView;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;
import com.teltatec.crypto.Cert;
import com.teltatec.crypto.CertificateHelper;
import com.teltatec.crypto.PkCert;
import com.teltatec.pingcommons.crypto.HashAlgorithm;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.sourceid.saml20.domain.DSignRotationSetting;
import org.sourceid.saml20.domain.mgmt.DSignRotationSettingsManager;

public class CertTranslator {
    private static final Log log = LogFactory.getLog(CertTranslator.class);

    /**
     * Fetched when the translator is constructed; if it is null, domainToApiRotationKey simply
     * returns no settings.
     */
    private DSignRotationSettingsManager rotationManager = CommonMgmtFactory.getInstance().getDSignRotationSettingsManager();

    /**
     * When setCertId is false the id is never assigned, so it keeps whatever default CertView has.
     */
    public CertView domainToApi(final Cert domainCert, final boolean setCertId){
        final CertView certView = new CertView();
        domainToApi(domainCert, certView);
        if(setCertId) {
            certView.setId(domainCert.getAlias());
        }
        return certView;
    }

    public CertView domainToApi(final Cert domainCert){
        final CertView certView = new CertView();
        domainToApi(domainCert, certView);

        certView.setId(domainCert.getAlias());

        return certView;
    }

    /**
     * Java picks this overload over the Cert ones whenever the argument's static type is PkCert;
     * the attached rotation settings may be null.
     */
    public KeyPairView domainToApi(final PkCert domainCert){
        final KeyPairView keyPairView = new KeyPairView();
        domainToApi(domainCert, keyPairView);

        keyPairView.setId(domainCert.getAlias());
        keyPairView.setRotationSettings(domainToApiRotationKey(domainCert));

        return keyPairView;
    }

    private void domainToApi(final Cert domainCert, final CertView certView) {
        final X509Certificate x509 = domainCert.getX509Certificate();

        certView.setIssuerDN(x509.getIssuerDN().getName());
        certView.setSubjectDN(x509.getSubjectDN().getName());

        // A certificate whose alternative-name extension cannot be parsed still converts; the
        // failure is logged only at debug level and the view gets an empty list instead of an
        // error.
        try {
            certView.setSubjectAlternativeNames(domainCert.getX509CertificateSubjectAlternativeNames());
        } catch (CertificateParsingException e) {
            log.debug("An error occurred when extracting subject alternative names from certificate: ", e);
            certView.setSubjectAlternativeNames(Collections.emptyList());
        }

        certView.setSerialNumber(domainCert.getX509Certificate().getSerialNumber().toString());

        certView.setValidFrom(x509.getNotBefore());
        certView.setExpires(x509.getNotAfter());

        certView.setKeyAlgorithm(domainCert.getPublicKeyAlgorithm());

        final Integer keySize = domainCert.getPublicKeySize();
        // A null key size leaves the view's key size unset rather than writing a placeholder.
        if(keySize != null) {
            certView.setKeySize(keySize);
        }

        certView.setVersion(x509.getVersion());

        certView.setStatus(CertificateHelper.getValidity(domainCert));

        // Lower-cases only the joining word, e.g. "SHA256WITHRSA" becomes "SHA256withRSA"; names
        // without "WITH" pass through unchanged.
        certView.setSignatureAlgorithm(x509.getSigAlgName().replaceAll("WITH", "with"));

        certView.setSha1Fingerprint(domainCert.getFingerPrint(HashAlgorithm.SHA1).toUpperCase());
        certView.setSha256Fingerprint(domainCert.getFingerPrint(HashAlgorithm.SHA256).toUpperCase());

        // The stored-on-HSM flag is a Boolean; null means unknown and leaves the provider null
        // instead of defaulting to LOCAL.
        CryptoProvider cryptoProvider = null;
        if(domainCert.isStoredOnHSM() != null) {
            cryptoProvider = domainCert.isStoredOnHSM()? CryptoProvider.HSM : CryptoProvider.LOCAL;
        }
        certView.setCryptoProvider(cryptoProvider);
    }

    /**
     * Returns settings only for a self-signed certificate with a manager present, a stored setting
     * for its alias, and rotation enabled; every other case yields null. The domain rotation
     * buffer becomes the API creation buffer.
     */
    public KeyPairRotationSettings domainToApiRotationKey(final Cert domainCert) {
        final X509Certificate x509Certificate = domainCert.getX509Certificate();
        if(CertificateHelper.isSelfSigned(x509Certificate) && rotationManager != null) {
            final DSignRotationSetting rotationSetting = rotationManager.getRotationSetting(domainCert.getAlias());
            if(rotationSetting != null && rotationSetting.isEnableCertRotation()) {
                KeyPairRotationSettings apiRotationSettings = new KeyPairRotationSettings();
                apiRotationSettings.setActivationBufferDays(rotationSetting.getActivationBufferDays().intValue());
                apiRotationSettings.setCreationBufferDays(rotationSetting.getRotationBufferDays().intValue());
                apiRotationSettings.setKeySize(rotationSetting.getKeySize());
                apiRotationSettings.setKeyAlgorithm(rotationSetting.getKeyAlgorithm());
                apiRotationSettings.setValidDays(rotationSetting.getValidityPeriodDays());
                apiRotationSettings.setSignatureAlgorithm(rotationSetting.getSignatureAlgorithm());
                return apiRotationSettings;
            }
        }

        return null;
    }

    /**
     * Builds a new setting keyed by the certificate alias; the API buffers in days are multiplied
     * by 24 * 60, so 2 days becomes 2880 minutes.
     */
    public DSignRotationSetting apiToDomain(
            final Cert pkCert,
            final KeyPairRotationSettings keyPairRotationSettings
    ) {
        DSignRotationSetting rotationSetting = new DSignRotationSetting(pkCert.getAlias(), true);
        rotationSetting.setActivationBufferMins(keyPairRotationSettings.getActivationBufferDays() * 24 * 60);
        rotationSetting.setKeySize(keyPairRotationSettings.getKeySize());
        rotationSetting.setRotationBufferMins(keyPairRotationSettings.getCreationBufferDays() * 24 * 60);
        rotationSetting.setSignatureAlgorithm(keyPairRotationSettings.getSignatureAlgorithm());
        rotationSetting.setValidityPeriodDays(keyPairRotationSettings.getValidDays());
        rotationSetting.setKeyAlgorithm(keyPairRotationSettings.getKeyAlgorithm());
        return rotationSetting;
    }
}
