package com.teltatec.commonsvcs.certsvc.api.validator;

import com.teltatec.common.util.HostAddressUtils;
import com.teltatec.commonsvcs.api.validator.AbstractValidator;
import com.teltatec.commonsvcs.certsvc.api.CertApiMsgKey;
import com.teltatec.commonsvcs.certsvc.api.CertValidationErrorFactory;
import com.teltatec.commonsvcs.certsvc.api.model.CryptoProvider;
import com.teltatec.commonsvcs.certsvc.api.model.NewKeyPairSettings;
import com.teltatec.commonsvcs.certsvc.api.model.fieldpaths.NewKeyPairSettingsPaths;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;
import com.teltatec.crypto.CertificateGenerator;
import com.teltatec.crypto.KeyAlgorithmInfo;
import com.teltatec.pingcommons.crypto.CertificateUtil;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.sourceid.saml20.domain.mgmt.PkCertManager;

import sun.security.x509.X500Name;

/**
 * Validates the new key pair settings passed into the CertificateService.
 */
public class NewKeyPairSettingsValidator extends AbstractValidator
{
	/**
	 * Logger
	 */
	private static final Log log = LogFactory.getLog(NewKeyPairSettingsValidator.class);
	
	/**
	 * Service used to get the information from the CertificateGenerator
	 */
	private CertificateGenerator certService;
	
	private String commonName;
	private List<String> subjectAlternativeNames;
	private String organization;
	private String organizationUnit;
	private String city;
	private String state;
	private String country;
	private String validDaysStr;
	private String keyAlgorithm;
	private String keySizeStr;
	private String signatureAlgorithm;
	
	
	private boolean validateCryptoProvider;
	private CryptoProvider cryptoProvider;
	
	
	private int keySize;
	private int validDays;
	
	/**
	 * Constructor to validate a NewKeyPairSettings object.
	 */
	public NewKeyPairSettingsValidator(NewKeyPairSettings newKeyPairSettings)
	{
		this.certService = CommonMgmtFactory.getInstance().getCertificateGenerator();
		
		this.validDays = -1;
		this.commonName = newKeyPairSettings.getCommonName();
		this.subjectAlternativeNames = newKeyPairSettings.getSubjectAlternativeNames(); 
		this.organization = newKeyPairSettings.getOrganization();
		this.organizationUnit = newKeyPairSettings.getOrganizationUnit();
		this.city = newKeyPairSettings.getCity();
		this.state = newKeyPairSettings.getState();
		this.country = newKeyPairSettings.getCountry();
		this.validDaysStr = Integer.toString(newKeyPairSettings.getValidDays());
		this.keyAlgorithm = newKeyPairSettings.getKeyAlgorithm();
		if(newKeyPairSettings.getKeySize() != null)
		{
			this.keySizeStr = newKeyPairSettings.getKeySize().toString();
		}
		this.signatureAlgorithm = newKeyPairSettings.getSignatureAlgorithm();
	}
	
    /**
     * Constructor to validate a set of new keypair settings
     */
	public NewKeyPairSettingsValidator(String commonName, String organization, String organizationUnit,
                                       String city, String state, String country, String validDays,
                                       String keyAlgorithm, String keySize, String signatureAlgorithm) {
		this.certService = CommonMgmtFactory.getInstance().getCertificateGenerator();
		this.validDays = -1;
		this.commonName = commonName;
		this.organization = organization;
        this.organizationUnit = organizationUnit;
		this.city = city;
		this.state = state;
		this.country = country;
		this.validDaysStr = validDays;
		this.keyAlgorithm = keyAlgorithm;
		this.keySizeStr = keySize;
		this.signatureAlgorithm = signatureAlgorithm;
	}
	
	/**
	 * The minimum number of days a new certificate can be valid for.
	 */
	public static final int MIN_VALID_DAYS = 1;
	
	/**
	 * @return Returns the key size.
	 */
	public int getKeySize() {
		return keySize;
	}
	
	/**
	 * @return Returns the valid days.
	 */
	public int getValidDays() {
		return validDays;
	}

