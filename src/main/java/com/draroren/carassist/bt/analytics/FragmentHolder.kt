/*
 * Holds one nullable Fragment reference in a process-wide singleton, readable and settable from
 * anywhere.
 */
package com.draroren.carassist.bt.analytics

import androidx.fragment.app.Fragment

object FragmentHolder {
    var fragmentManager: Fragment? = null
}
