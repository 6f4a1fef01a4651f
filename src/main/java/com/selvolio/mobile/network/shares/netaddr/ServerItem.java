/*
 * Holds one server's connection settings and a chain of candidate sites, and picks which site to
 * connect to. setSiteItems fills the chain with "host:port" keys and marks a random entry as
 * current; getAvailable scans around the chain from that entry for a site whose counters allow
 * use. As a connection event listener, it counts a try at onBeginConnect and moves the current
 * entry on connect or login failure. On a successful login it credits the connected site and
 * clears all the others.
 */
package com.selvolio.mobile.network.shares.netaddr;

import com.selvolio.mobile.CommonChain;
import com.selvolio.mobile.CommonChainImpl;
import com.selvolio.mobile.network.event.EventListenerAdapter;
import com.selvolio.mobile.network.event.LoginEvent;
import com.selvolio.mobile.network.quote.net.QuoteConnManager;
import com.selvolio.mobile.network.shares.enums.EnumEncryptType;
import com.selvolio.mobile.network.wfcomm.net.WfConnManager;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.mina.core.session.IoSession;

public class ServerItem extends EventListenerAdapter{
	
	/**
	 * Shared by every instance; "trade" and "common" map to the same WfConnManager class.
	 */
	static Map<String,Class<?>> alias2classPath;
	
	static{
		alias2classPath  = new HashMap<String,Class<?>>();
		
		alias2classPath.put("quote", QuoteConnManager.class);
		alias2classPath.put("trade", WfConnManager.class);
		alias2classPath.put("common", WfConnManager.class);
	}
	
	private String serverName;//服务器简称
	
	private String classAlias;
	
	private int createTimeOut = 5000;
	
	private int dataBackTimeOut = 5 * 1000;
	
	private EnumEncryptType encryptType = EnumEncryptType.N;
	
	// 站点列表
	private CommonChain<String,SiteItem> siteItems = new CommonChainImpl<String,SiteItem>(); 
	
	/**
	 * The cursor into siteItems. The code treats the chain's head and tail as boundary entries,
	 * and moves the cursor to the first real entry whenever it lands on either.
	 */
	private CommonChain.Entry<String, SiteItem> currentEntry;

	public ServerItem(){
		// Starting at the head means getAvailable steps to the first real entry on its first call.
		currentEntry = siteItems.getHead();
	}

	public String getClassAlias() {
		return classAlias;
	}

	public void setClassAlias(String classAlias) {
		this.classAlias = classAlias;
	}
	
	/**
	 * 获取站点列表
	 * */
	public List<SiteItem> getSiteItems(){
		return siteItems.values();
	}
	
	/**
	 * 设置站点
	 * 此方法将随机提取一个站点设置为默认;
	 * 如果存在多个站点时,其余的站点将是备份站点
	 * */
	public void setSiteItems(List<SiteItem> sites){
		if(sites == null||sites.size()==0){
			return;
		}
		
		siteItems.clear();
		// With 3 sites and a random value of 10, idx is 10 % 3 = 1, so the second site becomes
		// current.
		int idx = new Random().nextInt(Integer.MAX_VALUE) % sites.size();
		
		for(int i=0;i<sites.size();i++){
			SiteItem site = sites.get(i);
			// Keys use the same "host:port" form that the listener callbacks build from the socket
			// address, which is how those callbacks find the site again.
			String key = site.getHost()+":"+site.getPort();
			siteItems.addLast(key, site);
			if(i==idx){
				// The entry before the tail is the one appended on this iteration.
				currentEntry = siteItems.getTail().getPrevEntry();
			}
		}
		
		// An empty or null list returns early, so the old sites stay and the listener is not told.
		if(siteChangedListener!=null){
			siteChangedListener.onSiteChanged();
		}
	}
	
	public int getCreateTimeOut() {
		return createTimeOut;
	}

	public void setCreateTimeOut(int createTimeOut) {
		this.createTimeOut = createTimeOut;
	}

	public int getDataBackTimeOut() {
		return dataBackTimeOut;
	}

