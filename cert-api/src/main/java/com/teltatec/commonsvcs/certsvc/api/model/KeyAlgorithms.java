/*
 * Wraps a list of KeyAlgorithm descriptions in an items property, so the supported algorithms
 * share a single container object.
 */
package com.teltatec.commonsvcs.certsvc.api.model;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Container class for listing keyAlgorithm items
 */
@ApiModel(value = "A collection of key algorithms.")
public class KeyAlgorithms
{
    private List<KeyAlgorithm> items;

    public KeyAlgorithms()
    {
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show
     * through getItems.
     */
    public KeyAlgorithms(List<KeyAlgorithm> items)
    {
        this.items = items;
    }

    /**
     * @return the list of instances
     */
    @ApiModelProperty(value = "The actual list of key algorithms.", position = 10)
    public List<KeyAlgorithm> getItems()
    {
        return items;
    }

    public void setItems(List<KeyAlgorithm> items)
    {
        this.items = items;
    }
}
