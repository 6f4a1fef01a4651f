/*
 * Empty common base type, so AnsTextData can hold any of its three payload parsers in one field.
 */
package com.selvolio.mobile.network.quote.protocol.info;

public class InfoData {
}
