/*
 * A base splash screen. onCreate logs where the launch came from, using the intent extras. Once
 * the window is up, it either shows the policy dialog or, if the policy is already agreed, starts
 * the subclass's main flow. Subclasses supply that flow, the dialog text and the step to the main
 * screen. finishSplash and onSplashTimeout both stop dismissTimer and go to main, and
 * checkAgreement picks retention requests by the phone-state permission.
 */
package app.main;

import android.Manifest;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import app.ServiceLocator;
import app.alive.EventTracker;
import app.base.AgreementActivity;
import app.policy.api.SplashPolicyService;
import app.retention.RetentionActions;
import app.scheduler.api.AliveListener;
import app.scheduler.api.Scheduler;
import app.util.AppUtils;

import cm.logic.tool.PolicyDialog;

public abstract class SplashActivityBase extends AgreementActivity {
    public String extraType;
    public String extraScene;

    /**
     * onPause clears this and every onResume sets it; if it is already true when onResume starts,
     * the activity goes to main.
     */
    public boolean paused = false;
    public boolean mAdSkipped = false;
    public boolean mAdShown = false;

    /**
     * True while the policy dialog is open; PolicyDialogListener clears it whichever way the user
     * chooses.
     */
    public boolean policyShowing = false;
    /**
     * Stopped in finish and finishSplash, so it can't fire after the splash has gone.
     */
    public Scheduler dismissTimer;

    /**
     * Empty, so the back key can't close the splash.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        if (dismissTimer != null) {
            dismissTimer.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.track("splash", "create", null);
        EventTracker.track("alive", "splash", null);
        extraType = getIntent().getStringExtra("intent_extra_type");
        extraScene = getIntent().getStringExtra("intent_extra_scene");
        // A launch without a type extra counts as an icon launch; the scene is passed only when it
        // isn't empty, otherwise null is passed.
        if (TextUtils.isEmpty(extraType)) {
            extraType = "icon";
        }
        if (!TextUtils.isEmpty(extraScene)) {
            EventTracker.trackSplashShow(extraType, extraScene);
        } else {
            EventTracker.trackSplashShow(extraType, null);
        }
        final SplashPolicyService policy = ServiceLocator.services().get(SplashPolicyService.class);
        ServiceLocator.services().get(AliveListener.class).reportEntry("icon", "");
        // Skipped entirely once a refusal has stored agree_dialog as false, so then neither the
        // dialog nor startMainFlow runs from here.
        if (AppUtils.getBoolean("agree_dialog", true)) {
            // Waits until the decor view has been attached, so the dialog has a window to show
            // over.
            getWindow().getDecorView().post(() -> {
                if (!AppUtils.isPolicyAgreed()) {
                    policyShowing = true;
                    PolicyDialog policyDialog = new PolicyDialog(this, buildPolicyText(), new PolicyDialogListener(this));
                    policyDialog.showWithSize(true, false);
                } else {
                    startMainFlow();
                    showAgreement();
                }
            });
        }
    }

    /**
     * elapsedMs is not used; any timeout just finishes the splash.
     */
    public void onSplashTimeout(long elapsedMs) {
        finishSplash();
    }

    public final void finishSplash() {
        if (dismissTimer != null) {
            dismissTimer.stop();
        }
        goToMain();
    }

    public abstract void startMainFlow();

    @Override
    public void onPause() {
        super.onPause();
        paused = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (paused) {
            if(paused) {
                if (dismissTimer != null) {
                    dismissTimer.stop();
                }
                goToMain();
            }else {
                paused = true;
            }
        }
        paused = true;
    }

    @Override
    public void checkAgreement(boolean hasAgreed) {
        super.checkAgreement(hasAgreed);
        // isSplash is true when READ_PHONE_STATE has no denied entry. The splash or refuse
        // retention request follows, and after it the retention request is always sent.
        boolean isSplash = AppUtils.getDeniedPermissions(this, Manifest.permission.READ_PHONE_STATE).size() <= 0;
        RetentionActions retention = ServiceLocator.services().get(RetentionActions.class);
        if (isSplash) {
            retention.requestSplash();
        } else {
            retention.requestRefuse();
        }
        ServiceLocator.services().get(RetentionActions.class).requestRetention();
    }

    public abstract void prepareSplash();

    public abstract void goToMain();

    public abstract SpannableString buildPolicyText();
}
