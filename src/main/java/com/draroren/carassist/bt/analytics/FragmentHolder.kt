package com.draroren.carassist.bt.analytics

import androidx.fragment.app.d_2

object FragmentHolder {
    private var fragmentManager: d_2? = null

    fun getFragmentManager(): d_2? {
        return fragmentManager
    }

    fun setFragmentManager(fragmentManager: d_2?) {
        this.fragmentManager = fragmentManager
    }
}
