/*
 * Holds the parsed server configuration: a version string, a keep-alive interval and the server
 * list, each stored as given.
 */
package com.selvolio.mobile.network.shares.netaddr;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器配置 (network.conf): version, keepAlive in milliseconds, and the servers.
 */
public class ServerConfig implements Serializable {

	private static final long serialVersionUID = -1532475810930246627L;

	private String version;

	private Integer keepAlive;

	private List<ServerItem> servers;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Boxed, so an absent setting reads as null rather than 0; callers that unbox it must check
	 * for null first.
	 */
	public Integer getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(Integer keepAlive) {
		this.keepAlive = keepAlive;
	}

	public List<ServerItem> getServers() {
		return servers;
	}

	public void setServers(List<ServerItem> servers) {
		this.servers = servers;
	}
}
