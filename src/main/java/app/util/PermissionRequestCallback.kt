/*
 * Handles the result of the permission request made by SettingsRedirectAction. The owner's block
 * gets the full permission list only when every permission was granted. Whatever the grant result,
 * a splash request goes to RetentionActions whenever the policy is agreed.
 */
package app.util

import app.PrivacyKeys
import app.util.AppUtils
import app.ServiceLocator
import app.permission.PermissionResultListener
import app.retention.RetentionActions

class PermissionRequestCallback(private val owner: SettingsRedirectAction) : PermissionResultListener {

    override fun onPermissionsResult(allGrantedOrNot: Boolean,
                                     grantedList: List<String>?,
                                     deniedList: List<String>?) {

        if (allGrantedOrNot) {
            owner.block(listOf(*PrivacyKeys.VALUE_PERMISSIONS))
        }
        if (AppUtils.isPolicyAgreed()) {
            ServiceLocator.getInstance().createInstance(RetentionActions::class.java).requestSplash()
        }
    }
}
