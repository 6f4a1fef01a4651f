/*
 * Fixes the connection type to "artwork_common" for every packet that extends this class.
 */
package com.selvolio.mobile.application.packet.common;

import com.selvolio.mobile.application.packet.AbstractPacket;

public abstract class AbstractCommonPacket<T> extends AbstractPacket<T> {

    @Override
    protected String getConnectionType() {
        return "artwork_common";
    }
}
