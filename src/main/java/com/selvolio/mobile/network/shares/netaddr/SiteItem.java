/*
 * Describes one host and port to connect to and keeps two counters, tries and successes, that
 * ServerItem updates from connection events. A site counts as available while its successes are at
 * least its tries, and the counter methods share the instance lock. Equality and hashing use the
 * site name and port, not the host.
 */
package com.selvolio.mobile.network.shares.netaddr;

import java.net.InetSocketAddress;

public class SiteItem {

	private String siteName;
	
	private String host;
	
	private int port;
	
	private int tryTimes = 0;
	
	private int successTimes = 0;
	
	synchronized void increaseTryTimes(){
		this.tryTimes++;
	}
	
	synchronized void increaseSuccessTimes(){
		this.successTimes++;
	}
	
	synchronized void reset(){
		this.tryTimes = this.successTimes = 0;
	}
	
	synchronized boolean isAvailable(){
		// For example, 2 tries and 1 success gives false; after reset both counters are 0 and this
		// gives true.
		return successTimes >= tryTimes;
	}
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	/**
	 * Compares port, then host name; getHostName may resolve an address built from an IP literal
	 * by reverse lookup before the comparison.
	 */
	public boolean matches(InetSocketAddress address){
		if(address == null){
			return false;
		}else if(this.port!=address.getPort()){
			return false;
		}else if(this.host==null){
			// When host is null, this matches only an address whose host name is also null.
			return address.getHostName() == null ? true : false; 
		}else{
			return host.equals(address.getHostName());
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj==null||!SiteItem.class.isInstance(obj)){
			return false;
		}
		
		if(obj == this){
			return true;
		}
		
		SiteItem item = SiteItem.class.cast(obj);
		
		// The host is not compared, so items with the same name and port but different hosts are
		// equal.
		if(port != item.getPort()){
			return false;
		}
		
		if(this.siteName==null){
			return item.siteName == null ? true : false; 
		}else{
			return siteName.equals(item.siteName);
		}
	}
	
	@Override
	public int hashCode() {
		int hash = 17;
		
		// With no name and port 80: 17*37 = 629, plus 0, times 37 = 23273, plus 80 = 23353; only
		// the fields that equals compares are used.
		hash*=37;
		hash+= this.siteName!=null?this.siteName.hashCode():0;
		hash*=37;
		hash+=this.port;
		return hash;
	}
	
	@Override
	public String toString() {
		return String.format("%s[%s:%s], tryTimes:%s,successTimes:%s", 
				siteName,host,port,tryTimes,successTimes);
	}
}
