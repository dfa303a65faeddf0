/*
 * Supplies the field path names that NewKeyPairSettingsValidator attaches to its validation errors
 * so that each error can be tied back to a field of the new key pair settings.
 */
package com.teltatec.commonsvcs.certsvc.api.model.fieldpaths;

public class NewKeyPairSettingsPaths {
    
    /**
     * Path reported by checkDuplicateId() when a certificate with the supplied id already exists.
     */
    public static String getId()
    {
        return "id";
    }

    public static String getCommonName()
    {
        return "commonName";
    }
    
    /**
     * The validator appends "@" and the rejected name to this path, so each invalid subject
     * alternative name gets its own error path.
     */
    public static String getSubjectAlternativeNames()
    {
        return "subjectAlternativeNames";
    }
    
    public static String getOrganization()
    {
        return "organization";
    }
    
    public static String getOrganizationUnit()
    {
        return "organizationUnit";
    }
    
    public static String getCity()
    {
        return "city";
    }

    public static String getState()
    {
        return "state";
    }
    
    public static String getCountry()
    {
        return "country";
    }
    
    public static String getValidDays()
    {
        return "validDays";
    }
    
    public static String getKeyAlgorithm()
    {
        return "keyAlgorithm";
    }
    
    public static String getKeySize()
    {
        return "keySize";
    }
    
    public static String getSignatureAlgorithm()
    {
        return "signatureAlgorithm";
    }
    
    public static String getCryptoProvider() {
        return "cryptoProvider";
    }    
}
