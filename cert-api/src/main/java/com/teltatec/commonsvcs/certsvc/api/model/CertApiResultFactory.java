/*
 * Builds ApiResult values for certificate-service message keys by looking up the text through
 * CertApiMessages and pairing it with the key's name().
 */
package com.teltatec.commonsvcs.certsvc.api.model;

import com.teltatec.commonsvcs.api.model.ApiResult;
import com.teltatec.commonsvcs.api.model.CommonApiResultFactory;
import com.teltatec.commonsvcs.certsvc.api.CertApiMessages;
import com.teltatec.commonsvcs.certsvc.api.CertApiMsgKey;

/**
 * Api result factory methods for Cert service.
 *
 */
public class CertApiResultFactory extends CommonApiResultFactory {

	public static ApiResult create(CertApiMsgKey key) {
		String message = CertApiMessages.getMessage(key);
		return new ApiResult(key.name(), message);
	}

	/**
	 * A call with only a key resolves to the fixed-arity overload above, so this one runs only
	 * when params are passed, either as values or as an explicit array.
	 */
	public static ApiResult create(CertApiMsgKey key, Object... params) {
		String message = CertApiMessages.getMessage(key, params);
		return new ApiResult(key.name(), message);
	}
}
