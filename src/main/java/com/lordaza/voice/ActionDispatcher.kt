/*
 * Holds handlers in the order they were added and offers each semanteme to them in turn until one
 * accepts it.
 */
package com.lordaza.voice

import com.draroren.carassist.bt.voice.Semanteme

object ActionDispatcher {

    private val actions = ArrayList<(Semanteme) -> Boolean>()

    fun addAction(action: (Semanteme) -> Boolean) {
        actions.add(action)
    }

    fun dispatch(semanteme: Semanteme): Boolean {
        for (action in actions)
            // The first action to return true wins, and the later ones are not called.
            if (action.invoke(semanteme))
                return true
        return false
    }
}
