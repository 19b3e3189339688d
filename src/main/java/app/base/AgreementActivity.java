/*
 * Base screen that reads the stored policy answer and passes it to an overridable hook.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

/**
 * A screen that acts on the user's answer to the privacy policy.
 */
public class AgreementActivity extends AppCompatActivity {

    /** Hands the stored answer to checkAgreement. */
    public void showAgreement() {
        checkAgreement(AppUtils.isPolicyAgreed());
    }

    /**
     * Empty here; a subclass overrides it to react to the answer.
     */
    public void checkAgreement(boolean hasAgreed) {
    }
}
