/*
 * Holds one framed message: header fields (system number, branch, event type, packet id, version,
 * compression and encryption flags) plus a list of message units that forms the body.
 * WfMessagePack writes these fields into an 18-byte header and serializes the unit list as JSON.
 * Its service name is the system number, and each call to getMessagePack returns a new
 * WfMessagePack.
 */
package com.selvolio.mobile.network.wfcomm.msg;

import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.MessagePack;
import com.selvolio.mobile.network.shares.utils.GeneratePacketId;

import java.util.ArrayList;
import java.util.List;

public class WfMessage extends Message {

	private static final long serialVersionUID = 5389993238759551646L;
	
	private short systemNo;
	
	private byte branchNo;
	
	private byte eventType;
	
	/**
	 * Each new message takes an id from GeneratePacketId, cast down to 16 bits; unpack overwrites
	 * it with the id that was received.
	 */
	private short packetId = (short) GeneratePacketId.generate();
	
	private byte version=1;
	
	private byte ziped = 0;
	
	private byte[] reserved;
	
	private byte[] data;
	
	private byte encrypt=0;
	
	private List<WfMessageUnit> messageUnitList = new ArrayList<WfMessageUnit>();
		
	/**
	 * Of these 18 bytes, pack fills positions 0–9 (system number, branch, event type, version, zip
	 * flag, encrypt flag, unit count, packet id) and leaves 10–17 as zero.
	 */
	public static final int LENGTH = 18;//消息头长度
	
	
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
	
	

	public List<WfMessageUnit> getMessageUnitList() {
		return messageUnitList;
	}

	public void setMessageUnitList(List<WfMessageUnit> messageUnitList) {
		this.messageUnitList = messageUnitList;
	}

	public byte getBranchNo() {
		return branchNo;
	}

	public void setBranchNo(byte branchNo) {
		this.branchNo = branchNo;
	}

	public byte getEventType() {
		return eventType;
	}

	public void setEventType(byte eventType) {
		this.eventType = eventType;
	}

	@Override
	public int getPacketId() {
		// The short is widened with its sign, so an id written as 0x8000 reads back as -32768.
		return packetId;
	}

	public void setPacketId(short packetId) {
		this.packetId = packetId;
	}

	public byte getPacketCount() {
		// The count is cast to a byte, so 300 units report 44.
		return (byte) messageUnitList.size();
	}

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public byte getZiped() {
		return ziped;
	}

	public void setZiped(byte ziped) {
		this.ziped = ziped;
	}

	public byte[] getReserved() {
		return reserved;
	}

	public void setReserved(byte[] reserved) {
		this.reserved = reserved;
	}

	public short getSystemNo() {
		return systemNo;
	}

	public void setSystemNo(short systemNo) {
		this.systemNo = systemNo;
	}

	
	
	public byte getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(byte encrypt) {
		this.encrypt = encrypt;
	}

	@Override
	public MessagePack getMessagePack() {
		return new WfMessagePack();
	}
	
	@Override
	public Object getServiceName() {
		return this.getSystemNo();
	}
	
	
	@Override
	public String toString() {		
		StringBuffer sb = new StringBuffer();
		sb.append("systemNo=").append(systemNo);
		sb.append("; branchNo=").append(branchNo);
		// Any value other than REQUEST is printed as a response.
		sb.append("; eventType=").append(eventType==EventType.REQUEST?"请求":"应答");
		sb.append("; packetId=").append(packetId);
		sb.append("; ").append(messageUnitList.toString());
		
		return sb.toString();
	}

	/**
	 * 获取消息头长度
	 * @return 消息头长度
	 */
	public int getMessageHeaderLength() {
		return LENGTH;
	}	
}
