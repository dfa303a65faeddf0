/*
 * Returns the field path names of an X509 file's data, id and crypto provider, each as a fixed
 * string.
 */
package com.teltatec.commonsvcs.certsvc.api.model.fieldpaths;

/**
 * Field paths of an X509 file.
 */
public class X509FilePaths {
    
    public static String getFileData()
    {
        return "fileData";
    }
    
    public static String getId()
    {
        return "id";
    }

    public static String getCryptoProvider() {
        return "cryptoProvider";
    }    
}
