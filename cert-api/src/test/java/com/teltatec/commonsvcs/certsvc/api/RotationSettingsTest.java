/*
 * Exercises the two rotation settings validators directly, and CertTranslator against the base
 * class's store and rotation settings manager. The validators take their inputs as strings, so
 * blank, non-numeric and out-of-range values can all be passed, and each error is read as
 * "errorId@fieldPath: message" so its message text is checked too. The translator tests create key
 * pairs through the controller, then swap in a DSignRotationSettingsManager through the field that
 * the management factory returns.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.api.validator.Validator;
import com.teltatec.commonsvcs.api.validator.error.ValidationError;
import com.teltatec.commonsvcs.certsvc.api.model.KeyPairRotationSettings;
import com.teltatec.commonsvcs.certsvc.api.model.KeyPairView;
import com.teltatec.commonsvcs.certsvc.api.validator.DSignRotationSettingsValidator;
import com.teltatec.commonsvcs.certsvc.api.validator.KeyRotationSettingsValidator;
import com.teltatec.crypto.PkCert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.sourceid.saml20.domain.DSignRotationSetting;
import org.sourceid.saml20.domain.mgmt.DSignRotationSettingsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RotationSettingsTest extends KeyPairTestBase
{
    /**
     * Set once when the class loads; it only needs to lie well past the 30-day buffers used below.
     */
    private static final Date IN_A_YEAR = new Date(System.currentTimeMillis() + 365 * DAY);

    @Test
    public void keyRotationSettingsReportMissingInvalidAndTooLargeBuffers()
    {
        // A blank buffer counts as missing; these errors carry no field path.
        assertEquals(List.of("key_rotation_buffer_required@null: The Rotation buffer is required."),
                errors(new KeyRotationSettingsValidator(" ", "365", "RSA", "2048", null)));
        assertEquals(List.of("key_rotation_buffer_invalid@null: The Rotation buffer must be a number of days between 1 and 36500."),
                errors(new KeyRotationSettingsValidator("ten", "365", "RSA", null, null)));
        // A buffer equal to the valid days is too large, so the buffer must be strictly smaller.
        assertEquals(List.of("key_rotation_buffer_too_large@null: The Rotation buffer must be less than the number of valid days."),
                errors(new KeyRotationSettingsValidator("365", "365", "RSA", "2048", "SHA256withRSA")));
        // 256 bits is refused for RSA but accepted for EC on the next line.
        assertEquals(List.of("new_key_pair_invalid_key_size@keySize: The key size is not supported by the key algorithm."),
                errors(new KeyRotationSettingsValidator("30", "365", "RSA", "256", null)));
        assertEquals(List.of(), errors(new KeyRotationSettingsValidator("30", "365", "EC", "256", null)));
    }

    @Test
    public void dsignRotationSettingsReportActivationAndExpiryErrors()
    {
        // The first argument is the activation buffer and the second the creation buffer, as the
        // later cases show; both are missing here and the creation error is listed first.
        assertEquals(List.of("key_rotation_buffer_required@creationBufferDays: The Creation buffer is required.",
                        "dsign_activation_buffer_required@null: The activation buffer is required."),
                errors(new DSignRotationSettingsValidator("", null, "365", "EC", null, null, IN_A_YEAR)));
        assertEquals(List.of("dsign_activation_buffer_invalid@activationBufferDays: The activation buffer must be a number of days between 1 and 36500."),
                errors(new DSignRotationSettingsValidator("0", "30", "365", "EC", null, null, IN_A_YEAR)));
        // Activation 40 against creation 30 fails; 10 against 30 passes below.
        assertEquals(List.of("dsign_activation_greater_than_rotation_buffer@activationBufferDays: The activation buffer must not be greater than the creation buffer."),
                errors(new DSignRotationSettingsValidator("40", "30", "365", "EC", null, null, IN_A_YEAR)));
        // Expiry 20 days away with a 30-day creation buffer fails; the same buffers with expiry a
        // year away pass on the next line.
        assertEquals(List.of("dsign_certificate_expired_before_rotation@creationBufferDays: The certificate expires before the rotation buffer begins."),
                errors(new DSignRotationSettingsValidator("10", "30", "365", "EC", null, null, new Date(System.currentTimeMillis() + 20 * DAY))));
        assertEquals(List.of(), errors(new DSignRotationSettingsValidator("10", "30", "365", "EC", null, null, IN_A_YEAR)));
    }

    @Test
    public void translatorTurnsDaysIntoMinutesAndBack()
    {
        create("signing");
        PkCert pkCert = store.getPkCert("signing");
        KeyPairRotationSettings api = new KeyPairRotationSettings();
        api.setActivationBufferDays(10);
        api.setCreationBufferDays(30);
        api.setValidDays(365);
        api.setKeyAlgorithm("RSA");
        api.setKeySize(3072);
        api.setSignatureAlgorithm("SHA384withRSA");

        DSignRotationSetting domain = new CertTranslator().apiToDomain(pkCert, api);
        // The swap takes effect because the management factory returns this field on each call.
        rotationSettings = new DSignRotationSettingsManager(domain);
        // The round trip returns the same day counts and key settings that went in.
        KeyPairRotationSettings back = new CertTranslator().domainToApiRotationKey(pkCert);

        assertTrue(domain.isEnableCertRotation());
        assertEquals(10, back.getActivationBufferDays());
        assertEquals(30, back.getCreationBufferDays());
        assertEquals(Integer.valueOf(365), back.getValidDays());
        assertEquals("RSA", back.getKeyAlgorithm());
        assertEquals(Integer.valueOf(3072), back.getKeySize());
        assertEquals("SHA384withRSA", back.getSignatureAlgorithm());
    }

    @Test
    public void translatorShowsRotationOnlyForEnabledSettings()
    {
        create("signing");
        create("other");
        // Only "other" has a setting, and it is disabled.
        rotationSettings = new DSignRotationSettingsManager(new DSignRotationSetting("other", false));
        CertTranslator translator = new CertTranslator();

        KeyPairView view = translator.domainToApi(store.getPkCert("signing"));

        assertEquals("signing", view.getId());
        // "signing" has no setting, so its view carries no rotation settings.
        assertNull(view.getRotationSettings());
        // A disabled setting yields null, the same as having no setting.
        assertNull(translator.domainToApiRotationKey(store.getPkCert("other")));
    }

    /**
     * Runs validate, ignores its return, and formats each error with its message so the text is
     * checked as well.
     */
    private static List<String> errors(Validator validator)
    {
        validator.validate();
        List<String> errors = new ArrayList<>();
        for (ValidationError error : validator.getErrors())
        {
            errors.add(error.getErrorId() + "@" + error.getFieldPath() + ": " + error.getMessage());
        }
        return errors;
    }
}
