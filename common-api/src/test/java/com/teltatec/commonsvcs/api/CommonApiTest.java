/*
 * Tests the common API library against factories installed before each test. The access checker
 * records every permission it is asked about and refuses the delete permission. The API base URL
 * is fixed, and the password service is built with 8, which the "at least 8 characters" assertions
 * expect. After each test, leaveLibrary puts back default factories so the replacements do not
 * stay in the static instances. The tests cover access checks, message parameters, composite
 * validation, field paths, resource URL and id helpers, and file download responses.
 */
package com.teltatec.commonsvcs.api;

import com.teltatec.commonsvcs.api.model.ApiResult;
import com.teltatec.commonsvcs.api.model.CommonApiResultFactory;
import com.teltatec.commonsvcs.api.validator.AbstractValidator;
import com.teltatec.commonsvcs.api.validator.CompositeValidator;
import com.teltatec.commonsvcs.api.validator.PasswordValidator;
import com.teltatec.commonsvcs.api.validator.error.BulkOperationsValidationError;
import com.teltatec.commonsvcs.api.validator.error.ValidationError;
import com.teltatec.commonsvcs.api.validator.error.ValidationErrorFactory;
import com.teltatec.commonsvcs.mgmt.CommonMgmtFactory;
import com.teltatec.pingcommons.rbac.Permission;
import com.teltatec.pingcommons.rbac.RbacAuthorizationException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.sourceid.saml20.service.PasswordValidationService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CommonApiTest
{
    /**
     * Permissions the stub checker saw, in call order. JUnit makes a new test instance per test,
     * so each test starts with an empty list.
     */
    private final List<Permission> checked = new ArrayList<>();
    /**
     * Matched by identity at the check below, so only this object is refused, not another
     * Permission with the same name.
     */
    private final Permission delete = new Permission("keys.DELETE");

    @Before
    public void joinLibrary()
    {
        CommonApiFactory.setInstance(new CommonApiFactory()
        {
            @Override
            public ApiAccessChecker getAccessChecker()
            {
                return (request, permission) -> {
                    checked.add(permission);
                    // Records first and refuses afterwards, so a refused permission still appears
                    // in checked.
                    if (permission == delete)
                    {
                        throw new RbacAuthorizationException("denied");
                    }
                };
            }

            @Override
            public CommonApiConfig getApiConfig()
            {
                return new CommonApiConfig("http://localhost:9031/api/v1");
            }
        });
        CommonMgmtFactory.setInstance(new CommonMgmtFactory()
        {
            @Override
            public PasswordValidationService getPasswordValidationService()
            {
                return new PasswordValidationService(8);
            }
        });
    }

    @After
    public void leaveLibrary()
    {
        CommonApiFactory.setInstance(new CommonApiFactory());
        CommonMgmtFactory.setInstance(new CommonMgmtFactory());
    }

    @Test
    public void accessCheckerIsAskedAndItsRefusalPasses()
    {
        Permission read = new Permission("keys.READ");

        // Passes because only delete is refused.
        CommonApiUtil.checkAccess(null, read);
        try
        {
            CommonApiUtil.checkAccess(null, delete);
            fail("refusal was swallowed");
        }
        catch (RbacAuthorizationException expected)
        {
            // Both calls reached the checker in order, and the refusal came out of checkAccess
            // unchanged.
            assertEquals(List.of(read, delete), checked);
        }
        // With the default factory in place, the same delete check passes and nothing more is
        // recorded.
        CommonApiFactory.setInstance(new CommonApiFactory());
        CommonApiUtil.checkAccess(null, delete);
    }

    @Test
    public void messagesAndResultsHaveTheirParametersFilled()
    {
        // "abc" fills the {0} of the template asserted below, which gives "Resource with ID abc
        // not found.".
        ApiResult result = CommonApiResultFactory.create(CommonApiMsgKey.resource_with_id_not_found, "abc");
        // "id" is the field path and "xyz" the only message parameter, as the getMessageParams
        // assertion shows.
        ValidationError error = ValidationErrorFactory.getInstance().create(CommonApiMsgKey.resource_with_id_not_found, "id", "xyz");
        ValidationError built = new ValidationError.Builder<>().messageKey(CommonApiMsgKey.resource_with_id_not_found)
                .messageParams(new Object[] {"k1"}).fieldPath("id").errorId("e1").build();
        // The validation_error message takes no parameters, and the nested errors are kept as
        // given.
        BulkOperationsValidationError bulk = new BulkOperationsValidationError.Builder().resourceId("r1")
                .validationErrors(List.of(error)).messageKey(CommonApiMsgKey.validation_error).build();

        assertEquals("resource_with_id_not_found", result.getResultId());
        assertEquals("Resource with ID abc not found.", result.getMessage());
        assertEquals("Resource with ID xyz not found.", error.getMessage());
        assertArrayEquals(new Object[] {"xyz"}, error.getMessageParams());
        assertEquals("Resource with ID k1 not found.", built.getMessage());
        assertEquals("Validation error(s) occurred. Please review the error(s) and address accordingly.", bulk.getMessage());
        assertEquals(List.of(error), bulk.getValidationErrors());
        // Looking up the key alone gives the raw template with {0} still unfilled.
        assertEquals("Resource with ID {0} not found.", CommonApiMessages.getMessage("resource_with_id_not_found"));
    }

    @Test
    public void compositeValidatorGathersTheErrorsOfEachFailingValidator()
    {
        // The instance initializer of an anonymous subclass adds the validators at construction.
        CompositeValidator composite = new CompositeValidator()
        {
            {
                // "short" has 5 characters and fails, while "long enough" has 11 and passes. The
                // null value also fails, and its error carries the given field path and label.
                // That gives two errors, in the order the validators were added.
                addValidator(new PasswordValidator("short"));
                addValidator(new PasswordValidator("long enough"));
                addValidator(new PasswordValidator(null, "export.password", "Export password"));
            }
        };

        assertFalse(composite.validate());
        assertEquals(2, composite.getErrors().size());
        assertEquals("invalid_password", composite.getErrors().get(0).getErrorId());
        // Without a label, the message begins with "Password".
        assertEquals("Password must be at least 8 characters long.", composite.getErrors().get(0).getMessage());
        assertEquals("export.password", composite.getErrors().get(1).getFieldPath());
        assertEquals("Export password must be at least 8 characters long.", composite.getErrors().get(1).getMessage());
    }

    @Test
    public void passwordValidatorPassesWithoutAHostRule()
    {
        // The default factory has no password service, so even the 1-character "x" passes.
        CommonMgmtFactory.setInstance(new CommonMgmtFactory());

        assertTrue(new PasswordValidator("x").validate());
    }

    @Test
    public void fieldPathsAreAppendedToTheirBase()
    {
        AbstractValidator validator = new PasswordValidator("x");

        // An empty base gives the field alone, with no leading dot.
        assertEquals("field", validator.appendFieldPath("", "field"));
        assertEquals("base.field", validator.appendFieldPath("base", "field"));
    }

    @Test
    public void resourceUrlsAndIds()
    {
        // The null and empty segments drop out, and the rest join under the configured base URL.
        assertEquals("http://localhost:9031/api/v1/keyPairs/signing/abc",
                CommonApiUtil.getResourceUrl("/keyPairs", null, "", "signing", "abc"));
        assertArrayEquals(new String[] {"src", "dst"}, CommonApiUtil.splitId(CommonApiUtil.combineId("src", "dst")));
        // An empty id splits into no parts rather than one empty part.
        assertEquals(0, CommonApiUtil.splitId("").length);
        assertTrue(CommonApiUtil.validId("a|b"));
        // An id is valid only with a separator and a part on each side: "a|" has nothing after it,
        // and "ab" has no separator.
        assertFalse(CommonApiUtil.validId("a|"));
        assertFalse(CommonApiUtil.validId("ab"));
    }

    @Test
    public void fileDownloadHasFilenameLengthAndMediaType() throws Exception
    {
        byte[] data = {1, 2, 3};

        Response response = CommonApiUtil.makeFileDownloadResponse("key.p12", ContentTypes.APPLICATION_PKCS12, data);

        assertEquals(200, response.getStatus());
        assertEquals("attachment; filename=key.p12", response.getMetadata().getFirst("Content-disposition"));
        // The length is stored as the Integer 3, not as a string.
        assertEquals(3, response.getMetadata().getFirst("Content-Length"));
        assertEquals("application/x-pkcs12", response.getMetadata().getFirst("Content-Type").toString());
        // The entity is a StreamingOutput, so writing it into a buffer gives back the bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((StreamingOutput) response.getEntity()).write(out);
        assertArrayEquals(data, out.toByteArray());
    }
}
