package app.policy.impl;

import app.policy.contract.PolicyContract;
import app.util.AppUtils;

import cm.lib.core.im.CMObserver;

import java.util.ArrayList;

public class PolicyPresenter extends CMObserver<Object> implements PolicyContract {

    public PolicyPresenter() {
        new ArrayList<>();
    }

    @Override
    public void agreePolicy() {
        AppUtils.putBoolean("user_agree_policy", true);
    }

    @Override
    public void onPolicyChanged() {
    }
}
