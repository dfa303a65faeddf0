package com.teltatec.commonsvcs.certsvc.api.model.fieldpaths;

/**
 * Field paths of the DSign rotation settings.
 */
public class DSignRotationSettingsPaths {

    public static String getCreationBufferDays()
    {
        return "creationBufferDays";
    }
    
    public static String getActivationBufferDays()
    {
        return "activationBufferDays";
    }
}
