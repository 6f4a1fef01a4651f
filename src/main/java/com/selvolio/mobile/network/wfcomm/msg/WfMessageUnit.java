package com.selvolio.mobile.network.wfcomm.msg;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 消息单元: one JSON unit of a wf message. The message body is a JSON array of these units.
 * Replies carry data as a JSONObject or JSONArray; requests carry a Map or a TradeData.
 */
public class WfMessageUnit implements Serializable {

	private static final long serialVersionUID = -3406409946925453301L;

	/**
	 * 功能号
	 */
	private String funcNo;

	/**
	 * 会话号, issued by the server at login
	 */
	private String sessionId;

	/**
	 * 数据
	 */
	private Object data;

	/**
	 * 错误号, "0" on success
	 */
	private String errorNo;

	/**
	 * 错误信息
	 */
	private String errorInfo;

	/**
	 * 返回码, 0 on success
	 */
	private int returnCode;

	public String getFuncNo() {
		return funcNo;
	}

	public void setFuncNo(String funcNo) {
		this.funcNo = funcNo;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getErrorNo() {
		return errorNo;
	}

	public void setErrorNo(String errorNo) {
		this.errorNo = errorNo;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
