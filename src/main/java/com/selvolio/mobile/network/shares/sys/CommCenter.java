/*
 * Keeps one process-wide table of business channels, creating, reconnecting and stopping them on
 * demand. getBizChannel looks a channel up, and on a miss builds one from the server item that
 * CommConf holds for the message type, stores it and connects it; stopChannel and shutdown remove
 * and stop channels. Every static method goes through getInstance, so the table exists before it
 * is touched.
 */
package com.selvolio.mobile.network.shares.sys;

import com.selvolio.mobile.network.shares.dispatch.BizChannel;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.netaddr.ServerItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 消息转发
 */
public class CommCenter {

	/**
	 * volatile so that a thread seeing a non-null instance also sees the map that was assigned
	 * before publication.
	 */
	private static volatile CommCenter instance = null;
	
	private Map<String, BizChannel> bizChannelMap = null;
	
	private CommCenter(){ 
	}
	
	public static CommCenter getInstance(){
		if(instance == null){
			synchronized(CommCenter.class){
				if(instance == null){
					// The map is filled in before the instance is published, so no caller sees a
					// center without its table.
					CommCenter center = new CommCenter();
					center.bizChannelMap = new HashMap<String, BizChannel>();
					instance = center;
				}
			}
		}
		
		if(instance.bizChannelMap == null){
			instance.bizChannelMap = new HashMap<String, BizChannel>();
		}
		
		return instance;
	}
	
	public int getChannelSize(){
		if(bizChannelMap == null) return 0;
		return bizChannelMap.size();
	}
	
	/**
	 * 获取业务通道
	 * @param messageType
	 * @return
	 */
	public static BizChannel getBizChannel(String messageType){
		return getBizChannel(messageType, null);
	} 

	/**
	 * 获取业务通道
	 * @param messageType
	 * @return
	 */
	public static BizChannel getBizChannel(String messageType, IReceiver autoReceiver){
		BizChannel bizChannel = getInstance().bizChannelMap.get(messageType);

		// On a miss a channel is built only if CommConf knows the message type; otherwise null is
		// returned and nothing is stored.
		if(bizChannel == null){
			ServerItem s = CommConf.getInstance().getServerItem(messageType);
			
			if(s == null) return null;
			
			bizChannel = new BizChannel(s);
			
			// The auto receiver is registered only on a newly built channel; for a cached channel
			// the argument is ignored.
			if(autoReceiver != null) bizChannel.regiestAutoReceiver(autoReceiver);
			
			// The channel is stored under the server item's name, not under the requested message
			// type.
			getInstance().bizChannelMap.put(s.getServerName(), bizChannel);
			bizChannel.connect();
		}else{
			// A cached channel that is still available is flagged as served from cache; one that
			// is not is reconnected in place.
			if(bizChannel.isAvailable()){
				bizChannel.setFromCache(true);
			}else{
				bizChannel.connect();
			}
		}
		
		return bizChannel;
	}
	
	/**
	 * 停止单个通道
	 * @param messageType
	 */
	public static void stopChannel(String messageType){
		BizChannel bizChannel = getInstance().bizChannelMap.remove(messageType);
		if(bizChannel != null)bizChannel.stop();
	}
	
	/**
	 * 停止所有的通道
	 */
	public static void shutdown(){
		// Each channel is stopped before the table is cleared, so none keeps running after
		// shutdown.
		for(Map.Entry<String, BizChannel> e : getInstance().bizChannelMap.entrySet()){
			e.getValue().stop();
		}
		
		getInstance().bizChannelMap.clear();
	}
	
	/**
	 * Iterates the live entry set, so removing through this iterator drops a channel from the
	 * table without stopping it.
	 */
	public static Iterator<Map.Entry<String, BizChannel>> iteratorBizChannel(){
		return getInstance().bizChannelMap.entrySet().iterator();
	}
}
