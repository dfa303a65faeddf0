/*
 * Extends the certificate details with rotation settings, so a key pair response carries every
 * CertView property plus one more.
 */
package com.teltatec.commonsvcs.certsvc.api.model;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Key pair details.
 */
@ApiModel(value = "Key pair details.")
public class KeyPairView extends CertView
{
    private KeyPairRotationSettings keyPairRotationSettings;
    
    /**
     * Bean introspection names this property rotationSettings after the accessor pair, not after
     * the field; position 140 places it after every inherited property.
     */
    @ApiModelProperty(value = "Key pair rotation settings. Only applicable to "
        + "self-signed signing key pairs. Automatic key rotation is not currently"
        + " available for SSL client or SSL server key pairs.",
        position = 140)
    public KeyPairRotationSettings getRotationSettings()
    {
        return keyPairRotationSettings;
    }

    public void setRotationSettings(KeyPairRotationSettings keyPairRotationSettings)
    {
        this.keyPairRotationSettings = keyPairRotationSettings;
    }
}
