/*
 * Supplies the shared fixture for the key pair tests. Before each test it installs an API factory
 * whose access checker records every permission asked for and can be told to refuse, and a
 * management factory with an 8-character password minimum, a certificate generator, the rotation
 * settings field and a trusted CA manager over a map. It also builds a controller whose store,
 * permission set and URL are fixed. Tests then use create, result, errors and download to drive
 * the controller and read its responses, and TestCa issues certificates for CSRs. The factories
 * read the flags, map and rotation field when called, so a test can change them after setup.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.api.ApiAccessChecker;
import com.teltatec.commonsvcs.api.CommonApiConfig;
import com.teltatec.commonsvcs.api.CommonApiFactory;
import com.teltatec.commonsvcs.api.model.ApiResult;
import com.teltatec.commonsvcs.api.validator.error.ValidationError;
import com.teltatec.commonsvcs.certsvc.api.model.KeyPairView;
import com.teltatec.commonsvcs.certsvc.api.model.NewKeyPairSettings;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;
import com.teltatec.crypto.Cert;
import com.teltatec.crypto.CertificateGenerator;
import com.teltatec.pingcommons.rbac.Permission;
import com.teltatec.pingcommons.rbac.RbacAuthorizationException;
import com.teltatec.rbac.CertificateMgmtPermissions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Before;
import org.sourceid.saml20.domain.mgmt.DSignRotationSettingsManager;
import org.sourceid.saml20.domain.mgmt.PkCertManager;
import org.sourceid.saml20.domain.mgmt.TrustedCAsManager;
import org.sourceid.saml20.service.PasswordValidationService;

import static org.junit.Assert.assertEquals;

/**
 * Joins the library as a caller does: both factories set, a controller over an in-memory key pair store.
 */
public abstract class KeyPairTestBase
{
    protected static final String ACCOUNT = "account1";
    protected static final String API_URL = "http://localhost:9031/api/v1";
    protected static final String IN_USE_ID = "inuse";
    /**
     * Every controller permission check uses this set, so tests compare recorded permissions
     * against members such as PERMISSIONS.DELETE.
     */
    protected static final CertificateMgmtPermissions.KeyPairPermissionSet PERMISSIONS =
            new CertificateMgmtPermissions.KeyPairPermissionSet("signingKeyPairs");
    /**
     * One day in milliseconds, as a long so day counts multiply without int overflow.
     */
    protected static final long DAY = TimeUnit.DAYS.toMillis(1);

    /**
     * Filled by the access checker in call order; tests clear it to isolate a single call.
     */
    protected final List<Permission> checkedPermissions = new ArrayList<>();
    /**
     * When true the access checker throws after it has recorded the permission.
     */
    protected boolean denyAccess;
    protected boolean storeKeepsDeleted;
    /**
     * One store shared by every account, built with IN_USE_ID; the in-use test shows that a delete
     * of that id is refused.
     */
    protected final PkCertManager store = new PkCertManager(IN_USE_ID)
    {
        @Override
        public synchronized boolean deletePkCertById(String id)
        {
            // With storeKeepsDeleted set the expression is false before the real delete runs, so
            // nothing is removed.
            return !storeKeepsDeleted && super.deletePkCertById(id);
        }
    };
    /**
     * Certificates trusted for CSR replies, keyed by name; tests add to it after setup.
     */
    protected final Map<String, Cert> trustedCAs = new HashMap<>();
    /**
     * Not final, so a test may replace it; the factory returns the current value on each call.
     */
    protected DSignRotationSettingsManager rotationSettings = new DSignRotationSettingsManager();
    protected BaseKeyPairController controller;

    @Before
    public void joinLibrary()
    {
        // Both factories are set through static setters, so each test installs fresh ones bound to
        // this instance's fields.
        CommonApiFactory.setInstance(new CommonApiFactory()
        {
            @Override
            public ApiAccessChecker getAccessChecker()
            {
                // The permission is recorded before any refusal, so a denied call still shows what
                // it asked for.
                return (request, permission) -> {
                    checkedPermissions.add(permission);
                    if (denyAccess)
                    {
                        throw new RbacAuthorizationException("Access denied: " + permission);
                    }
                };
            }

            @Override
            public CommonApiConfig getApiConfig()
            {
                return new CommonApiConfig(API_URL);
            }
        });
        CommonMgmtFactory.setInstance(new CommonMgmtFactory()
        {
            @Override
            public PasswordValidationService getPasswordValidationService()
            {
                return new PasswordValidationService(8);
            }

            @Override
            public CertificateGenerator getCertificateGenerator()
            {
                return new CertificateGenerator();
            }

            @Override
            public DSignRotationSettingsManager getDSignRotationSettingsManager()
            {
                return rotationSettings;
            }

            @Override
            public TrustedCAsManager getTrustedCAsManager()
            {
                // A new manager over the same map on each call, so CAs added later are seen.
                return new TrustedCAsManager(trustedCAs);
            }
        });
        // The overrides ignore the account, so every account reaches the same store and URL.
        controller = new BaseKeyPairController()
        {
            @Override
            protected PkCertManager getPkCertManager(String accountUuid)
            {
                return store;
            }

            @Override
            protected CertificateMgmtPermissions.KeyPairPermissionSet getPermissionSet()
            {
                return PERMISSIONS;
            }

            @Override
            protected String getControllerUrl(String accountUuid)
            {
                return "/keyPairs/signing";
            }
        };
    }

