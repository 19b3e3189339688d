package app.policy.api;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

import org.json.JSONObject;

/**
 * Policy service used by the splash flow. Results are delivered to the PolicyCallback registered
 * through addListener.
 */
public interface SplashPolicyService extends ServiceMarker, ResultListener<PolicyCallback> {
    boolean isFirstLaunch();
    JSONObject getConfig();
    boolean requestDeviceId();
    boolean setPolicyAccepted(boolean accepted);
}
