/*
 * Holds the details of one certificate for API responses: identity, subject and issuer names,
 * validity window, key and signature algorithms, fingerprints, status and crypto provider. Every
 * property is a plain field with a getter and setter. Each getter carries a Swagger position, so
 * the documented properties appear in ascending order from 5 to 120. KeyPairView extends this
 * class and continues the numbering at 140.
 */
package com.teltatec.commonsvcs.certsvc.api.model;

import com.teltatec.crypto.CertificateValidity;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

/**
 * Certificate details.
 */
@ApiModel(value = "Certificate details.")
public class CertView {
    private String id;
    private String serialNumber;
    private String subjectDN;
    /**
     * The list reference is stored and returned as is, so a caller that mutates the list from the
     * getter also changes this view's contents.
     */
    private List<String> subjectAlternativeNames;
    private String issuerDN;
    /**
     * validFrom and expires are mutable Date objects kept by reference, so changing a passed or
     * returned Date also changes this view.
     */
    private Date validFrom;
    private Date expires;
    private String keyAlgorithm;
    /**
     * Primitive, so an unset key size reads as 0 rather than null.
     */
    private int keySize;
    private String signatureAlgorithm;
    /**
     * Also primitive, so an unset version reads as 0.
     */
    private int version;
    /**
     * Both fingerprints are kept as hex text; this class neither computes them nor checks them
     * against the certificate.
     */
    private String sha1Fingerprint;
    private String sha256Fingerprint;
    private CertificateValidity status;
    /**
     * One of LOCAL or HSM, or null when unset.
     */
    private CryptoProvider cryptoProvider;
        
    /**
     * @return the id of this certificate
     */
    @ApiModelProperty(value = "The persistent, unique ID for the certificate.",
        position = 5)
    public String getId()
    {
        return id;
    }

    /**
     * No format check happens here; any string, including null, is stored.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @return the serial number assigned to this certificate by the CA
     */
    @ApiModelProperty(value = "The serial number assigned by the CA.", position = 10)
    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * Because it is held as a string, the serial number has no numeric range limit in this class.
     */
    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    /**
     * @return the subjectDN
     */
    @ApiModelProperty(value = "The subject's distinguished name.", position = 20)
    public String getSubjectDN()
    {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN)
    {
        this.subjectDN = subjectDN;
    }

    /**
     * @return the subject alternative names (SAN) list
     */
    @ApiModelProperty(value = "The subject alternative names (SAN).", position = 25)
    public List<String> getSubjectAlternativeNames() {
        // Returns the stored list itself, which is null if it was never set.
        return subjectAlternativeNames;
    }

    public void setSubjectAlternativeNames(List<String> subjectAlternativeNames) {
        this.subjectAlternativeNames = subjectAlternativeNames;
    }

    /**
     * @return the issuerDN
     */
    @ApiModelProperty(value = "The issuer's distinguished name.", position = 30)
    public String getIssuerDN()
    {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN)
    {
        this.issuerDN = issuerDN;
    }

    /**
     * @return the date from which the certificate is valid
     */
    @ApiModelProperty(value = "The start date from which the item is valid, in ISO 8601 format (UTC).", position = 40)
    public Date getValidFrom()
    {
        // Together with expires this forms the validity window; the class does not check that
        // validFrom comes before expires.
        return validFrom;
    }

    public void setValidFrom(Date validFrom)
    {
        this.validFrom = validFrom;
    }

    /**
     * @return the date up until which the certificate is valid
     */
    @ApiModelProperty(value = "The end date up until which the item is valid, in ISO 8601 format (UTC).", position = 50)
    public Date getExpires()
    {
        return expires;
    }

    public void setExpires(Date expires)
    {
        this.expires = expires;
    }

    /**
     * @return the key algorithm
     */
    @ApiModelProperty(value = "The public key algorithm.", position = 60)
    public String getKeyAlgorithm()
    {
        return keyAlgorithm;
    }

    public void setKeyAlgorithm(String keyAlgorithm)
    {
        this.keyAlgorithm = keyAlgorithm;
    }

    /**
     * @return the key size
     */
    @ApiModelProperty(value = "The public key size.", position = 70)
    public int getKeySize()
    {
        return keySize;
    }

    public void setKeySize(int keySize)
    {
        this.keySize = keySize;
    }

    /**
     * @return the signature algorithm used to sign this certificate
     */
    @ApiModelProperty(value = "The signature algorithm.", position = 80)
    public String getSignatureAlgorithm()
    {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm)
    {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    /**
     * @return the X.509 version to which this certificate conforms
     */
    @ApiModelProperty(value = "The X.509 version to which the item conforms.", position = 90)
    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    /**
     * @return the SHA-1 fingerprint in Hex encoding
     */
    @ApiModelProperty(value = "SHA-1 fingerprint in Hex encoding.", position = 100)
    public String getSha1Fingerprint()
    {
        return sha1Fingerprint;
    }

    public void setSha1Fingerprint(String sha1Fingerprint)
    {
        this.sha1Fingerprint = sha1Fingerprint;
    }

    /**
     * @return the SHA-256 fingerprint in Hex encoding
     */
    @ApiModelProperty(value = "SHA-256 fingerprint in Hex encoding.", position = 102)
    public String getSha256Fingerprint()
    {
        return sha256Fingerprint;
    }

    public void setSha256Fingerprint(String sha256Fingerprint)
    {
        this.sha256Fingerprint = sha256Fingerprint;
    }

    /**
     * @return the status
     */
    @ApiModelProperty(value = "Status of the item.", position = 110)
    public CertificateValidity getStatus()
    {
        return status;
    }

    public void setStatus(CertificateValidity status)
    {
        this.status = status;
    }
  
    /**
     * @return the cryptoProvider
     */
    @ApiModelProperty(value = "Cryptographic Provider." +
        " This is only applicable if Hybrid HSM mode is true.",
        position = 120)
    public CryptoProvider getCryptoProvider()
    {
        return cryptoProvider;
    }

    public void setCryptoProvider(CryptoProvider cryptoProvider)
    {
        this.cryptoProvider = cryptoProvider;
    }
}
