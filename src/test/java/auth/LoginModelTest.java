/*
 * Checks LoginModel's two validation steps through the problem codes they return, where an empty
 * list means the step passes. checkAccount reports username and domain problems together, username
 * first. A blank username counts as empty, and surrounding spaces are trimmed while an inner space
 * is invalid. checkPassword reports only emptiness, so a single space passes.
 */
package auth;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The login form's field rules, by the problem codes the login screen shows. */
public class LoginModelTest {
    private final LoginModel model = new LoginModel(0);

    @Test
    public void firstStepRefusesEmptyAndInvalidFields() {
        assertEquals(LoginStage.STAGE_1, model.getStage());
        assertEquals(Arrays.asList(LoginModel.USERNAME_EMPTY, LoginModel.DOMAIN_EMPTY), model.checkAccount(" ", ""));
        assertEquals(Arrays.asList(LoginModel.USERNAME_INVALID, LoginModel.DOMAIN_INVALID),
                model.checkAccount("alice smith", "demo/x"));
        assertEquals(Collections.emptyList(), model.checkAccount(" alice ", "demo"));
    }

    @Test
    public void secondStepRefusesOnlyAnEmptyPassword() {
        assertEquals(Collections.singletonList(LoginModel.PASSWORD_EMPTY), model.checkPassword(""));
        assertEquals(Collections.emptyList(), model.checkPassword(" "));
    }
}
