/*
 * On each broadcast, registers SemanteParser as a voice parser and FmSetHandler as an action
 * handler. Together they parse and then carry out FM commands.
 */
package com.draroren.carassist.bt.profile.frequency

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lordaza.voice.ActionDispatcher
import com.lordaza.voice.SemanticParserRegistry

class FmSetReceiver : BroadcastReceiver() {

    companion object {}

    override fun onReceive(context: Context, intent: Intent) {

        SemanticParserRegistry.addParser { SemanteParser.parse(it) }
        ActionDispatcher.addAction { FmSetHandler.handle(it) }

    }
}