	public void setDataBackTimeOut(int dataBackTimeOut) {
		this.dataBackTimeOut = dataBackTimeOut;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public Class<?> getConnClassPath(){
		// Returns null for an alias not in the map, including a null alias.
		return ServerItem.alias2classPath.get(classAlias);
	}

	/**
	 * 获取加密算法
	 * */
	public EnumEncryptType getEncryptType() {
		return encryptType;
	}

	/**
	 * 设置加密算法
	 * */
	public void setEncryptType(EnumEncryptType encryptType) {
		this.encryptType = encryptType;
	}
	
	/**
	 * 获取默认站点
	 * */
	public SiteItem getSite(){
		return currentEntry.getValue();
	}
	
	/**
	 * 从可用的站点列表里面获取一个地址
	 * */
	public SiteItem getAvailable(){
		// 如果当前的节点为空则重置当前节点
		if(currentEntry==null || currentEntry == siteItems.getTail()){
			currentEntry = siteItems.getHead().getNextEntry(); 
		}else if(currentEntry == siteItems.getHead()){
			currentEntry = currentEntry.getNextEntry();
		}
		
		// 从当前节点起循环查找一遍,当前节点本身不移动
		SiteItem site;
		CommonChain.Entry<String, SiteItem> entry = currentEntry;
		do{
			site = entry.getValue();
			
			if(site !=null && site.isAvailable()){
				return site;
			}
			
			// Wrapping past the tail or head lands on the first real entry, so the loop ends once
			// it comes back round to currentEntry.
			entry = entry.getNextEntry();
			if(entry == null || entry == siteItems.getTail()){
				entry = siteItems.getHead().getNextEntry();
			}else if(entry == siteItems.getHead()){
				entry = entry.getNextEntry();
			}

		}while(entry != currentEntry);
		
		// Reached when every site has more tries than successes, so callers must handle null.
		return null ;
	}

	/**
	 * Advances the cursor one site, wrapping from the end back to the first. The failed site keeps
	 * its raised try count, so getAvailable skips it until a successful login evens or clears its
	 * counters.
	 */
	@Override
	public void onConnectFailed(InetSocketAddress remoteAddress) {
		currentEntry = currentEntry.getNextEntry();
		if(currentEntry == null || currentEntry == siteItems.getTail()){
			currentEntry = siteItems.getHead().getNextEntry(); 
		}
	}

	@Override
	public void onBeginConnect(InetSocketAddress remoteAddress) {
		if(remoteAddress!=null){
			// getHostString gives the host as supplied, without a reverse lookup, so the key can
			// match the stored ones.
			String remoteKey = remoteAddress.getHostString()+":"+remoteAddress.getPort();
			
			// This local shadows the field, so counting a try never moves the cursor.
			CommonChain.Entry<String, SiteItem> currentEntry = siteItems.getHead().getNextEntry();
			SiteItem currentSite = null; 
			while(currentEntry!=siteItems.getTail()){
				currentSite = currentEntry.getValue();
				if(currentSite!=null && remoteKey.equals(currentEntry.getKey())){
					// A fresh site has 0 tries and 0 successes; after this call it has 1 try, so
					// isAvailable is false until a success is counted.
					currentSite.increaseTryTimes();
				}
				
				currentEntry = currentEntry.getNextEntry();
			}
		}
	}
	
	@Override
	public void onSessionLoggedIn(IoSession session,LoginEvent event) {
		boolean isSuccess = (event != null && event.isSuccess());
		if(!isSuccess){
			// A missing or failed login event is handled like a connect failure: the cursor moves
			// to the next site.
			currentEntry = currentEntry.getNextEntry();
			
			if(currentEntry == null || currentEntry == siteItems.getTail()){
				currentEntry = siteItems.getHead().getNextEntry();
			}

			return ;
		}
		
		if(InetSocketAddress.class.isInstance(session.getRemoteAddress())){
			InetSocketAddress remote = InetSocketAddress.class.cast(session.getServiceAddress());
			String remoteKey = remote.getHostString()+":"+remote.getPort();
			
			CommonChain.Entry<String, SiteItem> currentEntry = siteItems.getHead().getNextEntry();
			SiteItem currentSite = null; 
			while(currentEntry!=siteItems.getTail()){
				currentSite = currentEntry.getValue();
				if(currentSite!=null){
					if(currentEntry.getKey().equals(remoteKey)){
						currentSite.increaseSuccessTimes();
					}else{
						// Clearing the other sites makes each of them available again for later
						// failover.
						currentSite.reset();
					}
				}
				
				currentEntry = currentEntry.getNextEntry();
			}
		}
	}
	
	// -------------------站点监听--------------------
	public static interface SiteChangedListener{
		public void onSiteChanged();
	}
	
	private SiteChangedListener siteChangedListener;
	
	public SiteChangedListener getSiteChangedListener() {
		return siteChangedListener;
	}

	public void setSiteChangedListener(SiteChangedListener siteChangedListener) {
		this.siteChangedListener = siteChangedListener;
	}
}
