/*
 * Base activity whose onCreate sets the layout from getContentLayoutId, binds ButterKnife views to
 * this activity and only then calls initViews, so subclasses see bound fields there. onDestroy
 * releases the binding before the superclass teardown. The "from" extra written by
 * startActivityWithFrom is read back by getFrom in the started activity.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.base.BaseLayoutActivity
import butterknife.ButterKnife
import butterknife.Unbinder

abstract class BaseActivity(layoutId: Int) : BaseLayoutActivity(layoutId) {

    constructor() : this(0)

    private var unbinder: Unbinder? = null

    abstract fun getContentLayoutId(): Int
    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayoutId())
        unbinder = ButterKnife.bind(this)
        initViews()
    }

    override fun onDestroy() {
        if (unbinder != null) {
            unbinder!!.unbind()
        }
        super.onDestroy()
    }

    fun getFrom(): String? {
        // Yields an empty string only when there is no intent; an intent without the extra gives
        // null.
        return if (intent != null) intent.getStringExtra("from") else ""
    }

    fun startActivityWithFrom(targetActivity: Class<out Activity>, from: String) {
        val intent = Intent(this, targetActivity).apply {
            putExtra("from", from)
        }
        startActivity(intent)
    }

    fun applyStatusBarColor(id: Int) {
        window.statusBarColor = ContextCompat.getColor(this, id)
    }
}
