/*
 * Callback for the policy dialog. Refusing only clears PermissionHelper.dialogShowing. Agreeing
 * first records AGREE_POLICY through AgreementRecorder, then clears the flag and runs callback.
 */
package app.util

import app.clean.CleanComponent
import app.clean.db.AgreementRecorder
import app.ServiceLocator
import cm.logic.tool.PolicyDialog

class PolicyDialogCallback(private val callback: () -> Unit) : PolicyDialog.PolicyCallback {

    override fun onRefuse() {
        PermissionHelper.dialogShowing = false
    }

    override fun onAgree() {
        CleanComponent.getInstance()
                .get(AgreementRecorder::class.java)
                .record(ServiceLocator.AGREE_POLICY)
        PermissionHelper.dialogShowing = false
        callback()
    }
}
