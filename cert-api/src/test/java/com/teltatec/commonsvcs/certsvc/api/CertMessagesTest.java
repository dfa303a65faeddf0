/*
 * Checks that the cert validation error factory fills messages from the cert message keys and
 * falls back to the common keys when given one of those, and that cert API results carry the key's
 * name as their id along with its message.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.api.CommonApiMsgKey;
import com.teltatec.commonsvcs.api.model.ApiResult;
import com.teltatec.commonsvcs.api.validator.error.ValidationError;
import com.teltatec.commonsvcs.certsvc.api.model.CertApiResultFactory;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CertMessagesTest
{
    @Test
    public void certMessagesComeFirstAndCommonOnesAreTheFallback()
    {
        // The third argument ends up inside the message text, so "Creation" appears in the
        // sentence checked below, while the second becomes the field path.
        ValidationError cert = CertValidationErrorFactory.getInstance()
                .create(CertApiMsgKey.key_rotation_buffer_required, "creationBufferDays", "Creation");
        // A common key passed to the same cert factory still resolves, giving the shared message
        // and the key's name as the error id.
        ValidationError common = CertValidationErrorFactory.getInstance().create(CommonApiMsgKey.resource_in_use, "id");

        assertEquals("The Creation buffer is required.", cert.getMessage());
        assertEquals("creationBufferDays", cert.getFieldPath());
        assertEquals("The resource is in use and cannot be deleted.", common.getMessage());
        assertEquals("resource_in_use", common.getErrorId());
    }

    @Test
    public void certResultsCarryTheirIdAndMessage()
    {
        ApiResult result = CertApiResultFactory.create(CertApiMsgKey.csr_response_invalid);

        assertEquals("csr_response_invalid", result.getResultId());
        assertEquals("The CSR response could not be read.", result.getMessage());
    }
}
