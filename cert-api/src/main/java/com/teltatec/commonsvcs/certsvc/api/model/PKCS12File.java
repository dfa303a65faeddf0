/*
 * Holds a PKCS12 file's base64 data together with its id, plain password, encrypted password and
 * crypto provider. Instances come either from the setters or from the nested Builder. The Builder
 * gathers values through chained calls and copies them into a new object when build is called.
 */
package com.teltatec.commonsvcs.certsvc.api.model;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Represents a PKCS12 file.
 */
@ApiModel(value = "Represents the contents of a PKCS12 file.")
public class PKCS12File
{            
    private String id;
    /**
     * Kept as the base64 text given; this class does no decoding or parsing.
     */
    private String fileData;
    private String password;
    /**
     * Kept alongside the plain password; nothing here derives one from the other or keeps the two
     * consistent.
     */
    private String encryptedPassword;
    /**
     * LOCAL, HSM, or null when unset.
     */
    private CryptoProvider cryptoProvider;
    
    /**
     * @return the Id
     */
    @ApiModelProperty(value = "The persistent, unique ID for the certificate. "
        + "It can be any combination of [a-z0-9._-]. This property is "
        + "system-assigned if not specified.", 
        position = 10)
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }
    
    /**
     * @return the file data
     */
    @ApiModelProperty(value = "Base64 encoded PKCS12 file data. New line characters should be omitted or encoded in this value.",
        required = true,
        position = 20)
    public String getFileData()
    {
        return fileData;
    }

    public void setFileData(String fileData)
    {
        this.fileData = fileData;
    }
  
    /**
     * @return the password
     */
    @ApiModelProperty(value = "Password for the PKCS12 file.",
        required = true,
        position = 30)
    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * @return the encryptedPassword
     */
    @ApiModelProperty(value = "Encrypted password for the PKCS12 file.",
        required = true,
        position = 40)
    public String getEncryptedPassword()
    {
        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword)
    {
        this.encryptedPassword = encryptedPassword;
    }
    
    /**
     * @return the cryptoProvider
     */
    @ApiModelProperty(value = "Cryptographic Provider." +
        " This is only applicable if Hybrid HSM mode is true.",
        position = 50)
    public CryptoProvider getCryptoProvider()
    {
        return cryptoProvider;
    }

    public void setCryptoProvider(CryptoProvider cryptoProvider)
    {
        this.cryptoProvider = cryptoProvider;
    }
    
    /**
     * Fluent builder: each setter stores a value and returns this builder, so calls chain, for
     * example new Builder(id).fileData(data).password(pw).build().
     */
    public static class Builder
    {      
        private String id;
        private String fileData;
        private String password;
        private String encryptedPassword;
        private CryptoProvider cryptoProvider;
        
        /**
         * The id is set only here; the builder has no method to change it afterwards.
         */
        public Builder(String id)
        {
            this.id = id;
        }
        
        public Builder fileData(String fileData)
        {
            this.fileData = fileData;
            return this;
        }
        
        public Builder password(String password)
        {
            this.password = password;
            return this;
        }
        
        public Builder encryptedPassword(String encryptedPassword)
        {
            this.encryptedPassword = encryptedPassword;
            return this;
        }
        
        public Builder cryptoProvider(CryptoProvider cryptoProvider)
        {
            this.cryptoProvider = cryptoProvider;
            return this;
        }
        
        /**
         * Each call makes a fresh PKCS12File from the builder's current values, so one builder can
         * produce several objects; any value never set stays null.
         */
        public PKCS12File build()
        {
            PKCS12File pkcs12File = new PKCS12File();
            // Writes the private fields directly, which a nested class is allowed to do, so the
            // setters are bypassed.
            pkcs12File.id = id;
            pkcs12File.fileData = fileData;
            pkcs12File.password = password;
            pkcs12File.encryptedPassword = encryptedPassword;
            pkcs12File.cryptoProvider = cryptoProvider;
            return pkcs12File;
        }
    }
}
