/*
 * Exercises CertificateValidator on PEM text, an empty stream and PKCS#12 bytes, reading each
 * failure as an "errorId@fieldPath" string. Certificates come from a self-signed fixture whose
 * validity window is set in days relative to the current time, so the expired and not-yet-valid
 * cases need no fixed dates. Duplicate id checks run against the inherited in-memory store and
 * against a trusted CA manager built from a map, and errors pile up on the one validator across
 * those calls.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.api.validator.error.ValidationError;
import com.teltatec.commonsvcs.certsvc.api.model.CryptoProvider;
import com.teltatec.crypto.Cert;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.sourceid.saml20.domain.mgmt.TrustedCAsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CertificateValidatorTest extends KeyPairTestBase
{
    @Test
    public void readsAValidCertificate() throws Exception
    {
        // Valid from one day ago until 30 days ahead, so the certificate is current when
        // validated.
        X509CertificateFixture fixture = new X509CertificateFixture(-1, 30);

        // The trailing true turns on the date check; the last case of the next test shows that
        // false lets an expired certificate pass.
        CertificateValidator validator = new CertificateValidator(fixture.pem, "fileData", true);

        assertTrue(validator.validate());
        assertEquals(fixture.ca.cert, validator.getCert().getX509Certificate());
    }

    @Test
    public void reportsUnreadableExpiredAndNotYetValidCertificates() throws Exception
    {
        // A PEM frame around four base64 characters fails to parse, and the error is tied to the
        // field name given to the constructor.
        assertEquals(List.of("cert_import_certificate_parsing_exception@fileData"),
                errors(new CertificateValidator("-----BEGIN CERTIFICATE-----\nAAAA\n-----END CERTIFICATE-----", "fileData")));
        assertEquals(List.of("cert_import_certificate_expired@fileData"),
                errors(new CertificateValidator(new X509CertificateFixture(-10, -1).pem, "fileData", true)));
        assertEquals(List.of("cert_import_certificate_not_yet_valid@fileData"),
                errors(new CertificateValidator(new X509CertificateFixture(1, 10).pem, "fileData", true)));
        // With the date flag false, the same expired window yields no errors at all.
        assertEquals(List.of(), errors(new CertificateValidator(new X509CertificateFixture(-10, -1).pem, "fileData", false)));
    }

    @Test
    public void reportsADuplicateId() throws Exception
    {
        create("signing");
        Cert ca = Cert.importCert(new ByteArrayInputStream(new X509CertificateFixture(-1, 30).ca.cert.getEncoded()), true);
        // An empty stream is enough here because only checkDuplicateId is called, never validate.
        CertificateValidator validator = new CertificateValidator(new ByteArrayInputStream(new byte[0]), "fileData");

        // Only "signing" is stored, so of the two store checks just this one adds an error; the
        // third call finds "ca" in the trusted CA map.
        validator.checkDuplicateId("signing", store, CertApiMsgKey.cert_import_duplicate_id, "id");
        validator.checkDuplicateId("new", store, CertApiMsgKey.cert_import_duplicate_id, "id");
        validator.checkDuplicateId("ca", new TrustedCAsManager(Map.of("ca", ca)), CertApiMsgKey.metadata_url_cert_id_duplicate, "id");

        // Both errors are kept in call order, each under the message key the caller passed in.
        assertEquals(List.of("cert_import_duplicate_id@id", "metadata_url_cert_id_duplicate@id"), ids(validator.getErrors()));
    }

    @Test
    public void refusesACryptoProviderOutsideHybridMode() throws Exception
    {
        create("signing");
        // The stored key pair is exported so the validator gets a real PKCS#12 file that opens
        // with this password.
        byte[] p12 = store.getPkCert("signing").exportPKCS12("secret-pw");
        CertificateValidator validator = new CertificateValidator(new ByteArrayInputStream(p12), "fileData", "secret-pw", "password");
        validator.setValidateCryptoProvider(true);
        validator.setCryptoProvider(CryptoProvider.HSM);

        // Only the crypto provider error is reported, so the file and its password pass on their
        // own.
        assertEquals(List.of("crypto_provider_invalid@cryptoProvider"), errors(validator));
    }

    /**
     * Runs validate, ignores its boolean, and returns whatever errors were collected.
     */
    private static List<String> errors(CertificateValidator validator)
    {
        validator.validate();
        return ids(validator.getErrors());
    }

    private static List<String> ids(List<ValidationError> errors)
    {
        List<String> ids = new ArrayList<>();
        for (ValidationError error : errors)
        {
            ids.add(error.getErrorId() + "@" + error.getFieldPath());
        }
        return ids;
    }

    /**
     * A self-signed certificate valid from and to the given number of days from now, and its PEM.
     */
    private static class X509CertificateFixture
    {
        final TestCa ca;
        final String pem;

        /**
         * fromDays and toDays are offsets from now; for example (-10, -1) gives a window that
         * ended a day ago. DAY is a long, so each product is computed in long arithmetic.
         */
        X509CertificateFixture(int fromDays, int toDays) throws Exception
        {
            long now = System.currentTimeMillis();
            ca = new TestCa("CN=cert.example.com", new Date(now + fromDays * DAY), new Date(now + toDays * DAY));
            pem = pem(ca.cert);
        }
    }
}
