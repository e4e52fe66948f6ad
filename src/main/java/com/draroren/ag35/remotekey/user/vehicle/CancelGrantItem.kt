/*
 * A plain FrameLayout type, the only child CancelGrantLayout lets its drag helper capture.
 */
package com.draroren.ag35.remotekey.user.vehicle

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

internal class CancelGrantItem constructor(context: Context, attributes: AttributeSet?)
    : FrameLayout(context, attributes)
