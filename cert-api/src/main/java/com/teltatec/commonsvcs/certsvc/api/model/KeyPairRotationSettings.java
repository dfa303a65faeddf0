package com.teltatec.commonsvcs.certsvc.api.model;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * contains key pair rotation details
 */
@ApiModel(value = "Key Pair Rotation Details")
public class KeyPairRotationSettings
{

    private String id;
    private Integer validDays;
    private Integer keySize;
    private String signatureAlgorithm;
    private int creationBufferDays;
    private int activationBufferDays;
    private String keyAlgorithm;

    /**
     * @return the key pair id for the key pair being rotated.
     */
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Days before key pair expiration date for creation of a new key pair
     */
    @ApiModelProperty(value = "Buffer days before key pair expiration for creation of a new key pair.", required = true, position = 20)
    public int getCreationBufferDays()
    {
        return creationBufferDays;
    }

    public void setCreationBufferDays(int creationBuffer)
    {
        this.creationBufferDays = creationBuffer;
    }

    /**
     * Days before key pair expiration date for key pair activation
     */
    @ApiModelProperty(value = "Buffer days before key pair expiration for activation of the new key pair.", required = true, position = 30)
    public int getActivationBufferDays()
    {
        return activationBufferDays;
    }

    /**
     * @param activationBufferDays days before key pair expiration date for key pair
     * activation
     */
    public void setActivationBufferDays(int activationBufferDays)
    {
        this.activationBufferDays = activationBufferDays;
    }

    /**
     * @return the number of days for the key pair to be valid
     */
    @ApiModelProperty(value = "Valid days for the new key pair to be created. If this property is unset, the validity days of the original key pair will be used.", position = 40)
    public Integer getValidDays()
    {
        return validDays;
    }

    public void setValidDays(Integer validDays)
    {
        this.validDays = validDays;
    }


    /**
     * @return the key algorithm
     */
    @ApiModelProperty(value = "Key algorithm to be used while creating a new key pair. If this property is unset, the key algorithm of the original key pair will be used. Supported algorithms are available through the /keyPairs/keyAlgorithms endpoint.", position = 50)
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
    @ApiModelProperty(value = "Key size, in bits. If this property is "
        + "unset, the key size of the original key pair will be used. "
        + "Supported key sizes are available through the /keyPairs/keyAlgorithms "
        + "endpoint.", position = 60)
    public Integer getKeySize()
    {
        return keySize;
    }

    public void setKeySize(Integer keySize)
    {
        this.keySize = keySize;
    }

    /**
     * @return the signature algorithm used to sign this key pair
     */
    @ApiModelProperty(value = "Required if the original key pair used SHA1 algorithm. "
        + "If this property is unset, the default signature algorithm of the original "
        + "key pair will be used. Supported signature algorithms are available through "
        + "the /keyPairs/keyAlgorithms endpoint.", position = 70)
    public String getSignatureAlgorithm()
    {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm)
    {
        this.signatureAlgorithm = signatureAlgorithm;
    }
}
