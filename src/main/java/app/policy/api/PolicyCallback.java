/*
 * Callback through which the splash policy service reports whether the policy was accepted.
 */
package app.policy.api;

public interface PolicyCallback {
    void onPolicyResult(boolean accepted);
}
