/*
 * Base fragment that inflates a layout, preferring a non-zero getLayoutResId override over the
 * constructor's layoutId, binds ButterKnife views to the inflated root, and unbinds them in
 * onDestroyView.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder

open class BaseFragment(
        var layoutId: Int = 0) : Fragment() {

    var mUnbinder: Unbinder? = null

    @LayoutRes
    open fun getLayoutResId(): Int {
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With both ids zero the fragment has no view and nothing is bound.
        if (layoutId == 0 && getLayoutResId() == 0) {
            return null
        }

        // The chosen id is written back, so layoutId holds the override after the first inflation.
        layoutId = if (getLayoutResId() != 0) getLayoutResId() else layoutId

        val rootView = inflater.inflate(layoutId, container, false)
        mUnbinder = ButterKnife.bind(this, rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mUnbinder != null) {
            mUnbinder!!.unbind()
        }
    }
}
