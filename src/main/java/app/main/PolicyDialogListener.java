/*
 * Handles the two outcomes of the policy dialog for a splash screen. A refusal clears the dialog
 * flag and stores agree_dialog as false, which stops later launches from showing the dialog. It
 * then either closes the splash, when the config's p_c flag is set, or goes to the main screen.
 * Agreeing clears the flag, shows the agreement and starts the main flow.
 */
package app.main;

import app.ServiceLocator;
import app.config.ConfigService;
import app.util.AppUtils;

import cm.logic.tool.PolicyDialog;

public class PolicyDialogListener implements PolicyDialog.PolicyCallback {
    public final SplashActivityBase activity;

    public PolicyDialogListener(SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onRefuse() {
        this.activity.policyShowing = false;
        AppUtils.putBooleanNow("agree_dialog", false);
        ConfigService config = ServiceLocator.getInstance().getServiceInstance(ConfigService.class, null);
        // With the config's "p_c" flag set, the splash only closes. Otherwise it goes on to the
        // main screen.
        if (config.isPcEnabled()) {
            activity.finish();
        } else {
            activity.goToMain();
        }
    }

    @Override
    public void onAgree() {
        this.activity.policyShowing = false;
        this.activity.showAgreement();
        this.activity.startMainFlow();
    }
}
