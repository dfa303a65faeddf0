/*
 * Runs the key pair jobs end to end. First, main installs an API base URL and the management
 * services: a password rule built with 8, a certificate generator, rotation settings and a trusted
 * CA manager. It then drives one SigningKeyPairs controller through listing algorithms, creating,
 * listing, reading, exporting a CSR, a certificate and a PKCS#12 file, deleting and re-importing.
 * Each Response goes to print, which shows the status and then either a download's first line or
 * the entity as JSON. The order matters: the PKCS#12 export feeds the later import.
 */
package com.teltatec.commonsvcs.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teltatec.commonsvcs.api.CommonApiConfig;
import com.teltatec.commonsvcs.api.CommonApiFactory;
import com.teltatec.commonsvcs.certsvc.api.BaseKeyPairController;
import com.teltatec.commonsvcs.certsvc.api.BaseRootKeyPairController;
import com.teltatec.commonsvcs.certsvc.api.model.NewKeyPairSettings;
import com.teltatec.commonsvcs.certsvc.api.model.PKCS12ExportSettings;
import com.teltatec.commonsvcs.certsvc.api.model.PKCS12File;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;
import com.teltatec.crypto.CertificateGenerator;
import com.teltatec.rbac.CertificateMgmtPermissions;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.sourceid.saml20.domain.mgmt.DSignRotationSettingsManager;
import org.sourceid.saml20.domain.mgmt.PkCertManager;
import org.sourceid.saml20.domain.mgmt.TrustedCAsManager;
import org.sourceid.saml20.service.PasswordValidationService;

/**
 * Does a caller's part (its API URL, its services, a key pair controller) and runs the key pair jobs.
 */
public class KeyPairExample
{
    /**
     * Passed as the account on every call, although SigningKeyPairs ignores it and uses its one
     * store.
     */
    private static final String ACCOUNT = "example";
    private static final ObjectMapper JSON = new ObjectMapper();

    public static void main(String[] args) throws Exception
    {
        CommonApiFactory.setInstance(new CommonApiFactory()
        {
            @Override
            public CommonApiConfig getApiConfig()
            {
                return new CommonApiConfig("http://localhost:9999/api/v1");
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
                return new DSignRotationSettingsManager();
            }

            @Override
            public TrustedCAsManager getTrustedCAsManager()
            {
                return new TrustedCAsManager(Map.of());
            }
        });
        // All the jobs share one PkCertManager, so each create, delete and import is seen by the
        // jobs after it.
        BaseKeyPairController keyPairs = new SigningKeyPairs(new PkCertManager());

        print("list key algorithms", new BaseRootKeyPairController().getKeyAlgorithms());

        NewKeyPairSettings settings = new NewKeyPairSettings();
        settings.setId("signing");
        settings.setCommonName("sso.example.com");
        // Mixes a host name with an IP address literal.
        settings.setSubjectAlternativeNames(List.of("sso.example.com", "192.0.2.10"));
        settings.setOrganization("Example Corp");
        settings.setCountry("US");
        settings.setValidDays(365);
        settings.setKeyAlgorithm("RSA");
        print("create key pair 'signing'", keyPairs.createKeyPair(ACCOUNT, settings));

        // The same settings object is reused, so this request differs from the accepted one only
        // in id and in the lower-case country.
        settings.setId("bad");
        settings.setCountry("us");
        print("create key pair with a lower-case country", keyPairs.createKeyPair(ACCOUNT, settings));

        print("list key pairs", keyPairs.getKeyPairs(ACCOUNT));
        print("read key pair 'signing'", keyPairs.getKeyPair(ACCOUNT, "signing"));
        print("export CSR", keyPairs.exportCsr(ACCOUNT, "signing"));
        print("export certificate", keyPairs.exportCertificateFile(ACCOUNT, "signing"));

        PKCS12ExportSettings exportSettings = new PKCS12ExportSettings();
        exportSettings.setPassword("example-password");
        // The Response is kept because its body is read again below to build the import file.
        Response p12 = keyPairs.exportPKCS12File(ACCOUNT, "signing", exportSettings, true);
        print("export PKCS#12", p12);

        // The library refuses a key pair that is already stored, so the original goes before the import.
        print("delete key pair 'signing'", keyPairs.deleteKeyPair(ACCOUNT, "signing"));
        // The exported bytes go in as Base64 under a new id, with the password used for the
        // export.
        PKCS12File file = new PKCS12File.Builder("signing-imported")
                .fileData(Base64.getEncoder().encodeToString(body(p12)))
                .password("example-password")
                .build();
        print("import the PKCS#12 file as 'signing-imported'", keyPairs.importKeyPair(ACCOUNT, file));
    }

    private static void print(String job, Response response) throws Exception
    {
        System.out.println("== " + job + ": " + response.getStatus());
        // A Content-disposition header marks a file download, and a download's body is read as
        // bytes rather than printed as JSON.
        Object disposition = response.getMetadata().getFirst("Content-disposition");
        if (disposition != null)
        {
            byte[] body = body(response);
            // ISO-8859-1 maps each byte to one character, so any body decodes, and PEM text still
            // begins with "-----".
            String text = new String(body, StandardCharsets.ISO_8859_1);
            // A certificate, for example, prints "-----BEGIN CERTIFICATE-----", while a 3-byte
            // binary body prints "(binary, 3 bytes)".
            String firstLine = text.startsWith("-----") ? text.lines().findFirst().orElse("") : "(binary, " + body.length + " bytes)";
            System.out.println(disposition + "\n" + firstLine);
        }
        else if (response.getEntity() != null)
        {
            System.out.println(JSON.writerWithDefaultPrettyPrinter().writeValueAsString(response.getEntity()));
        }
    }

    /**
     * Casts the entity to StreamingOutput, so it throws ClassCastException for a Response whose
     * entity is anything else.
     */
    private static byte[] body(Response response) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((StreamingOutput) response.getEntity()).write(out);
        return out.toByteArray();
    }

    /**
     * A key pair controller with one store, one permission set and one URL for every account.
     */
    private static class SigningKeyPairs extends BaseKeyPairController
    {
        private static final CertificateMgmtPermissions.KeyPairPermissionSet PERMISSIONS =
                new CertificateMgmtPermissions.KeyPairPermissionSet("signingKeyPairs");

        private final PkCertManager store;

        SigningKeyPairs(PkCertManager store)
        {
            this.store = store;
        }

        @Override
        protected PkCertManager getPkCertManager(String accountUuid)
        {
            // Ignores the account, so every account shares the same key pairs.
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
    }
}
