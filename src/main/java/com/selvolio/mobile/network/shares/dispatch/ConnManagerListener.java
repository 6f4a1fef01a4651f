/*
 * An empty interface that declares no methods.
 */
package com.selvolio.mobile.network.shares.dispatch;

public interface ConnManagerListener {
}
