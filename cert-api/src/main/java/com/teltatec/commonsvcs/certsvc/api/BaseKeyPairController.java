package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.api.CommonApiMsgKey;
import com.teltatec.commonsvcs.api.CommonApiUtil;
import com.teltatec.commonsvcs.api.ContentTypes;
import com.teltatec.commonsvcs.api.model.ApiResult;
import com.teltatec.commonsvcs.api.model.CommonApiResultFactory;
import com.teltatec.commonsvcs.api.validator.PasswordValidator;
import com.teltatec.commonsvcs.api.validator.error.ValidationError;
import com.teltatec.commonsvcs.certsvc.api.model.CSRResponse;
import com.teltatec.commonsvcs.certsvc.api.model.CertApiResultFactory;
import com.teltatec.commonsvcs.certsvc.api.model.KeyPairView;
import com.teltatec.commonsvcs.certsvc.api.model.KeyPairViews;
import com.teltatec.commonsvcs.certsvc.api.model.NewKeyPairSettings;
import com.teltatec.commonsvcs.certsvc.api.model.PKCS12ExportSettings;
import com.teltatec.commonsvcs.certsvc.api.model.PKCS12File;
import com.teltatec.commonsvcs.certsvc.api.model.fieldpaths.CSRResponsePaths;
import com.teltatec.commonsvcs.certsvc.api.model.fieldpaths.PKCS12ExportSettingsPaths;
import com.teltatec.commonsvcs.certsvc.api.model.fieldpaths.PKCS12FilePaths;
import com.teltatec.commonsvcs.certsvc.api.validator.CsrResponseValidator;
import com.teltatec.commonsvcs.certsvc.api.validator.NewKeyPairSettingsValidator;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;
import com.teltatec.crypto.Cert;
import com.teltatec.crypto.PkCert;
import com.teltatec.pingcommons.crypto.B64;
import com.teltatec.pingcommons.rbac.Permission;
import com.teltatec.rbac.CertificateMgmtPermissions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.sourceid.saml20.domain.mgmt.PkCertManager;

public abstract class BaseKeyPairController
{
    public final static String CERTIFICATE = "/certificate";
    
    public final static String PKCS12 = "/pkcs12";
    
    public final static String CSR = "/csr";
    
    public final static String ROTATION_SETTINGS = "/rotationSettings";

    private static final Log log = LogFactory.getLog(BaseKeyPairController.class);

    protected final CertTranslator certTranslator = new CertTranslator();

    @Context
    private HttpServletRequest servletRequest;

    /**
     * Looks up the existing key pairs.
     *
     * @param accountUuid
     *            used to specify the owning account of the key pairs being
     *            manipulated
     *
     * @return a list of {@link KeyPairView} contained within a
     *         {@code KeyPairViews} instance.
     */
    public Response getKeyPairs(String accountUuid)
    {
        checkAccess(getPermissionSet().READ, accountUuid);

        Collection<PkCert> pkCerts = getPkCerts(accountUuid);

        List<KeyPairView> resultItems = new ArrayList<>();

        for (PkCert pkCert : pkCerts)
        {
            resultItems.add(certTranslator.domainToApi(pkCert));
        }

        return Response.status(200).entity(new KeyPairViews(resultItems)).build();
    }

    /**
     * Imports a new key pair into the system.
     *
     * @param accountUuid
     *            used to specify the owning account of the key pairs being
     *            manipulated
     *
     * @param file
     *            the file to be imported.
     *
     * @return the newly created key pair
     *
     * @return - the imported Key Pair</hr>
     *         201 - the request succeeded</hr> 422 - some information given for
     *         the import or the parsed p12 file was invalid
     */
    public Response importKeyPair(String accountUuid, PKCS12File file)
    {
        checkAccess(getPermissionSet().CREATE, accountUuid);

        // Validate Input
        if (StringUtils.isBlank(file.getFileData()))
        {
            // Invalid data on file
            ApiResult result = CommonApiResultFactory.create(CommonApiMsgKey.validation_error);

            result.appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.cert_import_data_required, PKCS12FilePaths.getFileData()));

