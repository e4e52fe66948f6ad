/*
 * Handles two broadcast actions: one registers a semantic parser with the voice SDK registry, and
 * the other dials a number passed in an extra through ContactNameResolver. The parser turns
 * voice-engine JSON into a Semanteme that carries the dial target under key_call. It does so only
 * when the skill is one of the two phone skills and the task equals the dial-call literal. Any
 * other input yields null.
 */
package com.draroren.carassist.bt.contacts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.lordaza.voice.SemanticParserRegistry
import com.draroren.carassist.bt.contacts.contactList.ContactNameResolver
import com.draroren.carassist.bt.voice.Semanteme
import org.json.JSONObject

class VoiceContactsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Log.d(TAG, "[onReceive] intent=$intent")
        when (intent?.action) {
            ACTION_INIT -> initVoiceSdk(context)
            ACTION_CALL -> dialCall(context, intent)
        }
    }

    private fun initVoiceSdk(context: Context){
        // Each init broadcast calls addParser again, and this code keeps no record of an earlier
        // registration.
        SemanticParserRegistry.addParser { parseSemanteme(it) }
    }

    private fun dialCall(context: Context, intent: Intent) {
        // The extra may be absent, in which case null is passed straight to dial.
        val phoneNumber = intent.getStringExtra(KEY_CALLER)
        Log.d(TAG, "Call $phoneNumber")
        ContactNameResolver.getInstance(context).dial(phoneNumber)
    }

    private fun parseSemanteme(json: JSONObject): Semanteme? {
        val skillName = json.optString("skill")
        val semantemeJson = json.optJSONObject("dm")
        var task = ""
        if (semantemeJson != null) {
            task = semantemeJson.optString("task")
        }
        val sm = Semanteme(11, 24)
        sm.parameters = HashMap()
        val sig = semantemeJson?.optJSONObject("param")
        if (("云动电话" == skillName || "航盛电话" == skillName) && "打电话" == task) {
            if (sig != null) {
                val intent = sig.optString("intent")
                // The intent field selects the target source: the contact name, falling back to
                // contact_ext when the name is empty (optString gives an empty string when the key
                // is missing); the phone number; or the yellow-pages number field. An unknown
                // intent returns null.
                when (intent) {
                    "拨打联系人" -> {
                        var key_call: String? = sig.optString("contact_name")
                        if (TextUtils.isEmpty(key_call)) {
                            key_call = sig.optString("contact_ext");
                        }
                        sm.parameters?.put(KEY_CALL, key_call)
                    }
                    "拨打号码" -> sm.parameters?.put(KEY_CALL, sig.optString("phone"))
                    "拨打黄页号码" -> sm.parameters?.put(KEY_CALL, sig.optString("黄页号码"))
                    else -> return null
                }
                return sm
            }
        }
        // A matching skill and task without a param object also ends here with null.
        return null
    }

    companion object {
        private val TAG: String = "VoiceContactsReceiver"
        private val ACTION_INIT: String = "com.draroren.module.INIT"
        private val ACTION_CALL:String = "com.voice.Contacts"
        private val KEY_CALLER:String = "value_caller"
        private val KEY_CALL:String = "key_call"
    }
}
