/*
 * Wraps a list of CertView objects so that a listing is serialized as an object with an items
 * property.
 */
package com.teltatec.commonsvcs.certsvc.api.model;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Container class for listing certificates
 */
@ApiModel(value = "A collection of Certificate items.")
public class CertViews
{      
    private List<CertView> items;

    /**
     * The no-argument constructor leaves items null until setItems is called.
     */
    public CertViews()
    {
    }

    public CertViews(List<CertView> items)
    {
        this.items = items;
    }

    /**
     * @return the list of instances
     */
    @ApiModelProperty(value = "The actual list of certificate instances.")
    public List<CertView> getItems()
    {
        return items;
    }

    public void setItems(List<CertView> items)
    {
        this.items = items;
    }
}
