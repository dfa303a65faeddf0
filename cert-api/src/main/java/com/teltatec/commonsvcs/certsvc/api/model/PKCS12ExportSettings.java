/*
 * Carries the single password a client supplies when asking to export a PKCS12 file; the value is
 * held as a plain String and is not validated here.
 */
package com.teltatec.commonsvcs.certsvc.api.model;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Settings for exporting a PKCS12 file
 */
@ApiModel(value = "Settings for exporting a PKCS12 file from the system.")
public class PKCS12ExportSettings {

    private String password;

    /**
     * @return the password
     */
    @ApiModelProperty(value = "The password for the PKCS12 file that is created.", 
      required = true)
    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
