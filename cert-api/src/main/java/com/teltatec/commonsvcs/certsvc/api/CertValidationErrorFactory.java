/*
 * Singleton error factory that first resolves message ids against the certificate API messages
 * and, only when that lookup returns null, falls back to the parent's lookup.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.api.validator.error.ValidationErrorFactory;

public class CertValidationErrorFactory extends ValidationErrorFactory{
    /**
     * Created eagerly; the private constructor below keeps this the only instance.
     */
    private static final CertValidationErrorFactory instance = new CertValidationErrorFactory();

    private CertValidationErrorFactory(){
    }

    public static CertValidationErrorFactory getInstance() {
        return instance;
    }

    @Override
    protected String getMessage(String errorId) {
        final String msg = CertApiMessages.getMessage(errorId);
        if(msg != null) return msg;
        return super.getMessage(errorId);
    }

    @Override
    protected String getMessage(String errorId, Object[] params) {
        final String msg = CertApiMessages.getMessage(errorId, params);
        if(msg != null) return msg;
        return super.getMessage(errorId, params);
    }
}
