package app.policy.impl;

import app.alive.AliveState;
import app.policy.api.PolicyCallback;
import app.policy.api.SplashPolicyService;

import cm.lib.core.im.CMObserver;

import org.json.JSONObject;

/**
 * Stand-in for the remote config and policy service. The real one fetches the app's config from
 * the config server; that server is not part of this app, so there is no remote config. It answers
 * the policy result at once: every listener hears the accepted state when it is set.
 */
public class LocalPolicyService extends CMObserver<PolicyCallback> implements SplashPolicyService {

    @Override
    public boolean isFirstLaunch() {
        return AliveState.state == 1;
    }

    @Override
    public JSONObject getConfig() {
        return null;
    }

    @Override
    public boolean requestDeviceId() {
        return false;
    }

    @Override
    public boolean setPolicyAccepted(boolean accepted) {
        notifyListeners(listener -> listener.onPolicyResult(accepted));
        return true;
    }
}
