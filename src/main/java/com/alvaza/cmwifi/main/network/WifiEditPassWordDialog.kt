/*
 * Lets the user type a password for a named Wi‑Fi network in a dialog-styled activity, and checks
 * it through WifiView. initViews reads the network name from the intent and wires cancel, confirm
 * and visibility-toggle views to one listener class, told apart by a type code. It also restyles
 * the confirm button as text is typed. The listener reaches back into the activity for its views
 * and for the isCanSee flag, which it flips on each toggle. onStart raises the keyboard on the
 * password field.
 */
package com.alvaza.cmwifi.main.network

import app.ServiceLocator
import app.wifi.WifiView
import app.ui.BaseActivity
import app.util.ViewUtils
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alvaza.cmwifi.main.anim.CourseAnimActivity
import com.xy.xinye.wifi.R
import app.util.AppUtils

class WifiEditPassWordDialog : BaseActivity(com.xy.xinye.wifi.R.layout.dialog_wifi_edit_password) {
    private var wifiName = ""
    /**
     * False means the field masks the password; the toggle listener reads and flips it.
     */
    private var isCanSee = false

    override fun onStart() {
        super.onStart()
        // Runs on each start, so the keyboard comes back whenever the activity returns to the
        // foreground.
        AppUtils.showKeyboard(findViewById<EditText>(R.id.et_pw))
    }

    override fun initViews() {
        wifiName = intent?.getStringExtra("wifi_name").toString()
        findViewById<EditText>(R.id.et_pw).requestFocus()
        findViewById<TextView>(R.id.tv_name).text = wifiName
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(PasswordDialogClickListener(0, this@WifiEditPassWordDialog))
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(PasswordDialogClickListener(1, this@WifiEditPassWordDialog))
        findViewById<ImageView>(R.id.iv_can_see).setOnClickListener(PasswordDialogClickListener(2, this@WifiEditPassWordDialog))
        findViewById<EditText>(R.id.et_pw).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text gives the confirm button white text on bt_bg_main. Empty text
                // turns it gray, and setBackgroundResource(0) removes its background.
                if (!TextUtils.isEmpty(s) && s?.length ?: 0 > 0) {
                    findViewById<TextView>(com.xy.xinye.wifi.R.id.tv_sure).setTextColor(ViewUtils.getColor(com.xy.xinye.wifi.R.color.white))
                    findViewById<TextView>(com.xy.xinye.wifi.R.id.tv_sure).setBackgroundResource(com.xy.xinye.wifi.R.drawable.bt_bg_main)
                } else {
                    findViewById<TextView>(com.xy.xinye.wifi.R.id.tv_sure).setTextColor(ViewUtils.getColor(com.xy.xinye.wifi.R.color.color_black_999))
                    findViewById<TextView>(com.xy.xinye.wifi.R.id.tv_sure).setBackgroundResource(0)
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
    }

    override fun getContentLayoutId(): Int {
        return com.xy.xinye.wifi.R.layout.dialog_wifi_edit_password
    }

    /**
     * Type 0 closes, 1 validates and submits, and 2 toggles password visibility; any other value
     * does nothing.
     */
    class PasswordDialogClickListener(val type: Int, val dialog: WifiEditPassWordDialog) : View.OnClickListener {

        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    dialog.finish()
                }
                1 -> {
                    val wifiView = ServiceLocator.getInstance().createInstance(WifiView::class.java, null)
                    // A null text becomes an empty string, which takes the empty-input toast
                    // branch.
                    val credential = dialog.findViewById<EditText>(R.id.et_pw).text?.toString() ?: ""
                    if (TextUtils.isEmpty(credential)) {
                        ViewUtils.showToast("请输入WiFi密码")
                    } else if (!wifiView.checkCredential(credential)) {
                        // When the password is rejected, the keyboard is hidden before the error
                        // toast appears.
                        val imm = dialog.findViewById<EditText>(R.id.et_pw).getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                        imm?.hideSoftInputFromWindow(dialog.findViewById<EditText>(R.id.et_pw).getWindowToken(), 0)
                        ViewUtils.showToast("密码错误，请重新输入")
                    } else {
                        // Only a password that passes the check starts CourseAnimActivity and
                        // closes the dialog.
                        CourseAnimActivity.startCourseAnim(v.context, 12, "wifi_info")
                        dialog.finish()
                    }
                }
                2 -> {
                    // isCanSee starts false, so the first tap switches to visible text with
                    // icon_see, and the next switches back to masked text with icon_no_see.
                    if (dialog.isCanSee) {
                        dialog.findViewById<EditText>(R.id.et_pw).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        dialog.findViewById<ImageView>(R.id.iv_can_see).setBackgroundResource(R.drawable.icon_no_see)
                    } else {
                        dialog.findViewById<EditText>(R.id.et_pw).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        dialog.findViewById<ImageView>(R.id.iv_can_see).setBackgroundResource(R.drawable.icon_see)
                    }
                    dialog.isCanSee = !dialog.isCanSee
                    // Moves the cursor to the end of the text after the input type change.
                    dialog.findViewById<EditText>(R.id.et_pw).setSelection(dialog.findViewById<EditText>(R.id.et_pw).text.length)
                }

            }
        }
    }
}
