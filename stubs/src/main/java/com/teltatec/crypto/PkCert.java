/*
 * Stand-in for the maker's shared crypto library: a key pair, its certificate and chain.
 */
package com.teltatec.crypto;

import com.teltatec.pingcommons.crypto.CertificateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class PkCert extends Cert
{
	private static final String PKCS12 = "PKCS12";

	private final PrivateKey privateKey;

	protected PkCert(String id, PrivateKey privateKey, X509Certificate[] chain)
	{
		super(id, chain);
		this.privateKey = privateKey;
	}

	/**
	 * @return the first key entry of the PKCS#12 data, or null when it holds none
	 * @throws IOException when the data is no PKCS#12 file or the password is wrong
	 */
	public static PkCert importPKCS12(InputStream in, String password, boolean checkValid)
			throws IOException, GeneralSecurityException
	{
		KeyStore keyStore = KeyStore.getInstance(PKCS12);
		keyStore.load(in, password.toCharArray());
		for (String alias : Collections.list(keyStore.aliases()))
		{
			if (keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class))
			{
				Certificate[] certs = keyStore.getCertificateChain(alias);
				X509Certificate[] chain = Arrays.copyOf(certs, certs.length, X509Certificate[].class);
				if (checkValid)
				{
					chain[0].checkValidity();
				}
				return new PkCert(null, (PrivateKey) keyStore.getKey(alias, password.toCharArray()), chain);
			}
		}
		return null;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getSerialNumberAsHex()
	{
		return getX509Certificate().getSerialNumber().toString(16);
	}

	public byte[] exportPKCS12(String password)
			throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException
	{
		KeyStore keyStore = KeyStore.getInstance(PKCS12);
		keyStore.load(null, null);
		keyStore.setKeyEntry(id != null ? id : "key", privateKey, password.toCharArray(), chain);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		keyStore.store(out, password.toCharArray());
		return out.toByteArray();
	}

	/**
	 * @return the certificate in PEM
	 */
	public String exportCert() throws CertificateEncodingException
	{
		return toPem("CERTIFICATE", getX509Certificate().getEncoded());
	}

	/**
	 * @return a PEM PKCS#10 request for the certificate's subject, signed with the private key: with the
	 *         certificate's signature algorithm when it fits the key, else with the key algorithm's default
	 */
	public String exportCSR() throws IOException, GeneralSecurityException
	{
		X509Certificate x509 = getX509Certificate();
		String signatureAlgorithm = x509.getSigAlgName();
		KeyAlgorithmInfo keyAlgorithm = new CertificateGenerator().getKeyAlgorithmInfo(privateKey.getAlgorithm());
		if (keyAlgorithm != null && !keyAlgorithm.getSignatureAlgorithms().contains(signatureAlgorithm))
		{
			signatureAlgorithm = keyAlgorithm.getDefaultSignatureAlgorithm();
		}
		JcaPKCS10CertificationRequestBuilder request =
				new JcaPKCS10CertificationRequestBuilder(x509.getSubjectX500Principal(), x509.getPublicKey());
		return toPem("CERTIFICATE REQUEST", request.build(signer(signatureAlgorithm, privateKey)).getEncoded());
	}

	/**
	 * Takes a certificate authority's reply (PEM, DER or PKCS#7) to this key pair's CSR.
	 *
	 * @return a key pair with this id and key, and the issued certificate and its chain
	 * @throws CertificateException when the reply cannot be read
	 * @throws InvalidKeyException when the reply holds no certificate for this key pair
	 * @throws CertPathValidatorException when the trusted certificate authorities do not validate the chain
	 */
	public PkCert importCSRReply(InputStream in, Collection<X509Certificate> trustedCAs)
			throws IOException, GeneralSecurityException
	{
		List<X509Certificate> reply = new ArrayList<>();
		for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(in))
		{
			reply.add((X509Certificate) cert);
		}
		if (reply.isEmpty())
		{
			throw new CertificateException("The reply holds no certificate");
		}

		byte[] publicKey = getX509Certificate().getPublicKey().getEncoded();
		X509Certificate issued = null;
		for (X509Certificate cert : reply)
		{
			if (Arrays.equals(publicKey, cert.getPublicKey().getEncoded()))
			{
				issued = cert;
			}
		}
		if (issued == null)
		{
			throw new InvalidKeyException("The reply holds no certificate for this key pair");
		}

		// The chain from the issued certificate up, as far as the reply goes
		List<X509Certificate> chain = new ArrayList<>(List.of(issued));
		X509Certificate current = issued;
		while (!CertificateHelper.isSelfSigned(current))
		{
			X509Certificate issuer = null;
			for (X509Certificate cert : reply)
			{
				if (!chain.contains(cert) && cert.getSubjectX500Principal().equals(current.getIssuerX500Principal()))
				{
					issuer = cert;
				}
			}
			if (issuer == null)
			{
				break;
			}
			chain.add(issuer);
			current = issuer;
		}

		if (trustedCAs == null || trustedCAs.isEmpty())
		{
			throw new CertPathValidatorException("There is no trusted certificate authority");
		}
		Set<TrustAnchor> anchors = new HashSet<>();
		for (X509Certificate ca : trustedCAs)
		{
			anchors.add(new TrustAnchor(ca, null));
		}
		PKIXParameters parameters = new PKIXParameters(anchors);
		parameters.setRevocationEnabled(false);
		// The path stops below the first trusted CA, and a self-signed root stays out of it: the trust anchors stand for them
		List<X509Certificate> path = new ArrayList<>(chain.subList(0, 1));
		for (X509Certificate cert : chain.subList(1, chain.size()))
		{
			if (trustedCAs.contains(cert))
			{
				break;
			}
			if (!CertificateHelper.isSelfSigned(cert))
			{
				path.add(cert);
			}
		}
		CertPathValidator.getInstance("PKIX")
				.validate(CertificateFactory.getInstance("X.509").generateCertPath(path), parameters);

		return new PkCert(id, privateKey, chain.toArray(new X509Certificate[0]));
	}

	private static ContentSigner signer(String signatureAlgorithm, PrivateKey key) throws GeneralSecurityException
	{
		try
		{
			return new JcaContentSignerBuilder(signatureAlgorithm).build(key);
		}
		catch (OperatorCreationException e)
		{
			throw new GeneralSecurityException(e);
		}
	}

	/**
	 * Makes a new key pair with a self-signed certificate.
	 */
	public static class Builder
	{
		private String id;
		private String cn;
		private String ou;
		private String o;
		private String l;
		private String st;
		private String c;
		private int validDays;
		private String keyAlgo;
		private int keySize;
		private String sigAlgorithm;
		private Map<String, String> subjectAlternativeNameMap;

		public Builder id(String id)
		{
			this.id = id;
			return this;
		}

		public Builder cn(String cn)
		{
			this.cn = cn;
			return this;
		}

		public Builder ou(String ou)
		{
			this.ou = ou;
			return this;
		}

		public Builder o(String o)
		{
			this.o = o;
			return this;
		}

		public Builder l(String l)
		{
			this.l = l;
			return this;
		}

		public Builder st(String st)
		{
			this.st = st;
			return this;
		}

		public Builder c(String c)
		{
			this.c = c;
			return this;
		}

		public Builder validDays(int validDays)
		{
			this.validDays = validDays;
			return this;
		}

		public Builder keyAlgo(String keyAlgo)
		{
			this.keyAlgo = keyAlgo;
			return this;
		}

		public Builder keySize(int keySize)
		{
			this.keySize = keySize;
			return this;
		}

		/**
		 * @param sigAlgorithm the signature algorithm; null for the key algorithm's default
		 */
		public Builder sigAlgorithm(String sigAlgorithm)
		{
			this.sigAlgorithm = sigAlgorithm;
			return this;
		}

		/**
		 * @param subjectAlternativeNameMap each subject alternative name mapped to its type, IP or DNS
		 */
		public Builder subjectAlternativeNameMap(Map<String, String> subjectAlternativeNameMap)
		{
			this.subjectAlternativeNameMap = subjectAlternativeNameMap;
			return this;
		}

		public PkCert build() throws GeneralSecurityException, IOException
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance(keyAlgo);
			generator.initialize(keySize);
			KeyPair keyPair = generator.generateKeyPair();

			X500Principal subject = new X500Principal(CertificateUtil.buildSubject(cn, ou, o, l, st, c));
			Date notBefore = new Date();
			Date notAfter = new Date(notBefore.getTime() + TimeUnit.DAYS.toMillis(validDays));
			BigInteger serialNumber = new BigInteger(64, new SecureRandom()).setBit(63);
			X509v3CertificateBuilder certificate = new JcaX509v3CertificateBuilder(subject, serialNumber, notBefore,
					notAfter, subject, keyPair.getPublic());
			if (subjectAlternativeNameMap != null && !subjectAlternativeNameMap.isEmpty())
			{
				List<GeneralName> names = new ArrayList<>();
				for (Map.Entry<String, String> name : subjectAlternativeNameMap.entrySet())
				{
					int type = CertificateGenerator.SAN_TYPE_IP.equals(name.getValue()) ? GeneralName.iPAddress : GeneralName.dNSName;
					names.add(new GeneralName(type, name.getKey()));
				}
				certificate.addExtension(Extension.subjectAlternativeName, false,
						new GeneralNames(names.toArray(new GeneralName[0])));
			}

			String signatureAlgorithm = sigAlgorithm;
			if (signatureAlgorithm == null || signatureAlgorithm.isBlank())
			{
				signatureAlgorithm = new CertificateGenerator().getKeyAlgorithmInfo(keyAlgo).getDefaultSignatureAlgorithm();
			}
			X509Certificate x509 = new JcaX509CertificateConverter()
					.getCertificate(certificate.build(signer(signatureAlgorithm, keyPair.getPrivate())));
			return new PkCert(id, keyPair.getPrivate(), new X509Certificate[] {x509});
		}
	}
}
