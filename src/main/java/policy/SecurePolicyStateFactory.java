package policy;

import app.policy.AppConnectPolicy;

import standalone.StandalonePolicy;

import util.DeviceManagement;

/**
 * Re-reads the wrapped state on every call, so the returned object can switch between the
 * AppConnect and standalone policies. The static policyState field is overwritten each time.
 */
public class SecurePolicyStateFactory
{
    public static final String TAG = "SecurePolicyStateFactory";
    public static SecurePolicyState policyState;
    public static SecurePolicyStateFactory instance;

    /**
     * @return Singleton to access secure policy state
     */
    public static synchronized SecurePolicyStateFactory getInstance()
    {
        if(instance == null)
        {
            instance = new SecurePolicyStateFactory();
        }
        return instance;
    }

    /**
     * Get the current SecurePolicyState instance. Do not store return value as it may change if the application
     * management status changes.
     * @return A SecurePolicyState instance
     */
    public SecurePolicyState getPolicyState()
    {
        if(DeviceManagement.isWrapped())
        {
            policyState = AppConnectPolicy.getInstance2();
        }
        else
        {
            policyState = StandalonePolicy.getPolicy();
        }
        return policyState;
    }
}
