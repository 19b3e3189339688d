/*
 * Clears PermissionHelper.dialogShowing on either answer, and runs callback only when the user
 * agrees.
 */
package app.util

import cm.logic.tool.PermissionDialog

class PermissionDialogCallback(val callback: () -> Unit) : PermissionDialog.PermissionCallback {

    override fun onRefuse() {
        PermissionHelper.dialogShowing = false
    }

    override fun onAgree() {
        PermissionHelper.dialogShowing = false
        callback()
    }

}
