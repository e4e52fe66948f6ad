/*
 * Callbacks a keypad dialog uses to report visibility, edits and dial requests.
 */
package com.draroren.carassist.bt.contacts.b;

public interface CallPadListener {
	void onShown();
	void onInputChanged(String str);
	void onCallRequested(String str);
	void onHidden();
}
