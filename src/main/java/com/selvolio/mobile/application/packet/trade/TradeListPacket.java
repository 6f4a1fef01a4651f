/*
 * Base for packets whose reply is a list. setMessage drains the inherited hasNext/next iteration
 * into data. retrieveData copies the "ln" and "sn" JSON arrays into longName and shortName, then
 * hands the object to the superclass.
 */
package com.selvolio.mobile.application.packet.trade;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表数据基类
 *
 * 分为 longName， shortName， data 三部分数据。
 *
 */
public abstract class TradeListPacket<T> extends AbstractTradePacket<T> {

	/**
	 * retrieveData clears both lists without a null check. It needs them already created, and both
	 * constructors create them.
	 */
	private List<String> longName = null;
	private List<String> shortName = null;
	/**
	 * Created by setMessage rather than by the constructors, so getData returns null on a packet
	 * whose message was never set.
	 */
	private List<T> data;

	public TradeListPacket(){
		longName = new ArrayList<String>();
		shortName = new ArrayList<String>();

	}

	public TradeListPacket(WfMessage message) {
		longName = new ArrayList<String>();
		shortName = new ArrayList<String>();
		setMessage(message);

	}

	@Override
	public void retrieveData(JSONObject jsonObject) {
		if(jsonObject==null){
			return;
		}
		// A missing "ln" array leaves longName empty rather than keeping earlier contents, because
		// clear runs regardless; the same holds for "sn".
		JSONArray longNameArray = jsonObject.getJSONArray("ln");
		longName.clear();
		if(longNameArray!=null){
			for (int i = 0; i < longNameArray.size(); i++) {
				longName.add(longNameArray.getString(i));
			}
		}
		JSONArray shortNameArray = jsonObject.getJSONArray("sn");
		shortName.clear();
		if(shortNameArray!=null){
			for (int i = 0; i < shortNameArray.size(); i++) {
				shortName.add(shortNameArray.getString(i));
			}
		}
		// Runs after both name lists are refreshed.
		super.retrieveData(jsonObject);

	}

	public List<String> getLongName() {
		// Read-only views over the live lists: later retrieveData calls show through them, and
		// writing through a view throws UnsupportedOperationException.
		return Collections.unmodifiableList(longName);
	}

	public List<String> getShortName() {
		return Collections.unmodifiableList(shortName);
	}

	public List<T> getData() {
		return data;
	}



	@Override
	protected void setMessage(Message message) {
		super.setMessage(message);
		// The list is reused on a later message, so a list obtained earlier from getData sees the
		// new rows.
		if (data == null) {
			data = new ArrayList<T>();
		} else {
			data.clear();
		}
		while(hasNext()) {
			data.add(next());
		}
	}
}
