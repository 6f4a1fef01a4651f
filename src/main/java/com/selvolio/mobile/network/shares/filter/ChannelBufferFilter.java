/*
 * Defines a two-way transform on byte buffers, one for outgoing data and one for incoming data.
 */
package com.selvolio.mobile.network.shares.filter;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ChannelBufferFilter {
    ByteBuffer encoder(ByteBuffer buffer);

    /**
     * Only decoding may throw IOException; encoding is declared without checked failures.
     */
    ByteBuffer decoder(ByteBuffer buffer) throws IOException;
}
