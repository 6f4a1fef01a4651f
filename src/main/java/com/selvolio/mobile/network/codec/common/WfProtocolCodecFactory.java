/*
 * Registers WfMessageDecoder for all incoming data and WfMessageEncoder for outgoing WfMessage
 * objects in one MINA codec factory.
 */
package com.selvolio.mobile.network.codec.common;

import com.selvolio.mobile.network.wfcomm.msg.WfMessage;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

public class WfProtocolCodecFactory extends DemuxingProtocolCodecFactory {
    public WfProtocolCodecFactory() {
        super.addMessageDecoder(new WfMessageDecoder());
        super.addMessageEncoder(WfMessage.class, new WfMessageEncoder());
    }
}
