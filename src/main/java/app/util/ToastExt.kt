package app.util

import lib.ui.utils.ToastUtils

fun String.showToast() {
    ToastUtils.showToast(this)
}
