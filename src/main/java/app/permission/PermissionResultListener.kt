/*
 * A single-method callback whose two lists are nullable, so an implementer must handle null for
 * either.
 */
package app.permission

/**
 * The outcome of a permission request: whether all were granted, and which were and were not.
 */
interface PermissionResultListener {
    fun onPermissionsResult(allGrantedOrNot: Boolean, grantedList: List<String>?, deniedList: List<String>?)
}
