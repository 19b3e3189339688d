/*
 * Policy service that takes listeners through ResultListener and is told of changes through
 * onPolicyChanged.
 */
package app.policy.contract;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

public interface PolicyContract extends ServiceMarker, ResultListener<Object> {
    void onPolicyChanged();
    void agreePolicy();
}
