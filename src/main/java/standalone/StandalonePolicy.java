package standalone;

import policy.SecurePolicyState;

/** The policy of an app that no device-management container wraps: every flag at its default. */
public class StandalonePolicy extends SecurePolicyState {

    private static StandalonePolicy policy;

    public static synchronized StandalonePolicy getPolicy() {
        if (policy == null) {
            policy = new StandalonePolicy();
        }
        return policy;
    }
}
