/*
 * Builds the init-server request: a 2-byte compare count written low byte first, two zero bytes,
 * then each ServerCompare's 8 bytes. The count rises with each addServerCompare call until
 * setSrvCompareSize is used, after which the set value is sent as is. check must pass before
 * sending, since it rejects an empty list.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;

import java.util.ArrayList;
import java.util.List;

/** 初使化服务器请求
 */
public class ReqInitSrv implements QuoteRequest{

	private short srvCompareSize;
	private List<ServerCompare> serverCompares;
	
	/**
	 * Set by setSrvCompareSize; once true, adding compares no longer changes the count.
	 */
	private boolean manual = false;
	
	public ReqInitSrv(){
		this.serverCompares = new ArrayList<ServerCompare>();
	}
	
	public short getSrvCompareSize() {
		return srvCompareSize;
	}

	public void setSrvCompareSize(short srvCompareSize) {
		this.manual = true;
		this.srvCompareSize = srvCompareSize;
	}

	public List<ServerCompare> getServerCompare() {
		return serverCompares;
	}

	public void addServerCompare(ServerCompare serverCompare){
		this.serverCompares.add(serverCompare);
		
		if(!this.manual){
			this.srvCompareSize++;
		}
	}
	
	public void check() throws QuoteAcyException{
		if(this.serverCompares.isEmpty()){
			throw new QuoteAcyException("serverCompare not initialized");
		}
	}
	
	@Override
	public int getLength() {
		// A 4-byte header plus one ServerCompare per added compare.
		return 4 + ServerCompare.LENGTH * this.serverCompares.size();
	}

	@Override
	public byte[] toByteArray() {
		byte[] bytes = new byte[getLength()];
		int p = 0;
		//srvCompareSize
		bytes[p++] =(byte)(srvCompareSize & 0xFF);
		bytes[p++] =(byte)(srvCompareSize >> 8 & 0xFF);
		bytes[p++] =0x00;
		bytes[p++] =0x00;
		// For example, two compares give a 20-byte request, with entries at bytes 4 and 12.
		for (ServerCompare serverCompare : this.serverCompares) {
			byte[] compareBytes = serverCompare.toByteArray();
			System.arraycopy(compareBytes, 0, bytes, p, ServerCompare.LENGTH);
			p += ServerCompare.LENGTH;
		}
		return bytes;
	}

}
