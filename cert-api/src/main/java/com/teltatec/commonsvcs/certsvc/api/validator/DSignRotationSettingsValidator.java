/*
 * Validates DSign rotation settings in two stages. The base rotation checks run first, with the
 * buffer named "Creation" and reported on the creation-buffer path. The activation buffer is then
 * checked for a positive value, against the original certificate's expiry and against the creation
 * buffer. Errors from both stages share one list, so validate() is true only if both stages pass.
 * The activation stage adds at most one error, tested in the order invalid value, expiry before
 * rotation, then activation larger than creation buffer.
 */
package com.teltatec.commonsvcs.certsvc.api.validator;

import com.teltatec.commonsvcs.certsvc.api.CertApiMsgKey;
import com.teltatec.commonsvcs.certsvc.api.CertValidationErrorFactory;
import com.teltatec.commonsvcs.certsvc.api.model.fieldpaths.DSignRotationSettingsPaths;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DSignRotationSettingsValidator extends KeyRotationSettingsValidator {
    
    private String activationBufferDaysStr;
    private Date originalCertExpiryDate; 
    
    /**
     * The second argument is the creation buffer, handed to the base class as its rotation buffer;
     * originalCertExpiryDate is read only when the activation buffer is a positive number.
     */
    public DSignRotationSettingsValidator(String activationBufferDays, String rotationBufferDays, String validDays,
                                          String keyAlgorithm, String keySize, String signatureAlgorithm,
                                          Date originalCertExpiryDate) {
        super(rotationBufferDays, validDays, keyAlgorithm, keySize, signatureAlgorithm, "Creation");
        this.activationBufferDaysStr = activationBufferDays;
        this.originalCertExpiryDate = originalCertExpiryDate;
    }
    
    @Override
    public boolean validate()
    {
        // Adds key pair and creation-buffer errors; its boolean is ignored because the result is
        // taken from the shared error list.
        super.validate();
        if (StringUtils.isBlank(activationBufferDaysStr)) {
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.dsign_activation_buffer_required, null));
        } else {
            // -1 marks a value that did not parse; if the activation value fails to parse, the
            // second parse is skipped and rotationBufferDays also stays -1.
            int rotationBufferDays = -1;
            int activationBufferDays = -1;
            try {
                activationBufferDays = Integer.parseInt(activationBufferDaysStr);
                rotationBufferDays = Integer.parseInt(getRotationBufferDaysStr());
            } catch (NumberFormatException nfe) {
                // Ignore - a value that is not a number is reported as an invalid value.
            }
            // Zero, negative or unparsable activation values land here; the message shows the
            // range from 1 to the generator's maximum valid days.
            if (activationBufferDays <= 0) {
                appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.dsign_activation_buffer_invalid, 
                                                                            DSignRotationSettingsPaths.getActivationBufferDays(),
                                                                            new Object[]{Integer.valueOf(1), getMaxRotationBufferDays()}));
            } else if (isCertExpiredBeforeRotation(rotationBufferDays)) {
                // Reached when the expiry falls on an earlier calendar day than now plus the
                // creation buffer; an unparsable buffer is passed as -1, which compares the expiry
                // against one day ago.
                appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.dsign_certificate_expired_before_rotation, getRotationBufferPathName()));
            } else if ((rotationBufferDays != -1) && (activationBufferDays > rotationBufferDays)) {
                // Skipped when the creation buffer did not parse. Example: an activation of 10
                // with a creation buffer of 7 is an error, while 7 with 7 is not.
                appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.dsign_activation_greater_than_rotation_buffer, 
                                                                            DSignRotationSettingsPaths.getActivationBufferDays()));
            }
        }
        // Includes the errors added by super.validate().
        return getErrors().isEmpty();
    }
    
    /**
     * Moves the current time forward by rotationBufferDays days and asks whether the expiry comes
     * before that instant on an earlier calendar day. Example: with a buffer of 30, an expiry 29
     * days from now gives true, while an expiry a few hours before the same moment 30 days from
     * now gives false through the same-day rule.
     */
    private boolean isCertExpiredBeforeRotation(int rotationBufferDays) {
        Calendar originalCertCal = Calendar.getInstance();
        originalCertCal.setTime(originalCertExpiryDate);
        Calendar rotationBufferCal = Calendar.getInstance();
        rotationBufferCal.add(Calendar.DATE, rotationBufferDays);
        boolean certInactiveBeforeRotation = originalCertCal.getTime().before(rotationBufferCal.getTime());
        
        // don't return an error if the dates are the same day
        if (certInactiveBeforeRotation) {
            return !isSameDay(originalCertCal, rotationBufferCal);
        } else {
            return certInactiveBeforeRotation;
        }
    }
    
    private boolean isSameDay(Calendar original, Calendar rotation) {
        // Compares year and day-of-year in the default time zone of Calendar.getInstance(), so the
        // time of day is ignored.
        return (original.get(Calendar.YEAR) == rotation.get(Calendar.YEAR) &&
                original.get(Calendar.DAY_OF_YEAR) == rotation.get(Calendar.DAY_OF_YEAR));
    }
    
    /*
     * Override super class implementation to use the creation buffer field path
     * for the rotation buffer field.
     */
    @Override
    public String getRotationBufferPathName()
    {
        // Used by the base class for creation-buffer errors and here for the expiry error.
        return DSignRotationSettingsPaths.getCreationBufferDays();
    }

}
