/*
 * Drives BaseKeyPairController end to end through the in-memory store, recording access checker
 * and factories set up by KeyPairTestBase, checking status codes, Location headers, entities and
 * what the store holds afterwards. The first group runs each controller job once on its happy
 * path; later groups cover validation of create settings, PKCS#12 import, not-found and delete
 * rules, PKCS#12 export passwords and CSR replies. Validation failures are read as
 * "errorId@fieldPath" lists from 422 results, and downloads are read by writing the
 * StreamingOutput entity into a byte buffer. Several tests round-trip through the controller
 * itself, exporting a CSR or a PKCS#12 file and feeding it back in.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.certsvc.api.model.CSRResponse;
import com.teltatec.commonsvcs.certsvc.api.model.KeyAlgorithm;
import com.teltatec.commonsvcs.certsvc.api.model.KeyAlgorithms;
import com.teltatec.commonsvcs.certsvc.api.model.KeyPairView;
import com.teltatec.commonsvcs.certsvc.api.model.KeyPairViews;
import com.teltatec.commonsvcs.certsvc.api.model.NewKeyPairSettings;
import com.teltatec.commonsvcs.certsvc.api.model.PKCS12ExportSettings;
import com.teltatec.commonsvcs.certsvc.api.model.PKCS12File;
import com.teltatec.crypto.Cert;
import com.teltatec.crypto.CertificateValidity;
import com.teltatec.pingcommons.rbac.RbacAuthorizationException;
import com.teltatec.rbac.CertificateMgmtPermissions;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.ws.rs.core.Response;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class KeyPairControllerTest extends KeyPairTestBase
{
    // Jobs, one test each

    @Test
    public void listsOneViewPerStoredKeyPair()
    {
        // The assertion below expects the views in creation order.
        create("first");
        create("second");

        KeyPairViews views = (KeyPairViews) controller.getKeyPairs(ACCOUNT).getEntity();

        assertEquals(Arrays.asList("first", "second"), views.getItems().stream().map(KeyPairView::getId).toList());
    }

    @Test
    public void createsKeyPairWithSubjectSansAndFingerprints()
    {
        // Starts from the shared defaults: an EC key, 365 valid days, organization and country
        // already set.
        NewKeyPairSettings settings = settings("signing", "sso.example.com");
        // The comma in the organization unit must come back escaped in the subject DN, as the
        // expected X500Name shows.
        settings.setOrganizationUnit("Identity, Access");
        // An IP address is accepted as a subject alternative name alongside a DNS name, and both
        // come back in the given order.
        settings.setSubjectAlternativeNames(Arrays.asList("sso.example.com", "10.0.0.7"));
        // 384 is an EC key size the create accepts; no signature algorithm is set, and the view
        // reports SHA256withECDSA.
        settings.setKeySize(384);

        Response response = controller.createKeyPair(ACCOUNT, settings);

        assertEquals(201, response.getStatus());
        // The Location is the configured API URL, then the controller URL from the base class,
        // then the new id.
        assertEquals(API_URL + "/keyPairs/signing/signing", response.getMetadata().getFirst("Location"));
        KeyPairView view = (KeyPairView) response.getEntity();
        assertEquals("signing", view.getId());
        assertEquals(new X500Name("CN=sso.example.com,OU=Identity\\, Access,O=Example Corp,C=US"), new X500Name(view.getSubjectDN()));
        // Issuer equals subject, so the new certificate is self-signed.
        assertEquals(view.getSubjectDN(), view.getIssuerDN());
        assertEquals(Arrays.asList("sso.example.com", "10.0.0.7"), view.getSubjectAlternativeNames());
        assertEquals("EC", view.getKeyAlgorithm());
        assertEquals(384, view.getKeySize());
        assertEquals("SHA256withECDSA", view.getSignatureAlgorithm());
        assertEquals(3, view.getVersion());
        assertEquals(CertificateValidity.VALID, view.getStatus());
        // Fingerprints are upper-case hex: 40 digits for the 20 bytes of SHA-1 and 64 for the 32
        // bytes of SHA-256.
        assertTrue(view.getSha1Fingerprint().matches("[0-9A-F]{40}"));
        assertTrue(view.getSha256Fingerprint().matches("[0-9A-F]{64}"));
        // 365 valid days from the settings give a window of 365 * DAY milliseconds, allowed to
        // differ by one second.
        assertEquals(365 * DAY, view.getExpires().getTime() - view.getValidFrom().getTime(), 1000);
    }

    @Test
    public void importsKeyPairFromPkcs12File() throws Exception
    {
        KeyPairView created = create("original");
        // Exporting and then deleting frees the id and the key; importRejectsBadFiles shows that
        // importing while the original is still stored fails as a duplicate.
        byte[] p12 = download(controller.exportPKCS12File(ACCOUNT, "original", password("secret-pw"), true));
        controller.deleteKeyPair(ACCOUNT, "original");

        Response response = controller.importKeyPair(ACCOUNT, pkcs12("imported", p12, "secret-pw"));

        assertEquals(201, response.getStatus());
        assertEquals(API_URL + "/keyPairs/signing/imported", response.getMetadata().getFirst("Location"));
        // The same SHA-256 fingerprint proves the imported entry holds the exported certificate,
        // now stored under the new id.
        assertEquals(created.getSha256Fingerprint(), ((KeyPairView) response.getEntity()).getSha256Fingerprint());
        assertEquals("imported", store.getPkCert("imported").getAlias());
    }

    @Test
    public void readsOneKeyPair()
    {
        create("signing");

        Response response = controller.getKeyPair(ACCOUNT, "signing");

        assertEquals(200, response.getStatus());
        assertEquals("signing", ((KeyPairView) response.getEntity()).getId());
    }

    @Test
    public void deletesKeyPair()
    {
        create("signing");

        assertEquals(204, controller.deleteKeyPair(ACCOUNT, "signing").getStatus());
        // A 204 with no content, and the store no longer returns the entry.
        assertNull(store.getPkCert("signing"));
    }

    @Test
    public void exportsCsrForTheSubjectSignedWithTheKey() throws Exception
    {
        KeyPairView view = create("signing");

        Response response = controller.exportCsr(ACCOUNT, "signing");

        // The download is named as a .p10 file and sent with the PKCS#10 media type.
        assertTrue(response.getMetadata().getFirst("Content-disposition").toString().endsWith(".p10"));
        assertEquals("application/pkcs10", response.getMetadata().getFirst("Content-Type").toString());
        // The body is PEM text that Bouncy Castle parses back into a certification request.
        PKCS10CertificationRequest csr = (PKCS10CertificationRequest) new PEMParser(
                new StringReader(new String(download(response), StandardCharsets.UTF_8))).readObject();
        assertEquals(new X500Name(view.getSubjectDN()), csr.getSubject());
        // The signature verifies with the stored certificate's public key, so the CSR was signed
        // with the key pair's own private key.
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder()
                .build(store.getPkCert("signing").getX509Certificate().getPublicKey())));
    }

    @Test
    public void importsTheCaReplyToTheCsr() throws Exception
    {
        // The CA has to be in the trusted map before the reply is imported, or the chain cannot be
        // validated.
        TestCa ca = trustedCa();
        create("signing");
        // The reply holds the issued certificate followed by the CA certificate, valid from now
        // for 30 days.
        String reply = ca.issue(csr("signing"), new Date(), new Date(System.currentTimeMillis() + 30 * DAY));

        Response response = controller.importCsrResponse(ACCOUNT, "signing", csrResponse(reply));

        assertEquals(200, response.getStatus());
        KeyPairView view = (KeyPairView) response.getEntity();
        assertEquals(new X500Name("CN=Test CA,O=Example Corp"), new X500Name(view.getIssuerDN()));
        assertEquals("signing", view.getId());
        // After import the stored certificate is issued by the CA instead of by itself.
        assertEquals(ca.cert.getSubjectX500Principal(), store.getPkCert("signing").getX509Certificate().getIssuerX500Principal());
    }

    @Test
    public void exportsPkcs12ThatOpensWithItsPassword() throws Exception
    {
        create("signing");

        // The last argument grants export; with false the call is refused, as
        // pkcs12ExportNeedsPermissionAndAPasswordTheHostAccepts shows.
        Response response = controller.exportPKCS12File(ACCOUNT, "signing", password("secret-pw"), true);

        assertEquals("application/x-pkcs12", response.getMetadata().getFirst("Content-Type").toString());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(download(response)), "secret-pw".toCharArray());
        // Only the first alias is read; it must be a key entry holding the stored certificate.
        String alias = keyStore.aliases().nextElement();
        assertTrue(keyStore.isKeyEntry(alias));
        assertEquals(store.getPkCert("signing").getX509Certificate(), keyStore.getCertificate(alias));
    }

    @Test
    public void exportsCertificateAsPem() throws Exception
    {
        create("signing");

        Response response = controller.exportCertificateFile(ACCOUNT, "signing");

        assertTrue(response.getMetadata().getFirst("Content-disposition").toString().endsWith(".crt"));
        byte[] pem = download(response);
        assertTrue(new String(pem, StandardCharsets.US_ASCII).startsWith("-----BEGIN CERTIFICATE-----"));
        // The PEM parses with the JDK X.509 factory into a certificate equal to the stored one.
        assertEquals(store.getPkCert("signing").getX509Certificate(),
                CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pem)));
    }

    @Test
    public void listsKeyAlgorithms()
    {
        // A BaseRootKeyPairController built without the base class overrides; the access checker
        // is still the one installed in joinLibrary, as the permission assertion shows.
        Response response = new BaseRootKeyPairController().getKeyAlgorithms();

        List<KeyAlgorithm> algorithms = ((KeyAlgorithms) response.getEntity()).getItems();
        assertEquals(Arrays.asList("RSA", "EC"), algorithms.stream().map(KeyAlgorithm::getName).toList());
        assertEquals(2048, algorithms.get(0).getDefaultKeySize());
        assertEquals("SHA256withECDSA", algorithms.get(1).getDefaultSignatureAlgorithm());
        assertTrue(algorithms.get(1).getKeySizes().contains(521));
        // Exactly one permission check is recorded, the one for reading key algorithms.
        assertEquals(List.of(CertificateMgmtPermissions.KEY_ALGORITHMS.READ), checkedPermissions);
    }

    @Test
    public void deniedAccessStopsTheCallAndIsAskedWithItsPermission()
    {
        create("signing");
        denyAccess = true;
        // Clears the check recorded by create, so only the delete's own check remains.
        checkedPermissions.clear();
        try
        {
            controller.deleteKeyPair(ACCOUNT, "signing");
            fail("access was not checked");
        }
        catch (RbacAuthorizationException expected)
        {
            // The delete asked for its delete permission and nothing else before the exception.
            assertEquals(List.of(PERMISSIONS.DELETE), checkedPermissions);
        }
        // The key pair is still stored, so the refused check stops the call before anything is
        // removed.
        assertTrue(store.getPkCert("signing") != null);
    }

    // Create

    @Test
    public void createReportsEachBadField()
    {
        // A blank common name counts as missing and fails as required.
        NewKeyPairSettings settings = settings("bad", " ");
        settings.setCountry("us");
        // Only the bad name is reported, and its field path ends with the offending value.
        settings.setSubjectAlternativeNames(Arrays.asList("ok.example.com", "not a host"));
        settings.setValidDays(0);
        settings.setKeyAlgorithm("DSA");

        // All five errors come back in one response instead of stopping at the first, and in this
        // fixed order.
        assertEquals(Arrays.asList("new_key_pair_common_name_required@commonName",
                "new_key_pair_invalid_subject_alternative_name@subjectAlternativeNames@not a host",
                "new_key_pair_invalid_country@country",
                "new_key_pair_invalid_valid_days@validDays",
                "new_key_pair_invalid_algorithm@keyAlgorithm"), errors(controller.createKeyPair(ACCOUNT, settings)));
        // Nothing is stored when validation fails.
        assertNull(store.getPkCert("bad"));
    }

    @Test
    public void createRejectsWhatTheAlgorithmDoesNotOffer()
    {
        NewKeyPairSettings settings = settings("bad", "sso.example.com");
        // 36501 is one past the 36500 maximum given in the message checked below.
        settings.setValidDays(36501);
        settings.setKeyAlgorithm("RSA");
        // A 1000-bit RSA key and an ECDSA signature are both refused for RSA, each under its own
        // field.
        settings.setKeySize(1000);
        settings.setSignatureAlgorithm("SHA256withECDSA");

        Response response = controller.createKeyPair(ACCOUNT, settings);

        assertEquals(Arrays.asList("new_key_pair_invalid_valid_days@validDays", "new_key_pair_invalid_key_size@keySize",
                "new_key_pair_invalid_signature_algorithm@signatureAlgorithm"), errors(response));
        // The first error's message states the accepted range of 1 to 36500 days.
        assertEquals("The number of valid days must be between 1 and 36500.",
                result(response, 422).getValidationErrors().get(0).getMessage());
    }

    @Test
    public void createWithoutKeySizeTakesTheAlgorithmDefault()
    {
        // A null id is accepted, and neither key size nor signature algorithm is given.
        NewKeyPairSettings settings = settings(null, "sso.example.com");
        settings.setKeyAlgorithm("RSA");

        KeyPairView view = (KeyPairView) controller.createKeyPair(ACCOUNT, settings).getEntity();

        // Without a key size RSA takes 2048 bits and signs with SHA256withRSA.
        assertEquals(2048, view.getKeySize());
        assertEquals("SHA256withRSA", view.getSignatureAlgorithm());
    }

    // Import PKCS#12

    @Test
    public void importRejectsBadFiles() throws Exception
    {
        create("original");
        byte[] p12 = download(controller.exportPKCS12File(ACCOUNT, "original", password("secret-pw"), true));
        // Valid base64 whose content is not a PKCS#12 file, so decoding succeeds and only opening
        // the file fails.
        String notPkcs12 = Base64.getEncoder().encodeToString("plain text".getBytes(StandardCharsets.US_ASCII));

        // Blank file data reports data required first; only the first error is checked here.
        assertEquals("cert_import_data_required@fileData",
                errors(controller.importKeyPair(ACCOUNT, pkcs12("x", " ", "secret-pw"))).get(0));
        assertEquals(List.of("cert_import_password_required@password"),
                errors(controller.importKeyPair(ACCOUNT, pkcs12("x", p12, null))));
        // A wrong password is told apart from a file that is not PKCS#12 at all.
        assertEquals(List.of("cert_import_incorrect_password@password"),
                errors(controller.importKeyPair(ACCOUNT, pkcs12("x", p12, "wrong-pw"))));
        assertEquals(List.of("cert_import_error_importing_p12_file@fileData"),
                errors(controller.importKeyPair(ACCOUNT, pkcs12("x", notPkcs12, "secret-pw"))));
        // The original key pair is still stored, so importing its key again under a new id is
        // refused as a duplicate.
        assertEquals(List.of("cert_import_duplication_error@fileData"),
                errors(controller.importKeyPair(ACCOUNT, pkcs12("x", p12, "secret-pw"))));
        // None of the failed imports leaves an entry under "x".
        assertNull(store.getPkCert("x"));
    }

    // Read, delete, export

    @Test
    public void unknownIdIsNotFoundForEveryKeyPairCall()
    {
        // The not-found message names the requested id.
        String message = "Resource with ID nope not found.";
        assertEquals(message, result(controller.getKeyPair(ACCOUNT, "nope"), 404).getMessage());
        assertEquals(message, result(controller.deleteKeyPair(ACCOUNT, "nope"), 404).getMessage());
        assertEquals(message, result(controller.exportCsr(ACCOUNT, "nope"), 404).getMessage());
        // An empty reply still yields 404, so the id is looked up before the reply is checked; on
        // a stored id the same empty reply gives csr_response_data_required.
        assertEquals(message, result(controller.importCsrResponse(ACCOUNT, "nope", new CSRResponse()), 404).getMessage());
        assertEquals(message, result(controller.exportPKCS12File(ACCOUNT, "nope", password("secret-pw"), true), 404).getMessage());
        assertEquals(message, result(controller.exportCertificateFile(ACCOUNT, "nope"), 404).getMessage());
    }

    @Test
    public void keyPairInUseIsNotDeleted()
    {
        // IN_USE_ID is the id the store is built with in the base class.
        create(IN_USE_ID);

        // Deleting it fails with 422 and resource_in_use rather than a 404 or a 500.
        assertEquals("resource_in_use", result(controller.deleteKeyPair(ACCOUNT, IN_USE_ID), 422).getResultId());
        assertTrue(store.getPkCert(IN_USE_ID) != null);
    }

    @Test
    public void keyPairTheStoreDoesNotDeleteIsNotReportedDeleted()
    {
        create("signing");
        // Makes the store's delete return false without removing anything.
        storeKeepsDeleted = true;

        // A false result from the store becomes a 500 server_error instead of a 204.
        assertEquals("server_error", result(controller.deleteKeyPair(ACCOUNT, "signing"), 500).getResultId());
    }

    @Test
    public void pkcs12ExportNeedsPermissionAndAPasswordTheHostAccepts()
    {
        create("signing");

        // With the export flag false the request is refused, and the error is tied to the id
        // field.
        assertEquals(List.of("key_pair_export_not_allowed_error@id"),
                errors(controller.exportPKCS12File(ACCOUNT, "signing", password("secret-pw"), false)));
        assertEquals(List.of("key_pair_export_password_required@password"),
                errors(controller.exportPKCS12File(ACCOUNT, "signing", password(null), true)));
        // The password service is built with a minimum of 8 in the base class, so this
        // five-character password fails.
        Response shortPassword = controller.exportPKCS12File(ACCOUNT, "signing", password("short"), true);
        assertEquals(List.of("invalid_password@password"), errors(shortPassword));
        assertEquals("Password must be at least 8 characters long.",
                result(shortPassword, 422).getValidationErrors().get(0).getMessage());
    }

    // CSR reply

    @Test
    public void csrReplyIsRefusedWithItsOwnError() throws Exception
    {
        TestCa trusted = trustedCa();
        // Never added to the trusted map, so replies it issues cannot be chained to a trusted
        // certificate.
        TestCa untrusted = new TestCa("CN=Other CA", new Date(), new Date(System.currentTimeMillis() + 90 * DAY));
        create("signing");
        create("other");
        Date now = new Date();
        Date later = new Date(now.getTime() + 30 * DAY);
        // Valid base64 that decodes to plain text, not a certificate.
        String garbage = Base64.getEncoder().encodeToString("no certificate".getBytes(StandardCharsets.US_ASCII));

        // A reply with no data fails as a 422 result with its own result id rather than as a field
        // error.
        assertEquals("csr_response_data_required",
                result(controller.importCsrResponse(ACCOUNT, "signing", new CSRResponse()), 422).getResultId());
        // Each reply below is refused with a single error tied to fileData.
        assertEquals(List.of("csr_response_cannot_validate_trust_chain@fileData"),
                replyErrors(untrusted.issue(csr("signing"), now, later)));
        // A certificate issued for the other key pair's CSR does not match the signing key.
        assertEquals(List.of("csr_response_mismatched_keys@fileData"), replyErrors(trusted.issue(csr("other"), now, later)));
        // An expired window, from ten days ago to one day ago.
        assertEquals(List.of("csr_response_cert_expired@fileData"),
                replyErrors(trusted.issue(csr("signing"), new Date(now.getTime() - 10 * DAY), new Date(now.getTime() - DAY))));
        // Text that is not base64 and base64 that is not a certificate give the same error.
        assertEquals(List.of("csr_response_invalid@fileData"), replyErrors("not base64 !"));
        assertEquals(List.of("csr_response_invalid@fileData"), replyErrors(garbage));
        // After every refusal the key pair is still valid and still self-signed.
        assertEquals(CertificateValidity.VALID, ((KeyPairView) controller.getKeyPair(ACCOUNT, "signing").getEntity()).getStatus());
        assertEquals(store.getPkCert("signing").getX509Certificate().getSubjectX500Principal(),
                store.getPkCert("signing").getX509Certificate().getIssuerX500Principal());
    }

    /**
     * Makes a CA valid for 90 days from now and trusts its certificate under "testca"; the
     * management factory wraps this same map in a new manager on each call, so the CA is seen at
     * once.
     */
    private TestCa trustedCa() throws Exception
    {
        TestCa ca = new TestCa("CN=Test CA,O=Example Corp", new Date(), new Date(System.currentTimeMillis() + 90 * DAY));
        trustedCAs.put("testca", Cert.importCert(new ByteArrayInputStream(ca.cert.getEncoded()), true));
        return ca;
    }

    /**
     * The CSR PEM exactly as the controller exports it.
     */
    private String csr(String id) throws Exception
    {
        return new String(download(controller.exportCsr(ACCOUNT, id)), StandardCharsets.UTF_8);
    }

    /**
     * Always posts to the "signing" key pair and returns the 422 errors.
     */
    private List<String> replyErrors(String reply)
    {
        return errors(controller.importCsrResponse(ACCOUNT, "signing", csrResponse(reply)));
    }

    private static CSRResponse csrResponse(String fileData)
    {
        CSRResponse response = new CSRResponse();
        response.setFileData(fileData);
        return response;
    }

    private static PKCS12ExportSettings password(String password)
    {
        PKCS12ExportSettings settings = new PKCS12ExportSettings();
        settings.setPassword(password);
        return settings;
    }

    /**
     * Base64-encodes the PKCS#12 bytes, since the file data field takes text.
     */
    private static PKCS12File pkcs12(String id, byte[] p12, String password)
    {
        return pkcs12(id, Base64.getEncoder().encodeToString(p12), password);
    }

    private static PKCS12File pkcs12(String id, String fileData, String password)
    {
        return new PKCS12File.Builder(id).fileData(fileData).password(password).build();
    }
}
