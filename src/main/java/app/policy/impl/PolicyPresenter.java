package app.policy.impl;

import app.clean.db.AgreementRecorder;
import app.policy.contract.PolicyContract;
import app.util.AppUtils;

import cm.lib.core.im.CMObserver;

public class PolicyPresenter extends CMObserver<Object> implements PolicyContract, AgreementRecorder {

    public PolicyPresenter() {
    }

    @Override
    public void agreePolicy() {
        AppUtils.putBoolean("user_agree_policy", true);
    }

    /** Records the agreement under its key, as agreePolicy does for the policy. */
    @Override
    public void record(String key) {
        AppUtils.putBoolean(key, true);
    }

    @Override
    public void onPolicyChanged() {
    }
}
