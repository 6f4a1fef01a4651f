/*
 * Converts WfMessage objects to and from a wire frame. A frame is a two-byte flag, a four-byte
 * big-endian length, an 18-byte header, and a zlib-compressed UTF-8 JSON array of message units.
 * pack builds the header and body in one array, then prefixes it with the flag and length. unpack
 * first calls unpackHeader to check the flag and length and to learn whether a whole frame is
 * buffered; it then reads the header fields and inflates and parses the body. bodyMaxLength limits
 * both the framed length and the inflated body size.
 */
package com.selvolio.mobile.network.wfcomm.msg;

import com.alibaba.fastjson.JSON;
import com.selvolio.mobile.network.shares.error.MessagePackException;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.MessagePack;
import com.selvolio.mobile.network.shares.utils.StackException;
import com.selvolio.mobile.network.shares.utils.ZlibUtils;
import com.selvolio.mobile.network.wfcomm.util.ByteArrayUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;

public class WfMessagePack implements MessagePack {

	/**
	 * Marker bytes at the start of every frame; unpackHeader rejects input that does not begin
	 * with them.
	 */
	public static byte[] PACKETFLAG = new byte[] {(byte)0x87,(byte)0x91};
	
	/**
	 * The default is 1 MiB; it limits the length field in unpackHeader and the inflated body in
	 * unpack.
	 */
	private int bodyMaxLength =1024 * 1024;	
	
	@Override
	public Message getMessage() {
		return new WfMessage();
	}

	@Override
	public ByteBuffer pack(Message message) {
		
		if(!(message instanceof WfMessage)){
			return null;
		}
		WfMessage mg = WfMessage.class.cast(message);		
		
		String unitJson = JSON.toJSONString(mg.getMessageUnitList());		
		byte[] body = null;
		try {
			body = unitJson.getBytes("utf-8");
			// ZlibUtils logs compression errors and returns null, in which case the frame carries
			// only the 18-byte header.
			body = ZlibUtils.compressBytes(body);			
			mg.setZiped((byte)1);
		} catch (UnsupportedEncodingException e) {
			CLogger.error(e.getMessage(), e);
		} catch (StackException e) {
			CLogger.error(e.getMessage(), e);
		}
		
		byte[] otherContent ;
		if(body == null){
			otherContent = new byte[mg.getMessageHeaderLength()];
		}else{			
			otherContent = new byte[mg.getMessageHeaderLength() + body.length];
		}
		System.arraycopy(ByteArrayUtil.shortToByteArray(mg.getSystemNo()), 0, otherContent, 0, 2);
		otherContent[2] = mg.getBranchNo();
		otherContent[3] = mg.getEventType();
		otherContent[4] = mg.getVersion();
		otherContent[5] = mg.getZiped();
		otherContent[6] = mg.getEncrypt();
		if(mg.getMessageUnitList() != null){
			// Unit counts above 255 wrap, because only the low byte is stored.
			otherContent[7] = (byte)mg.getMessageUnitList().size();
		}else{
			otherContent[7] = 0;
		}
		
		System.arraycopy(ByteArrayUtil.shortToByteArray((short)mg.getPacketId()), 0, otherContent, 8, 2);
		if(body != null){
			System.arraycopy(body, 0, otherContent, mg.getMessageHeaderLength(), body.length);
		}
		
		// The 6 extra bytes are the 2 flag bytes and the 4 length bytes; the length counts header
		// plus body only. For example, a 30-byte compressed body gives a length of 48 and a
		// 54-byte buffer.
		ByteBuffer buffer = ByteBuffer.allocate(otherContent.length + 6);
		buffer.put(PACKETFLAG);
		buffer.putInt(otherContent.length);
		buffer.put(otherContent);
		// Flip sets the position back to 0 and the limit to the frame end, so the caller can write
		// the frame out directly.
		buffer.flip();
		
		return buffer;
	}
	
	@Override
	public void setBodyMaxLength(int maxLength) {
		this.bodyMaxLength = maxLength;
	}

	@Override
	public Message unpack(ByteBuffer byteBuffer) throws MessagePackException {
		// The return value is -1 for a malformed frame, 0 when more bytes are needed, and
		// otherwise the header plus body length.
		int bodyLength = unpackHeader(byteBuffer);
		if(bodyLength == -1){
			throw new MessagePackException(this.getClass()+"unpack byteBuffer error");
		}else if(bodyLength == 0){
			// Null means the frame is incomplete; unpackHeader has left the buffer position at the
			// frame start.
			return null;
		}
		//获取消息头内容
		WfMessage mgu = new WfMessage();
		byte[] body = new byte[mgu.getMessageHeaderLength()];
		byteBuffer.get(body);
		mgu.setSystemNo(ByteArrayUtil.byteArrayToShort(body, 0));
		mgu.setBranchNo(body[2]);
		mgu.setEventType(body[3]);
		mgu.setVersion(body[4]);
		mgu.setZiped(body[5]);
		mgu.setEncrypt(body[6]);
		mgu.setPacketId(ByteArrayUtil.byteArrayToShort(body, 8));
		
		//获取消息体内容 packerUnit 组成的jsonStr
		body = new byte[bodyLength - mgu.getMessageHeaderLength()];
		byteBuffer.get(body);
		try {
			// Only a flag of exactly 1 triggers inflation; any other value is parsed as raw JSON.
			if(mgu.getZiped() == (byte)1){
				body = ZlibUtils.decompressBytes(body, bodyMaxLength);
			}			
			List<WfMessageUnit> packerUnitList = JSON.parseArray(new String(body,0,body.length,"utf-8"), WfMessageUnit.class);
			mgu.setMessageUnitList(packerUnitList);
		} catch (UnsupportedEncodingException e) {
			CLogger.error(e.getMessage(), e);
		}		
		return mgu;
	}

	@Override
	public Message unpack(Message message) {
		return null;
	}

	@Override
	public int unpackHeader(ByteBuffer buffer) {
		int bodyLength = -1;
		int remaining = buffer.remaining();
		// At least 18 bytes must remain before anything is read; with fewer, nothing is consumed
		// and 0 is returned.
		if(remaining >= this.getHeaderLength()){
			//获取packetFlag
			if(buffer.get() != WfMessagePack.PACKETFLAG[0] || buffer.get() != WfMessagePack.PACKETFLAG[1]){
				// On a flag mismatch, the one or two bytes already read stay consumed.
				return bodyLength;
			}
			//获取消息体长度
			bodyLength = buffer.getInt();			
			// Accepted lengths lie between 18 and bodyMaxLength inclusive.
			if(bodyLength > bodyMaxLength){
				CLogger.error(this.getClass()+" message unpack bodyLength big then maxLength");
				return -1;
			}
			if(bodyLength < new WfMessage().getMessageHeaderLength()){
				CLogger.error(this.getClass()+" message unpack bodyLength less then headerLength");
				return -1;
			}
			// A partial frame, e.g. a length of 48 with 40 bytes left, rewinds over the 6 prefix
			// bytes so a later call reads the prefix again.
			if(bodyLength > buffer.remaining()){
				bodyLength = 0;
				buffer.position(buffer.position() - 6);
			}
		}else{
			bodyLength = 0;
		}
		return bodyLength;
	}

	@Override
	public int getHeaderLength() {
		return WfMessage.LENGTH;
	}

}
