/*
 * Carries the authorization reply body; authorize treats code "1" as granted.
 */
package com.draroren.carassist.bt.profile.frequency

data class AuthorizeQuery(val code: String?, val msg: String?) {
}