    /**
     * Settings that pass validation; tests change single fields from here to provoke one error at
     * a time.
     */
    protected static NewKeyPairSettings settings(String id, String commonName)
    {
        NewKeyPairSettings settings = new NewKeyPairSettings();
        settings.setId(id);
        settings.setCommonName(commonName);
        settings.setOrganization("Example Corp");
        settings.setCountry("US");
        settings.setValidDays(365);
        settings.setKeyAlgorithm("EC");
        return settings;
    }

    /**
     * Creates a key pair with common name id plus ".example.com" and fails the test unless the
     * status is 201.
     */
    protected KeyPairView create(String id)
    {
        Response response = controller.createKeyPair(ACCOUNT, settings(id, id + ".example.com"));
        assertEquals(201, response.getStatus());
        return (KeyPairView) response.getEntity();
    }

    /**
     * Checks the status before casting, so a wrong status fails with a clear message instead of a
     * cast error.
     */
    protected static ApiResult result(Response response, int status)
    {
        assertEquals(status, response.getStatus());
        return (ApiResult) response.getEntity();
    }

    /**
     * @return "errorId@fieldPath" of each validation error of a 422 response
     */
    protected static List<String> errors(Response response)
    {
        List<String> errors = new ArrayList<>();
        // Each error becomes errorId@fieldPath; a null field path prints as "null".
        for (ValidationError error : result(response, 422).getValidationErrors())
        {
            errors.add(error.getErrorId() + "@" + error.getFieldPath());
        }
        return errors;
    }

    protected static byte[] download(Response response) throws IOException
    {
        assertEquals(200, response.getStatus());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((StreamingOutput) response.getEntity()).write(out);
        return out.toByteArray();
    }

    protected static String pem(X509Certificate cert) throws Exception
    {
        // MIME encoding breaks the base64 into lines, as PEM bodies are written.
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }

    /**
     * A certificate authority made in the test, with a self-signed certificate valid between the given dates.
     */
    protected static class TestCa
    {
        final KeyPair keyPair;
        final X509Certificate cert;

        TestCa(String name, Date notBefore, Date notAfter) throws Exception
        {
            // A 256-bit EC key pair; the CA signs everything with SHA256withECDSA.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            keyPair = generator.generateKeyPair();
            X500Name subject = new X500Name(name);
            // Subject, issuer and key are the CA's own, making the certificate self-signed, with
            // the CA basic constraint set.
            cert = sign(subject, subject, SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()), notBefore, notAfter, true);
        }

        /**
         * @return the PEM of the certificate issued for the CSR, followed by the CA's certificate
         */
        String issue(String csrPem, Date notBefore, Date notAfter) throws Exception
        {
            // Only the CSR's subject and public key are used; no other part of the request is
            // copied into the certificate.
            PKCS10CertificationRequest csr = (PKCS10CertificationRequest) new PEMParser(new StringReader(csrPem)).readObject();
            // The issuer name comes from the CA certificate's encoded subject, so the issued
            // certificate's issuer equals the CA's subject.
            X500Name issuer = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
            // The chain is the issued certificate's PEM followed by the CA's PEM.
            return pem(sign(issuer, csr.getSubject(), csr.getSubjectPublicKeyInfo(), notBefore, notAfter, false)) + pem(cert);
        }

        private X509Certificate sign(X500Name issuer, X500Name subject, SubjectPublicKeyInfo key, Date notBefore, Date notAfter,
                                     boolean ca) throws Exception
        {
            X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuer, BigInteger.valueOf(System.nanoTime()),
                    notBefore, notAfter, subject, key);
            // The basic constraints extension is critical and marks the CA certificate as a CA and
            // issued certificates as not.
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
            // Always signed with the CA's private key, including the CA's own certificate.
            return new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(keyPair.getPrivate())));
        }
    }
}
