package app.main;

import app.ServiceLocator;
import app.clean.scan2.CleanScanner;
import app.util.AppUtils;

import cm.logic.tool.PolicyDialog;

import com.alvaza.cmwifi.SplashActivity;

public class PolicyDialogListener implements PolicyDialog.PolicyCallback {
    public final SplashActivityBase activity;

    public PolicyDialogListener(SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onRefuse() {
        this.activity.policyShowing = false;
        // Assumes the activity is a SplashActivity. Any other subclass throws ClassCastException
        // here.
        SplashActivity act = (SplashActivity) activity;
        // Written at once. SplashActivityBase reads "agree_dialog" and skips the whole dialog flow
        // on later starts.
        AppUtils.putBooleanNow("agree_dialog", false);
        CleanScanner scan = ServiceLocator.getInstance().getServiceInstance(CleanScanner.class, null);
        // While a clean scan is loading, the splash only closes. Otherwise it goes on to the main
        // screen.
        if (scan.isLoading()) {
            act.finish();
        } else {
            act.goToMain();
        }
    }

    @Override
    public void onAgree() {
        this.activity.policyShowing = false;
        this.activity.showAgreement();
        this.activity.startMainFlow();
    }
}
