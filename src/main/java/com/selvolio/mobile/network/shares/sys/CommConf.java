/*
 * Loads and refreshes the server list that channels are built from. On first use the singleton
 * reads network.conf from the runtime path, keeps a signature of its bytes and parses it.
 * obtainSite then asks the update service for a newer list, accepts it only when its sign header
 * matches the body, writes it back to network.conf, and falls back to the bundled raw resource
 * when nothing was loaded. Parsed servers are merged into a map keyed by server name that
 * getServerItem reads.
 */
package com.selvolio.mobile.network.shares.sys;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.common.util.HttpResult;
import com.selvolio.mobile.common.util.HttpUtil;
import com.selvolio.mobile.common.util.IOUtils;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.netaddr.ServerConfig;
import com.selvolio.mobile.network.shares.netaddr.ServerItem;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class CommConf {
	/**
	 * Request address carrying the client type, version and language as query parameters.
	 */
	public static final String SITE = "http://update.vendor.example/AppUpdate/obtainSite?clientType=" 
										+ WfatcApplication.CLIENT_TYPE + "&clientVersion=" 
										+ WfatcApplication.VERSION_NAME + "&clientLang=" 
										+ WfatcApplication.LANGUAGE;
	
	public static final byte[] SIGN_KEY = ("SIGN_KEY_PLACEHOLDER").getBytes();

	/**
	 * Shared digest used by sign(); it stays null if MD5 cannot be obtained.
	 */
	private static MessageDigest md5Digest; 
	
	static{
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	private Context context = null;
	
	/**
	 * Signature of the config currently held, compared with the server's header to skip unchanged
	 * downloads.
	 */
	private String sign;
	
	private ServerConfig serverConfig = null;
	
	private Map<String, ServerItem> serverItemMap;
	
	private static CommConf instance = null;
	private static boolean work = false;
	
	private CommConf(){ 
		this.context = WfatcApplication.getInstance();
	}

	/**
	 * Synchronized, so init runs once and finishes before any caller sees the instance.
	 */
	public static synchronized CommConf getInstance(){
		if(instance == null){
			instance = new CommConf();
			instance.init();
		}
		
		return instance;
	}
	
	private void init(){
		File networkFile = new File(WfatcApplication.getInstance().getRuntimePath(), "network.conf");
		
		byte[] b = null;
		
		// A missing or unreadable file is only logged; the config then stays empty until
		// obtainSite loads one.
		try {
			b = IOUtils.toByteArray(networkFile);
		} catch (Throwable e) {
			CLogger.error(e.getMessage(), e);
		}
		
		if(b != null){
			sign = sign(b);
			
			try {
				parseConfig(new String(b, "UTF-8"));
			} catch (Throwable e) {
				CLogger.error(e.getMessage(), e);
			} 
		}
	}
	
	public boolean isWork(){
		return work;
	}
	
	public Context getContext() {
		return context;
	}

	public ServerItem getServerItem(String messageType){
		if(serverItemMap == null) return null;
		return serverItemMap.get(messageType);
	}

	public ServerConfig getServerConfig() {
		return serverConfig;
	}
	
	/**
	 * MD5 over the bytes followed by SIGN_KEY, printed as lowercase hex padded to twice the digest
	 * length, 32 characters, so leading zero bytes are kept.
	 */
	private String sign(byte[] b){
		md5Digest.reset();
		md5Digest.update(b);
		md5Digest.update(SIGN_KEY);
		
		b = md5Digest.digest();
		
		return String.format("%0" + (b.length*2) + "x", new BigInteger(1, b));
	}
	
	public String getPrimarySign(){
		return sign;
	}
	
	public void obtainSite(){
		// The bundled resource is used only when the remote fetch fails and no config was loaded
		// yet, so a previously saved file takes precedence over it.
		if (!obtainSiteInternal()) {
			if (serverConfig == null) {
				InputStream in = context.getResources()
						.openRawResource(R.raw.network);
				
				try {
					this.parseConfig(IOUtils.toString(in, "UTF-8"));
				} catch (Throwable e) {
					CLogger.error(e.getMessage(), e);
				} finally {
					IOUtils.closeQuietly(in);
				}
			}
		}
	}
	
	private boolean obtainSiteInternal(){
		HttpResult hr;
		try {
			hr = HttpUtil.get(SITE, "UTF-8", 10);
		} catch (Throwable e) {
			return false;
		}
		
		// A non-200 status, a missing sign header or an exception from the request all count as
		// failure.
		if(hr.getStatuCode() != 200) return false;
		
		String header = hr.getHeader("sign");
		if(CommonUtils.isNullOrEmpty(header)) return false;
		
		// A header equal to the current signature means the local config is up to date, so the
		// body is not examined.
		if(header.equalsIgnoreCase(this.sign)) return true;
		
		byte[] b = hr.getResponse();
		if(b == null) return false;
		
		String sign = sign(b);
		// A body whose computed signature differs from the header is rejected without touching the
		// held config.
		if(sign == null || !sign.equalsIgnoreCase(header)) return false;
		
		ServerConfig serverConfig = null;
		try {
			serverConfig = this.parseConfig(new String(b, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// parseConfig also returns non-null for a config with no servers, which it does not adopt,
		// so such a body is still saved and reported as success here.
		if(serverConfig != null) {
			this.sign = sign;
			
			IOUtils.writeQuietly(b, new File(WfatcApplication.getInstance().getRuntimePath(), "network.conf"));
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Parses the JSON into a ServerConfig and adopts it only when it lists at least one server;
	 * empty input returns null, and a parse error is printed and yields null.
	 */
	private ServerConfig parseConfig(String conf){
		if(conf == null || conf.length() <= 0) return null;
		
		ServerConfig serverConfig = null;
		try {
			serverConfig = JSON.parseObject(conf, ServerConfig.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if(serverConfig == null || serverConfig.getServers() == null || serverConfig.getServers().size() == 0) return serverConfig;
		
		this.serverConfig = serverConfig;
		
		if(this.serverItemMap == null) this.serverItemMap = new HashMap<String, ServerItem>();
		
		for(ServerItem s : this.serverConfig.getServers()){
			// Items already known by name are updated in place, so objects handed out earlier by
			// getServerItem see the new alias, timeouts, encryption type and sites; names absent
			// from the new list stay in the map.
			ServerItem t = this.serverItemMap.get(s.getServerName()); 
			
			if(t != null){
				t.setClassAlias(s.getClassAlias()); 
				t.setCreateTimeOut(s.getCreateTimeOut());
				t.setDataBackTimeOut(s.getDataBackTimeOut());
				t.setEncryptType(s.getEncryptType());
				t.setSiteItems(s.getSiteItems());
			}else{
				this.serverItemMap.put(s.getServerName(), s);
			}
		}
		
		return serverConfig;
	}
}
