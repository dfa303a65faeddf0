package com.teltatec.commonsvcs.certsvc.api.model.fieldpaths;

/**
 * Field paths of a CSR response.
 */
public class CSRResponsePaths {
    
    public static String getFileData()
    {
        return "fileData";
    }
}
