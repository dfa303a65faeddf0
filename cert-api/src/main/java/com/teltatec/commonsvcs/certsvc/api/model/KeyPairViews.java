/*
 * Wraps a list of KeyPairView objects under an items property for key pair listings, the same way
 * CertViews does for certificates.
 */
package com.teltatec.commonsvcs.certsvc.api.model;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Container class for listing key pairs
 */
@ApiModel(value = "A collection of KeyPairView items.")
public class KeyPairViews
{     
    private List<KeyPairView> items;

    public KeyPairViews()
    {
    }

    /**
     * Stores the given list by reference; a null argument leaves items null.
     */
    public KeyPairViews(List<KeyPairView> items)
    {
        this.items = items;
    }

    /**
     * @return the list of instances
     */
    @ApiModelProperty(value = "The actual list of KeyPairView instances.")
    public List<KeyPairView> getItems()
    {
        return items;
    }

    public void setItems(List<KeyPairView> items)
    {
        this.items = items;
    }
}
