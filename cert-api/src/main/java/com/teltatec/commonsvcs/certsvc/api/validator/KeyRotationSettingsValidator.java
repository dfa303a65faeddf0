/*
 * Validates automatic key rotation settings. The validity days, key algorithm, key size and
 * signature algorithm go through a NewKeyPairSettingsValidator. The rotation buffer days are then
 * checked for presence, a positive value and being smaller than the validity days. All errors land
 * in this validator's list, and validate() returns whether it is empty. Subclasses set the
 * buffer's display name through the protected constructor, set its field path by overriding
 * getRotationBufferPathName(), and read the raw inputs through the protected getters.
 */
package com.teltatec.commonsvcs.certsvc.api.validator;

import com.teltatec.commonsvcs.api.validator.AbstractValidator;
import com.teltatec.commonsvcs.certsvc.api.CertApiMsgKey;
import com.teltatec.commonsvcs.certsvc.api.CertValidationErrorFactory;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;

import org.apache.commons.lang.StringUtils;

public class KeyRotationSettingsValidator extends AbstractValidator {

    private String rotationBufferDaysStr;
    private String validDaysStr;
    private String keyAlgorithm;
    private String keySizeStr;
    private String signatureAlgorithm;
    /**
     * Passed as a message argument in rotation-buffer errors, for example "Rotation" here or
     * "Creation" from the DSign subclass.
     */
    private String rotationBufferName;

    /**
     * Creates a KeyRotationSettingsValidator that verifies a NewKeyPairSetting's automatic key rotation fields.
     */
    public KeyRotationSettingsValidator(String rotationBufferDays, String validDays, String keyAlgorithm,
                                        String keySize, String signatureAlgorithm)
    {
        this.rotationBufferDaysStr = rotationBufferDays;
        this.validDaysStr = validDays;
        this.keyAlgorithm = keyAlgorithm;
        this.keySizeStr = keySize;
        this.signatureAlgorithm = signatureAlgorithm;
        // Default display name of the buffer in error messages.
        this.rotationBufferName = "Rotation";
    }
    
    /**
     * Creates a KeyRotationSettingsValidator that verifies a NewKeyPairSetting's automatic key rotation fields.
     * This constructor allows for customizing the name of the rotation buffer field.
     */
    protected KeyRotationSettingsValidator(String rotationBufferDays, String validDays, String keyAlgorithm,
                                           String keySize, String signatureAlgorithm, String rotationBufferName)
    {
        this.rotationBufferDaysStr = rotationBufferDays;
        this.validDaysStr = validDays;
        this.keyAlgorithm = keyAlgorithm;
        this.keySizeStr = keySize;
        this.signatureAlgorithm = signatureAlgorithm;
        this.rotationBufferName = rotationBufferName;
    }
    
    @Override
    public boolean validate()
    {
        // Null in this class, so buffer errors carry no field path unless a subclass overrides the
        // method.
        String rotationBufferPath = getRotationBufferPathName();
        // Validate the settings that go to the certificate generator.
        NewKeyPairSettingsValidator keyPairValidator = new NewKeyPairSettingsValidator("Common Name", "Organization",
                                                                                       null, null, null, "US",
                                                                                       validDaysStr, keyAlgorithm,
                                                                                       keySizeStr, signatureAlgorithm);
        // The fixed placeholder subject values (a common name, an organization and the country
        // "US") pass the required and country checks, so the key pair validator adds errors only
        // for the settings taken from this class. It must run before the buffer checks, because
        // the comparison below reads the validity days it parsed.
        keyPairValidator.validate();
        appendErrors(keyPairValidator.getErrors());
        
        if (StringUtils.isBlank(rotationBufferDaysStr)) {
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.key_rotation_buffer_required, 
                                                                        rotationBufferPath,
                                                                        new Object[] {rotationBufferName}));
        } else {
            // -1 marks an unparsable value, which then fails the positive check below.
            int rotationBufferDays = -1;
            try {
                rotationBufferDays =  Integer.parseInt(rotationBufferDaysStr);
            } catch (NumberFormatException nfe) {
                // Ignore - a value that is not a number is reported as an invalid value below.
            }
            // Zero, negative and unparsable values are reported with the range from 1 to the
            // generator's maximum valid days and the buffer name.
            if (rotationBufferDays <= 0) {
                appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.key_rotation_buffer_invalid, 
                                                                            rotationBufferPath,
                                                                            new Object[] {Integer.valueOf(1),
                                                                                          getMaxRotationBufferDays(),
                                                                                          rotationBufferName}));
            }
            // This is not an else branch, so it runs even after the invalid-value error.
            // getValidDays() stays -1 when the validity days were blank or unparsable, which skips
            // the check. Example: a validity of 365 with a buffer of 365 is too large, while 364
            // passes.
            if (keyPairValidator.getValidDays() >= 0 &&
                rotationBufferDays >= keyPairValidator.getValidDays()) {
                appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.key_rotation_buffer_too_large, 
                                                                            rotationBufferPath,
                                                                            new Object[] {rotationBufferName}));
            }
        }

        return getErrors().isEmpty();
    }

    /**
     * Supplies the upper bound shown in invalid-buffer messages; the buffer itself is only
     * compared with zero and the validity days.
     */
    protected Integer getMaxRotationBufferDays() {
        return CommonMgmtFactory.getInstance().getCertificateGenerator().getMaxValidDays();
    }

    /**
     * Raw, unparsed buffer text, which the DSign subclass parses for its activation comparison.
     */
    protected String getRotationBufferDaysStr() {
        return rotationBufferDaysStr;
    }

    protected String getValidDaysStr() {
        return validDaysStr;
    }
    
    protected String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    protected String getKeySizeStr() {
        return keySizeStr;
    }

    protected String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * validate() attaches the returned value to every rotation-buffer error it creates.
     */
    public String getRotationBufferPathName()
    {
        // To be overridden by subclass that needs to customize the path name
        return null;
    }

}
