/*
 * Mutable name-and-number pair built for each phone row the contacts reader returns.
 */
package com.draroren.carassist.bt.contact

data class ContactInfo(var name: String, var telPhone: String)
