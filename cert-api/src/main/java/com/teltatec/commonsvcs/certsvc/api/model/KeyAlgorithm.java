package com.teltatec.commonsvcs.certsvc.api.model;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Key algorithm details
 */
@ApiModel(value = "Details for a key algorithm.")
public class KeyAlgorithm
{
	private String name;
	private List<Integer> keySizes;
	private int defaultKeySize;
	private List<String> signatureAlgorithms;
	private String defaultSignatureAlgorithm;

	/**
	 * @return the key algorithm name
	 */
	@ApiModelProperty(value = "Name of the key algorithm.", position = 10)
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the possible key sizes for this algorithm, in bits
	 */
	@ApiModelProperty(value = "Possible key sizes for this algorithm, in bits.", position = 20)
	public List<Integer> getKeySizes() {
		return keySizes;
	}

	public void setKeySizes(List<Integer> keySizes) {
		this.keySizes = keySizes;
	}

	/**
	 * @return the default key size for this algorithm
	 */
	@ApiModelProperty(value = "Default key size for this algorithm.", position = 30)
	public int getDefaultKeySize() {
		return defaultKeySize;
	}

	public void setDefaultKeySize(int defaultKeySize) {
		this.defaultKeySize = defaultKeySize;
	}

	/**
	 * @return the possible signature algorithms for this key algorithm
	 */
	@ApiModelProperty(value = "Possible signature algorithms for this key algorithm.", position = 40)
	public List<String> getSignatureAlgorithms() {
		return signatureAlgorithms;
	}

	public void setSignatureAlgorithms(List<String> signatureAlgorithms) {
		this.signatureAlgorithms = signatureAlgorithms;
	}

	/**
	 * @return the default signature algorithm for this key algorithm
	 */
	@ApiModelProperty(value = "Default signature algorithm for this key algorithm.", position = 50)
	public String getDefaultSignatureAlgorithm() {
		return defaultSignatureAlgorithm;
	}

	public void setDefaultSignatureAlgorithm(String defaultSignatureAlgorithm) {
		this.defaultSignatureAlgorithm = defaultSignatureAlgorithm;
	}
}
