/*
 * Starts the permission flow when any of PrivacyKeys.VALUE_PERMISSIONS is denied. If the policy is
 * already agreed it shows the permission dialog, otherwise the policy dialog. Either dialog's
 * agree callback runs a SettingsRedirectAction. The shared dialogShowing flag keeps a second call
 * from opening another dialog, and the dialog callbacks clear it on either answer.
 */
package app.util

import app.PrivacyKeys
import app.util.AppUtils
import cm.logic.tool.PermissionDialog
import cm.logic.tool.PolicyDialog
import androidx.appcompat.app.AppCompatActivity
import kotlin.jvm.internal.Ref

object PermissionHelper {

    @JvmField
    var dialogShowing = false

    fun requestPermissions(context: AppCompatActivity, block: (List<String>) -> Unit) {

        // Wrapped in a Ref so SettingsRedirectAction reads the same denied list.
        val denied = Ref.ObjectRef<List<String>>()

        denied.element = AppUtils.getDeniedPermissions(context, *PrivacyKeys.VALUE_PERMISSIONS)

        // Nothing is denied, so block receives the full permission list at once and no dialog
        // opens.
        if (denied.element.isEmpty()) {
            block(listOf(*PrivacyKeys.VALUE_PERMISSIONS))
            return
        }

        // 跳转到系统设置权限的页面
        val redirectAction = SettingsRedirectAction(context, denied, block)

        if (dialogShowing) {
            return
        }
        if (AppUtils.isPolicyAgreed()) {
            PermissionDialog(context, PrivacyKeys.getPermissionContent(),
                PermissionDialogCallback(redirectAction)).showWithSize(true, false)
        } else {
            // 弹政策，用户同意以后隐私权限都申请过一遍
            PolicyDialog(context, PrivacyKeys.getPolicyContent(),
                PolicyDialogCallback(redirectAction)).showWithSize(true, false)
        }

        dialogShowing = true
    }
}