	/**
	 * Validates the new key pair settings.
	 * @return true if valid
	 */
	public boolean validate()
	{
		if (StringUtils.isBlank(commonName))
		{
			appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_common_name_required, NewKeyPairSettingsPaths.getCommonName()));
		}
		if (subjectAlternativeNames != null && ! subjectAlternativeNames.isEmpty()) {
            for(String name : subjectAlternativeNames) {
                if(! (HostAddressUtils.isIPV4Literal(name) || HostAddressUtils.isIPV6Literal(name) || HostAddressUtils.isValidDomainName(name))) {
                    appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_invalid_subject_alternative_name, NewKeyPairSettingsPaths.getSubjectAlternativeNames()+"@"+name));
                }
            }
        }
		if (StringUtils.isBlank(organization))
		{
			appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_organization_required, NewKeyPairSettingsPaths.getOrganization()));
		}
		if (StringUtils.isBlank(country))
		{
			appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_country_required, NewKeyPairSettingsPaths.getCountry()));
		}
		else if (!isValidX509CountryEntry(country)) 
		{
			appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_invalid_country, NewKeyPairSettingsPaths.getCountry()));
		}
		
		try
        {
		    buildX500Name(CertificateUtil.buildSubject(commonName, organizationUnit, organization, city,
		                                                         state, country));
        } catch (IOException io) {
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_invalid_x500_name, null));
            log.debug("There was an error validating the distinguished name of this certificate: "+io);
        }
		
		if (StringUtils.isBlank(validDaysStr))
		{
			appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_valid_days_required, NewKeyPairSettingsPaths.getValidDays()));
		}
		else
		{
			try
			{
				validDays = Integer.parseInt(validDaysStr);
			}
			catch(NumberFormatException e) {}

			if (validDays < MIN_VALID_DAYS || validDays > certService.getMaxValidDays())
			{
				appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_invalid_valid_days, NewKeyPairSettingsPaths.getValidDays(), new Object[] {MIN_VALID_DAYS, certService.getMaxValidDays()}));
			}
		}
		KeyAlgorithmInfo algorithmInfo = null;
		if (StringUtils.isBlank(keyAlgorithm))
		{
			appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_algorithm_required, NewKeyPairSettingsPaths.getKeyAlgorithm()));
		}
		else
		{
			algorithmInfo = certService.getKeyAlgorithmInfo(keyAlgorithm);
			if (algorithmInfo == null)
			{
				appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_invalid_algorithm, NewKeyPairSettingsPaths.getKeyAlgorithm()));
			}
		}
		this.keySize = -1;
		if (StringUtils.isBlank(keySizeStr))
		{
			if (algorithmInfo != null)
			{
				this.keySize= algorithmInfo.getDefaultKeySize();
			}
		}
		else
		{
			try
			{
				this.keySize = Integer.parseInt(keySizeStr);
			}
			catch(NumberFormatException e) {}
			if (this.keySize == -1 ||
                (algorithmInfo != null && !algorithmInfo.getKeySizes().contains(this.keySize)))
			{
				appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_invalid_key_size, NewKeyPairSettingsPaths.getKeySize()));
			}
		}

		if (!StringUtils.isBlank(signatureAlgorithm) && algorithmInfo != null) {
			if (!algorithmInfo.getSignatureAlgorithms().contains(signatureAlgorithm))
				appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_invalid_signature_algorithm, NewKeyPairSettingsPaths.getSignatureAlgorithm()));
		}
		
        // Outside hybrid mode, a crypto provider must not be supplied.
        if (validateCryptoProvider && ! isHybridMode() && cryptoProvider != null) {
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.crypto_provider_invalid,
                    NewKeyPairSettingsPaths.getCryptoProvider()));
        }
		return !hasErrors();
	}
	
    
    /**
     * @return true if hybrid mode is enabled via the pf.hsm.hybrid system property and pf.hsm.mode is not OFF.
     */
	private boolean isHybridMode() {
		return Boolean.getBoolean("pf.hsm.hybrid") && !"OFF".equalsIgnoreCase(System.getProperty("pf.hsm.mode"));
	}
	
	
	/**
	 * An easy way to validate an X500 name.
	 * @return an X500Name if it doesn't throw an exception
	 */
	private X500Name buildX500Name(String subject) throws IOException
	{
		return new X500Name(subject);
	}
    
    /**
     * Validation check on an X509 country entry. Checks if the entry is
     * two letters and in uppercase.
     *
     * @return true
     *     if the X509 country entry is valid
     */
    public boolean isValidX509CountryEntry( String country )
    {
        if ( country.length() != 2 ) return false;
        if ( ! country.equals( country.toUpperCase() ) ) return false;
        if ( country.charAt( 0 ) < 'A' || country.charAt( 0 ) > 'Z' ) return false;
        if ( country.charAt( 1 ) < 'A' || country.charAt( 1 ) > 'Z' ) return false;

        return true;
    }

	/**
	 * Set this to validate the supplied crypto provider against the mode (hybrid or not) being run.
	 */
	public void setValidateCryptoProvider(boolean validateCryptoProvider) {
		this.validateCryptoProvider = validateCryptoProvider;
	}
	
	/**
	 * Set the crypto provider for this keypair.
	 */
	public void setCryptoProvider(CryptoProvider cryptoProvider) {
		this.cryptoProvider = cryptoProvider;
	}
	
	
    /**
     * Append a validation error if the supplied id already exists in the system.
     *
     * @param id
     *     the supplied id to be checked
     * @param pkcertMgr
     *     the pkcert manager used to look up the supplied id
     */
    public void checkDuplicateId( String id, PkCertManager pkcertMgr )
    {
        if ( pkcertMgr.getPkCert(id) != null ) {
            appendError(CertValidationErrorFactory.getInstance().create(CertApiMsgKey.new_key_pair_duplicate_id, NewKeyPairSettingsPaths.getId()));
        }
    }

}
