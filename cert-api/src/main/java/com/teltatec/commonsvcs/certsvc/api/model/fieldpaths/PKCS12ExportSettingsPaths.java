package com.teltatec.commonsvcs.certsvc.api.model.fieldpaths;

/**
 * Field paths of the PKCS12 export settings.
 */
public class PKCS12ExportSettingsPaths
{
    public static String getPassword()
    {
        return "password";
    }
}
