/*
 * Runs when a dialog is agreed to. If the denied permissions cannot be requested from the
 * activity, it opens the system app details settings screen. Otherwise it requests every
 * permission in PrivacyKeys.VALUE_PERMISSIONS, not just the denied ones, and
 * PermissionRequestCallback later calls block through this object.
 */
package app.util

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.PrivacyKeys
import app.util.AppUtils
import androidx.appcompat.app.AppCompatActivity
import kotlin.jvm.internal.Ref

/**
 * denied holds the permissions found denied before the dialog was shown.
 */
class SettingsRedirectAction(
        private val activity: AppCompatActivity,
        private val denied: Ref.ObjectRef<List<String>>,
        val block: (List<String>) -> Unit) : () -> Unit {

    override fun invoke() {

        if (!AppUtils.canRequestPermissions(activity, denied.element)) {

            val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // A package: URI names this app, so the settings screen opens on its details.
                data = Uri.parse("package:" + activity.getPackageName())
            }
            activity.startActivity(intent)
        } else {
            AppUtils.requestPermissions(activity, PrivacyKeys.VALUE_PERMISSIONS, PermissionRequestCallback(this))
        }
    }
}