            return Response.status(422).entity(result).build();
        }

        List<ValidationError> errors = new ArrayList<>();

        // Business Logic
        PkCert newPkCert = validateAndSave(accountUuid, file, errors);
        if (!errors.isEmpty())
        {
            ApiResult result = CommonApiResultFactory.create(CommonApiMsgKey.validation_error);
            result.appendErrors(errors);

            return Response.status(422).entity(result).build();
        }

        // Results/Response Building

        String href = CommonApiUtil.getResourceUrl(getControllerUrl(accountUuid), newPkCert.getAlias());

        return Response.status(201).header("Location", href).entity(certTranslator.domainToApi(newPkCert)).build();
    }

    protected PkCert validateAndSave(String accountUuid, PKCS12File file, List<ValidationError> errors)
    {
        PkCert newPkCert = null;

        byte[] fileData = B64.decodeToBytes(file.getFileData());
        ByteArrayInputStream stream = new ByteArrayInputStream(fileData);

        Set<Cert> existingCerts = new HashSet<Cert>(getPkCertManager(accountUuid).getPkCerts());

        CertificateValidator validator = new CertificateValidator(stream, PKCS12FilePaths.getFileData(), file.getPassword(), PKCS12FilePaths.getPassword(), existingCerts, false);

        customizeCertificateValidator(validator, file);

        if (!validator.validate())
        {
            // Invalid PKCS#12 file

            errors.addAll(validator.getErrors());
        }
        else
        {

            newPkCert = validator.getPkCert();

            newPkCert.setId(file.getId());

            // Save the Certificate
            savePkCert(accountUuid, newPkCert);

            // Double check that the imported Certificate Id was saved
            if (getPkCert(accountUuid, newPkCert.getId()) == null)
            {
                errors.add(CertValidationErrorFactory.getInstance()
                        .create(CertApiMsgKey.cert_import_unexpected_error, PKCS12FilePaths.getId()));

            }
        }
        return newPkCert;
    }


    /**
     * Create a new keyPair with the provided arguments.
     *
     * @param accountUuid
     *            used to specify the owning account of the key pairs being
     *            manipulated
     *
     * @param settings
     *            properties used to generate a new keyPair.
     *
     * @return the newly created keyPair.
     *
     * @return - information on the key pair that was requested</hr> 422 - some
     *         information required to create the key was missing or invalid</hr>
     *         500 - the creation of the new key failed because of unexpected
     *         internal runtime exception
     */
    public Response createKeyPair(String accountUuid, NewKeyPairSettings settings)
    {
        PkCert newPkCert;

        checkAccess(getPermissionSet().CREATE, accountUuid);

        // Process/Input Manipulation

        NewKeyPairSettingsValidator validator = new NewKeyPairSettingsValidator(settings);

        customizeNewKeyPairSettingsValidator(validator, settings);

        // Validate Input
        if (!validator.validate())
        {
            // Unable to validate fields
            ApiResult apiResult = CertApiResultFactory.create(CommonApiMsgKey.validation_error);
            apiResult.appendErrors(validator.getErrors());

            return Response.status(422).entity(apiResult).build();
        }

        try
        {

            newPkCert = createPkCert(settings, validator);

            newPkCert.setId(settings.getId());

            // Save the Certificate
            savePkCert(accountUuid, newPkCert);
        }
        catch (IOException | GeneralSecurityException e)
        {
            log.error("An error occurred while generating a new certificate", e);
            ApiResult apiResult = CertApiResultFactory.create(CertApiMsgKey.new_key_pair_unexpected_error);
            return Response.status(500).entity(apiResult).build();
        }
        // Results/Response Building

        String href = CommonApiUtil.getResourceUrl(getControllerUrl(accountUuid), newPkCert.getAlias());

        // Double check that the new Certificate Id was saved
        PkCert pkCert = getPkCert(accountUuid, newPkCert.getAlias());

        // If we fail to find a saved Certificate, we should return an error.
        // The likely culprit is a duplicated Certificate Id.
        if (pkCert == null)
        {
            log.error("An error occurred while generating a new certificate. The id specified was probably already in use.");
            ApiResult apiResult = CommonApiResultFactory.create(CommonApiMsgKey.validation_error);
            apiResult.appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_unexpected_error, PKCS12FilePaths.getId()));

            return Response.status(422).entity(apiResult).build();
        }

        return Response.status(201).header("Location", href).entity(certTranslator.domainToApi(pkCert)).build();
    }

    protected PkCert createPkCert(NewKeyPairSettings settings, NewKeyPairSettingsValidator validator) throws GeneralSecurityException, IOException
    {
        // Resolves the SAN types of the given values
        Map<String, String> subjectAlternativeNameMap = CommonMgmtFactory.getInstance().getCertificateGenerator()
                .resolveSubjectAlternativeNameTypeFromValues(settings.getSubjectAlternativeNames());

        return new PkCert.Builder()
                        .id(settings.getId())
                        .cn(settings.getCommonName())
                        .ou(settings.getOrganizationUnit())
                        .o(settings.getOrganization())
                        .l(settings.getCity())
                        .st(settings.getState())
                        .c(settings.getCountry())
                        .validDays(settings.getValidDays())
                        .keyAlgo(settings.getKeyAlgorithm())
                        .keySize(validator.getKeySize())
                        .sigAlgorithm(settings.getSignatureAlgorithm())
                        .subjectAlternativeNameMap(subjectAlternativeNameMap)
                        .build();
    }

    /**
     * Retrieves the key pair details.
     *
     * @param id
     *            the ID of the target key pair
     *
     * @param accountUuid
     *            used to specify the owning account of the key pairs being
     *            manipulated
     *
     * @return the key pair details.
     *
     * @return - the key pair <hr>
     *         404 - key pair not found for the specified ID
     */
    public Response getKeyPair(String accountUuid, String id)
    {
        checkAccess(getPermissionSet().READ, accountUuid);

        PkCert pkCert = getPkCert(accountUuid, id);

        if (pkCert == null)
        {
            // Certificate was not found.
            return Response.status(404).entity(CommonApiResultFactory.create(CommonApiMsgKey.resource_with_id_not_found, id)).build();
        }

        return Response.status(200).entity(certTranslator.domainToApi(pkCert)).build();
    }

    /**
     * Deletes the key pair.
     *
     * @param id
     *            the ID of the target key pair
     *
     * @param accountUuid
     *            used to specify the owning account of the key pairs being
     *            manipulated
     *
     * @return an empty response on success.
     *
     * @return - 204 - the key pair was deleted <hr>
     *         404 - key pair not found for the specified ID <hr>
     *         422 - the key pair is in use
     *         <hr> 500 - the key pair store did not delete the key pair
     */
    public Response deleteKeyPair(String accountUuid, String id)
    {
        checkAccess(getPermissionSet().DELETE, accountUuid);

        PkCert pkCert = getPkCert(accountUuid, id);

        if (pkCert == null)
        {
            // Certificate was not found.
            return Response.status(404).entity(CommonApiResultFactory.create(CommonApiMsgKey.resource_with_id_not_found, id)).build();
        }

        // Check if the PkCert is in use
        if (checkPkCertInUse(accountUuid, id))
        {
            return Response.status(422).entity(CommonApiResultFactory.create(CommonApiMsgKey.resource_in_use)).build();
        }

        if (!deletePkCert(accountUuid, id))
        {
            return Response.status(500).entity(CommonApiResultFactory.create(CommonApiMsgKey.server_error)).build();
        }

        return Response.status(204).build();
    }

    /**
     * Exports a PKCS#10 representation of the specified certificate from the
     * store. This is often referred to as "exporting a CSR".
     *
     * @param accountUuid
     *            used to specify the owning account of the key pairs being
     *            manipulated
     *
     * @param keyPairId
     *            the ID of the target key pair
     *
     * @return a file representation of the key pair. The media type is defined
     *         as {@code application/pkcs10}. The format itself is a PKCS10
     *         structure.
     *
     * @return - the key pair has been successfully exported<hr>
     *         404 - key pair not found for the specified ID<hr>
     *         500 - the export operation failed because of unexpected internal
     *         runtime exception
     */
    public Response exportCsr(String accountUuid, String keyPairId)
    {
        checkAccess(getPermissionSet().EXPORT, accountUuid);

        PkCert pkCert = getPkCert(accountUuid, keyPairId);

        if (pkCert == null)
        {
            // Certificate was not found.
            return Response.status(404).entity(CommonApiResultFactory.create(CommonApiMsgKey.resource_with_id_not_found, keyPairId)).build();
        }

        byte[] fileData = null;

        // Business Logic
        try
        {
            String csr = pkCert.exportCSR();

            fileData = csr.getBytes("UTF-8");
        }
        catch (IOException | GeneralSecurityException e)
        {
            // Failed to export the PKCS10 file
            log.error("Error occurred while exporting PKCS10 file", e);
            return Response.status(500).entity(CertApiResultFactory.create(CertApiMsgKey.csr_export_unexpected_error)).build();
        }

        // Build Response
        String filename = pkCert.getSerialNumberAsHex() + ".p10";
        String mediaType = ContentTypes.APPLICATION_PKCS10;

        return CommonApiUtil.makeFileDownloadResponse(filename, mediaType, fileData);
    }

    /**
     * Imports a PKCS#7 response from the certificate signing authority (CSA).
     * The {@code keyPairId} should match the certificate used to the original
     * certificate signing request (CSR). The result of the CSA signing the
     * original CSR.
     *
     * @param accountUuid
     *            used to specify the owning account of the key pairs being
     *            manipulated
     *
     * @param keyPairId
     *            the ID of the target key pair
     *
     * @param response
     *            properties for importing based on a Response from the
     *            Certificate Signing Authority
     *
     * @return the KeyPair of the updated Certificate
     *
     * @return - imported certificate chain was successfully imported</hr> * 404
     *         - key pair not found for the specified ID</hr> 422 - the response
     *         provided was not valid
     */
    public Response importCsrResponse(String accountUuid, String keyPairId, CSRResponse response)
    {
        checkAccess(getPermissionSet().UPDATE, accountUuid);

        PkCert pkCert = getPkCert(accountUuid, keyPairId);

        if (pkCert == null)
        {
            // Certificate was not found.
            return Response.status(404).entity(CommonApiResultFactory.create(CommonApiMsgKey.resource_with_id_not_found, keyPairId)).build();
        }

        // Validate Input

        if (response.getFileData() == null)
        {
            // Invalid input
            return Response.status(422).entity(CertApiResultFactory.create(CertApiMsgKey.csr_response_data_required)).build();
        }

        // Business Logic

        CsrResponseValidator validator = new CsrResponseValidator(response.getFileData(), pkCert, CSRResponsePaths.getFileData());

        // Validate the certificate chain from the Certificate Signing Authority
        if (!validator.validate())
        {
            // Invalid PKCS#7 file
            ApiResult result = CommonApiResultFactory.create(CommonApiMsgKey.validation_error);

            result.appendErrors(validator.getErrors());

            return Response.status(422).entity(result).build();
        }

        PkCert newPkCert = validator.getNewPkCert();

        // We only override this if HSM hybrid mode is enabled.
        if (!"OFF".equalsIgnoreCase(System.getProperty("pf.hsm.mode")) && Boolean.getBoolean("pf.hsm.hybrid"))
        {
            // Ensure the store location does not change
            newPkCert.setStoredOnHSM(pkCert.isStoredOnHSM());
        }

        // Save the imported Certificate
        savePkCert(accountUuid, newPkCert);

        // Build Results
        KeyPairView result = certTranslator.domainToApi(validator.getNewPkCert());

        // Build Response
        return Response.status(200).entity(result).build();
    }

    /**
     * Exports the specified key to a PKCS#12 format file. This is only allowed
     * if the current JCEManager allows private key export, or in HSM hybrid
     * mode for keys that are known not to be stored on the HSM.
     *
     * @param accountUuid
     *            used to specify the owning account of the key pairs being
     *            manipulated
     *
     * @param keyPairId
     *            the ID of the target key pair
     *
     * @param exportParams
     *            properties for exporting
     *  
     * @param jceManagerAllowsPrivateKeyExport indicates whether the current JCEManager allow private key export.          
     * @return a file representation of the key pair. The media type is defined
     *         as {@code application/x-pkcs12}. The content of the file is a
     *         PKCS#12 ("P12") file.
     *
     * @return - the key pair has been successfully exported</br> 404 - key pair
     *         not found for the specified ID</br> 422 - indicates that key pair
     *         export is not allowed</br> 500 - the export operation failed
     *         because of unexpected internal runtime exception
     */

    public Response exportPKCS12File(String accountUuid, String keyPairId, PKCS12ExportSettings exportParams, boolean jceManagerAllowsPrivateKeyExport)
    {
        checkAccess(getPermissionSet().EXPORT, accountUuid);

        PkCert pkCert = getPkCert(accountUuid, keyPairId);

        if (pkCert == null)
        {
            // Certificate was not found.
            return Response.status(404).entity(CommonApiResultFactory.create(CommonApiMsgKey.resource_with_id_not_found, keyPairId)).build();
        }

        // Export is allowed:
        // 1: in HSM hybrid mode, if the key is known to be stored off the HSM
        // 2: if the current JCE manager allows private key export
        boolean allowPrivateKeyExport = (Boolean.getBoolean("pf.hsm.hybrid") && pkCert.isStoredOnHSM() != null && !pkCert.isStoredOnHSM()) || jceManagerAllowsPrivateKeyExport;
        if ( !allowPrivateKeyExport )
        {
            // Export is not allowed
            ValidationError error = CertValidationErrorFactory.getInstance().create(CertApiMsgKey.key_pair_export_not_allowed_error, "id");

            ApiResult result = CommonApiResultFactory.create(CommonApiMsgKey.validation_error);

            result.appendError(error);

            return Response.status(422).entity(result).build();
        }

        if (exportParams.getPassword() == null)
        {
            // Missing export password
            ValidationError error = CertValidationErrorFactory.getInstance().create(CertApiMsgKey.key_pair_export_password_required, PKCS12ExportSettingsPaths.getPassword());

            ApiResult result = CommonApiResultFactory.create(CommonApiMsgKey.validation_error);

            result.appendError(error);

            return Response.status(422).entity(result).build();
        }

        PasswordValidator passwordValidator = new PasswordValidator(exportParams.getPassword());

        if (!passwordValidator.validate())
        {
            // Invalid password
            ApiResult result = CommonApiResultFactory.create(CommonApiMsgKey.validation_error);

            result.appendErrors(passwordValidator.getErrors());

            return Response.status(422).entity(result).build();
        }

        byte[] fileData = null;

        // Business Logic

        try
        {
            fileData = pkCert.exportPKCS12(exportParams.getPassword());
        }
        catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e)
        {
            // Failed to export the PKCS12 file
            log.error("Error occurred while exporting PKCS12 file", e);
            return Response.status(500).entity(CertApiResultFactory.create(CertApiMsgKey.key_pair_export_unexpected_error)).build();
        }

        // Build response
        String filename = pkCert.getSerialNumberAsHex() + ".p12";
        String mediaType = ContentTypes.APPLICATION_PKCS12;

        return CommonApiUtil.makeFileDownloadResponse(filename, mediaType, fileData);
    }

    /**
     * Exports the specified certificate as an {@code X.509} certificate in PEM
     * format.
     *
     * @param accountUuid
     *            used to specify the owning account of the key pairs being
     *            manipulated
     *
     * @param keyPairId
     *            the ID of the target key pair
     *
     * @return a file representation of the certificate. The media type is
     *         defined as {@code application/x-x509-ca-cert}.
     *
     * @return - the key pair has been successfully exported</br> 404 - key pair
     *         not found for the specified ID</br> 500 - the export operation
     *         failed because of unexpected internal runtime exception
     */
    public Response exportCertificateFile(String accountUuid, String keyPairId)
    {
        checkAccess(getPermissionSet().EXPORT, accountUuid);

        PkCert pkCert = getPkCert(accountUuid, keyPairId);

        if (pkCert == null)
        {
            // Certificate was not found.
            return Response.status(404).entity(CommonApiResultFactory.create(CommonApiMsgKey.resource_with_id_not_found, keyPairId)).build();
        }

        // Business Logic
        byte[] fileData;
        try
        {
            String exportResult = pkCert.exportCert();

            fileData = exportResult.getBytes("UTF-8");
        }
        catch (CertificateEncodingException | UnsupportedEncodingException e)
        {
            // Failed to export the Certificate file
            log.error("Error occurred while exporting certificate", e);
            return Response.status(500).entity(CertApiResultFactory.create(CertApiMsgKey.cert_export_unexpected_error)).build();
        }

        // Build Response
        String filename = pkCert.getSerialNumberAsHex() + ".crt";
        String mediaType = ContentTypes.APPLICATION_X509_CA_CERT;

        return CommonApiUtil.makeFileDownloadResponse(filename, mediaType, fileData);
    }

    protected Collection<PkCert> getPkCerts(String accountUuid)
    {
        return getPkCertManager(accountUuid).getPkCerts();
    }

    protected PkCert getPkCert(String accountUuid, String id)
    {
        return getPkCertManager(accountUuid).getPkCert(id);
    }

    protected boolean checkPkCertInUse(String accountUuid, String id)
    {
        return getPkCertManager(accountUuid).isInUseById(id);
    }

    protected boolean deletePkCert(String accountUuid, String id)
    {
        PkCertManager pkCertManager = getPkCertManager(accountUuid);

        return pkCertManager.deletePkCertById(id);
    }

    protected abstract PkCertManager getPkCertManager(String accountUuid);

    protected abstract CertificateMgmtPermissions.KeyPairPermissionSet getPermissionSet();

    protected abstract String getControllerUrl(String accountUuid);

    protected void savePkCert(String accountUuid, PkCert newCert)
    {
        PkCertManager pkCertManager = getPkCertManager(accountUuid);

        pkCertManager.savePkCert(newCert);
    }

    protected void checkAccess(Permission permission, String accountUuid)
    {
        CommonApiUtil.checkAccess(getServletRequest(), permission);

        checkAccountOwner(accountUuid);
    }

    protected void checkAccountOwner(String accountUuid)
    {
        // Do nothing by default
    }

    protected HttpServletRequest getServletRequest()
    {
        return servletRequest;
    }

    protected void customizeCertificateValidator(CertificateValidator validator, PKCS12File file)
    {
        // Do nothing by default
    }

    protected void customizeNewKeyPairSettingsValidator(NewKeyPairSettingsValidator validator, NewKeyPairSettings settings)
    {
        //Do nothing by default
    }
}
