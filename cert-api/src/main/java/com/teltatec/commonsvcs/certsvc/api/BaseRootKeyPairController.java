/*
 * Serves a JSON GET endpoint that lists the key algorithms the shared certificate generator offers
 * for new key pairs. After a permission check on the injected request, it asks the generator for
 * each available algorithm name and copies that algorithm's details into an API model. The models
 * are returned in a KeyAlgorithms entity with status 200.
 */
package com.teltatec.commonsvcs.certsvc.api;

import com.teltatec.commonsvcs.api.CommonApiUtil;
import com.teltatec.commonsvcs.certsvc.api.model.KeyAlgorithm;
import com.teltatec.commonsvcs.certsvc.api.model.KeyAlgorithms;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;
import com.teltatec.crypto.CertificateGenerator;
import com.teltatec.crypto.KeyAlgorithmInfo;
import com.teltatec.rbac.CertificateMgmtPermissions;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Produces(MediaType.APPLICATION_JSON)
public class BaseRootKeyPairController
{
    private static final String KEY_ALGORITHMS = "/keyAlgorithms";
    
    @Context
    private HttpServletRequest servletRequest;
    
    @GET
    @Path(KEY_ALGORITHMS)
    @ApiOperation(value = "Get list of the key algorithms supported for key pair generation.", response = KeyAlgorithms.class, position = 10)
    @ApiResponses(value = { @ApiResponse(code = 200, message = "Success.")})
    public Response getKeyAlgorithms()
    {
        // The permission check runs before any generator lookup; how a denied caller is answered
        // is left to CommonApiUtil.checkAccess.
        CommonApiUtil.checkAccess(servletRequest, CertificateMgmtPermissions.KEY_ALGORITHMS.READ);
        
        List<KeyAlgorithm> algorithms = new ArrayList<>();
        CertificateGenerator certService = CommonMgmtFactory.getInstance().getCertificateGenerator();
        // Output order follows the order of the generator's names; an empty collection still
        // yields status 200 with an empty list.
        for (String keyAlgorithm : certService.getAvailableKeyAlgorithms())
        {
            // Each name is looked up again for its details, and five fields are copied one by one,
            // so a new KeyAlgorithmInfo field reaches the API only if copied here.
            KeyAlgorithmInfo domainAlgorithm = certService.getKeyAlgorithmInfo(keyAlgorithm);
            KeyAlgorithm apiAlgorithm = new KeyAlgorithm();
            apiAlgorithm.setDefaultKeySize(domainAlgorithm.getDefaultKeySize());
            apiAlgorithm.setKeySizes(domainAlgorithm.getKeySizes());
            apiAlgorithm.setName(domainAlgorithm.getName());
            apiAlgorithm.setSignatureAlgorithms(domainAlgorithm.getSignatureAlgorithms());
            apiAlgorithm.setDefaultSignatureAlgorithm(domainAlgorithm.getDefaultSignatureAlgorithm());
            algorithms.add(apiAlgorithm);
        }

        return Response.ok().entity(new KeyAlgorithms(algorithms)).build();
    }
}
