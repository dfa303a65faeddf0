/*
 * Returns the field path names of a PKCS12 file's data, id and password, each as a fixed string.
 */
package com.teltatec.commonsvcs.certsvc.api.model.fieldpaths;

/**
 * Field paths of a PKCS12 file.
 */
public class PKCS12FilePaths
{
    public static String getFileData()
    {
        return "fileData";
    }
    
    public static String getId()
    {
        return "id";
    }
    
    public static String getPassword()
    {
        return "password";
    }
}
