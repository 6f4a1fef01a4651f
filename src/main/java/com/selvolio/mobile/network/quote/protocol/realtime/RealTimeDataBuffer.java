/*
 * Keeps one RealTimeData per code string in a single shared HashMap, reached through getInstance.
 * put replaces any earlier entry with the same code, and get returns null when there is none.
 */
package com.selvolio.mobile.network.quote.protocol.realtime;

import com.selvolio.mobile.network.quote.protocol.CodeInfo;

import java.util.HashMap;

/**
 * 实时行情数据缓存，按代码存取
 */
public class RealTimeDataBuffer {

	private static RealTimeDataBuffer instance;
	
	//实时行情数据缓存
	private HashMap<String,RealTimeData> realTimeDataBuffer = null;

	private RealTimeDataBuffer(){
		realTimeDataBuffer = new HashMap<String,RealTimeData>();
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static RealTimeDataBuffer getInstance(){
		if(instance==null){
			instance = new RealTimeDataBuffer();
		}
		return instance;
	}
	
	public RealTimeData get(String code){
		
		return (RealTimeData)getBuffer().get(code);
	}
	
	public RealTimeData get(CodeInfo codeInfo){
		
		return get(codeInfo.getCode());
	}
	
	public void put(CodeInfo codeInfo,RealTimeData data){
		
		getBuffer().put(codeInfo.getCode(), data);
	}
	
	private HashMap<String,RealTimeData> getBuffer(){
		if(realTimeDataBuffer==null){
			realTimeDataBuffer = new HashMap<String,RealTimeData>();
		}
		return realTimeDataBuffer;
	}

	public void clear(){
		realTimeDataBuffer.clear();
	}
}
