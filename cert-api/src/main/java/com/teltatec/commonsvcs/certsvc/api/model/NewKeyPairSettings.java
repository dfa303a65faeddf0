/*
 * Collects the request fields for creating a key pair: subject name parts, an optional SAN list,
 * validity length, key and signature algorithm choices, and crypto provider. It is a plain bean.
 * The required flags and defaults appear only in the Swagger annotations, and this class enforces
 * none of them. Boxed fields such as keySize can be left null to mean unset, while the primitive
 * validDays reads as 0 when omitted.
 */
package com.teltatec.commonsvcs.certsvc.api.model;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Settings for creating a new key pair
 */
@ApiModel(value = "Settings for creating a new key pair.")
public class NewKeyPairSettings
{

    /**
     * Null means no id was supplied.
     */
    private String id;
    private String commonName;
    /**
     * Stored by reference; null and an empty list are both kept as given.
     */
    private List<String> subjectAlternativeNames;
    private String organization;
    private String organizationUnit;
    private String city;
    private String state;
    private String country;
    /**
     * Primitive int, so an omitted value cannot be told apart from an explicit 0.
     */
    private int validDays;
    private String keyAlgorithm;
    /**
     * Boxed Integer so that null can mean unset, which lets the default size for the key algorithm
     * apply.
     */
    private Integer keySize;
    /**
     * Null means unset, as with keySize.
     */
    private String signatureAlgorithm;
	/**
	 * One of LOCAL or HSM, or null when the request omits it.
	 */
	private CryptoProvider cryptoProvider;
    
    /**
     * @return the id of this certificate
     */
    @ApiModelProperty(value = "The persistent, unique ID for the certificate. "
        + "It can be any combination of [a-z0-9._-]. This property is "
        + "system-assigned if not specified.", 
        position = 5)
    public String getId()
    {
        return id;
    }

    /**
     * Stored as given; this class does not check the allowed character set named in the
     * annotation.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @return the commonName
     */
    @ApiModelProperty(value = "Common name for key pair subject.", 
        required = true, position = 10)
    public String getCommonName()
    {
        return commonName;
    }

    /**
     * Marked required in the annotation, but a null or empty value is stored without complaint.
     */
    public void setCommonName(String commonName)
    {
        this.commonName = commonName;
    }

    /**
     * @return the subject alternative names (SAN) list
     */
    @ApiModelProperty(value = "The subject alternative names (SAN).",
            required = false, position = 15)
    public List<String> getSubjectAlternativeNames()
    {
        return subjectAlternativeNames;
    }

    public void setSubjectAlternativeNames(List<String> subjectAlternativeNames)
    {
        this.subjectAlternativeNames = subjectAlternativeNames;
    }


    /**
     * @return the organization
     */
    @ApiModelProperty(value = "Organization.", required = true, position = 20)
    public String getOrganization()
    {
        return organization;
    }

    public void setOrganization(String organization)
    {
        this.organization = organization;
    }

    /**
     * @return the organizationUnit
     */
    @ApiModelProperty(value = "Organization unit.", position = 30)
    public String getOrganizationUnit()
    {
        return organizationUnit;
    }

    public void setOrganizationUnit(String organizationUnit)
    {
        this.organizationUnit = organizationUnit;
    }

    /**
     * @return the city
     */
    @ApiModelProperty(value = "City.", position = 40)
    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    /**
     * @return the state
     */
    @ApiModelProperty(value = "State.", position = 50)
    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    /**
     * @return the country
     */
    @ApiModelProperty(value = "Country.", required = true, position = 60)
    public String getCountry()
    {
        return country;
    }

    /**
     * Any string is stored; no country code format is checked here.
     */
    public void setCountry(String country)
    {
        this.country = country;
    }

    /**
     * @return the number of days for the key pair to be valid
     */
    @ApiModelProperty(value = "Number of days the key pair will be valid for.", required = true, position = 70)
    public int getValidDays()
    {
        return validDays;
    }

    /**
     * Accepts any int, including zero or negative values, because no range check happens here.
     */
    public void setValidDays(int validDays)
    {
        this.validDays = validDays;
    }

    /**
     * @return the algorithm
     */
    @ApiModelProperty(value = "Key generation algorithm. Supported algorithms " +
    		"are available through the /keyPairs/keyAlgorithms endpoint.",
      required = true, position = 80)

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
    @ApiModelProperty(value = "Key size, in bits. If this property is unset, " +
       "the default size for the key algorithm will be used. Supported key " +
       "sizes are available through the /keyPairs/keyAlgorithms endpoint.",
       position = 90)
    public Integer getKeySize()
    {
        return keySize;
    }

    /**
     * Passing null clears the size back to unset.
     */
    public void setKeySize(Integer keySize)
    {
        this.keySize = keySize;
    }

    /**
     * @return the signature algorithm used to sign this key pair
     */
    @ApiModelProperty(value = "Signature algorithm. If this property is unset, " +
        "the default signature algorithm for the key algorithm will be used. " +
        "Supported signature algorithms are available through the " +
        "/keyPairs/keyAlgorithms endpoint.",
        position = 100)
    public String getSignatureAlgorithm()
    {
        return signatureAlgorithm;
    }

    /**
     * There is no check that the name belongs to the chosen key algorithm's supported list.
     */
    public void setSignatureAlgorithm(String signatureAlgorithm)
    {
        this.signatureAlgorithm = signatureAlgorithm;
    }
    
    /**
     * @return the cryptoProvider
     */
    @ApiModelProperty(value = "Cryptographic Provider. " +
        " This is only applicable if Hybrid HSM mode is true.",
        position = 110)
    public CryptoProvider getCryptoProvider()
    {
        return cryptoProvider;
    }

    /**
     * Null is accepted and leaves the provider unset.
     */
    public void setCryptoProvider(CryptoProvider cryptoProvider)
    {
        this.cryptoProvider = cryptoProvider;
    }
}
