/*
 * Holds the shared name constant for the account UUID parameter.
 */
package com.teltatec.commonsvcs.certsvc.api;

public class ParamNames {

    public static final String ACCOUNT_UUID = "accountUuid";

}
