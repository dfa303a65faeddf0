/*
 * Carries the text of a CSR response as a single request-body bean, with one string property that
 * Swagger documents as required.
 */
package com.teltatec.commonsvcs.certsvc.api.model;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Represents a CSR response file.
 */
@ApiModel(value = "Represents a CSR response file.")
public class CSRResponse
{            
    /**
     * Stored exactly as given; this class does no decoding and no PEM validation.
     */
    private String fileData;

    /**
     * @return the file data
     */
    @ApiModelProperty(value = "The CSR response file data in PKCS7 format or " +
        "as an X.509 certificate. PEM encoding (with or without the header and" +
        " footer lines) is required. New line characters should be omitted or " +
        "encoded in this value.",
        required = true,
        position = 10)
    public String getFileData()
    {
        return fileData;
    }

    public void setFileData(String fileData)
    {
        this.fileData = fileData;
    }
}
