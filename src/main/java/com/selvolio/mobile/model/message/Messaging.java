/*
 * Models one push message and its link. The other string is parsed into a Uri, and that Uri's
 * scheme and host pick the message type through MessageType, while its query supplies parameters.
 * The summary string is parsed from XML into a Summary. fromIntent recovers an instance passed as
 * an Intent extra, and equals and hashCode both rest on msgId alone.
 */
package com.selvolio.mobile.model.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Xml;

import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.common.util.DigestUtils;

import java.io.File;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class Messaging implements Serializable {

	private static final long serialVersionUID = -7844902468075563698L;

	private Long id;
	private Short busiFlag;
	private String createDate;
	private Short format;
	private Long msgId;
	private String other;
	private Long pushId;
	private Short status;
	private Summary summary;

	private String title;

	/**
	 * Returns null when the intent is null or when its extra is absent or is not a Messaging.
	 */
	public static Messaging fromIntent(Intent data) {
		if (data == null) {
			return null;
		}
		Class<?> clazz = Messaging.class;
		Serializable m = data.getSerializableExtra("WFATC_BUNDLE_MESSAGING");
		if (!clazz.isInstance(m)) {
			return null;
		}
		return (Messaging) clazz.cast(m);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Short getBusiFlag() {
		return busiFlag;
	}

	public void setBusiFlag(Short busiFlag) {
		this.busiFlag = busiFlag;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public Short getFormat() {
		return format;
	}

	public void setFormat(Short format) {
		this.format = format;
	}

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
		// A parse exception is swallowed before assignment, so uri keeps its previous value.
		try {
			this.uri = Uri.parse(other);
		} catch (Throwable t) {
			// ignore
		}
	}

	/**
	 * Transient, so it is null after deserialization, and getUri rebuilds it from other on first
	 * use.
	 */
	private transient Uri uri;

	public Uri getUri() {
		if (uri == null) {
			try {
				uri = Uri.parse(other);
			} catch (Throwable t) {
				// ignore
			}
		}
		return uri;
	}

	public Long getPushId() {
		return pushId;
	}

	public void setPushId(Long pushId) {
		this.pushId = pushId;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public void setSummary(String summary) {
		this.summary = new Summary(summary);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Summary getSummary() {
		return summary;
	}

	private String busiFlagDesc;

	public String getBusiFlagDesc() {
		return busiFlagDesc;
	}

	public void setBusiFlagDesc(String busiFlagDesc) {
		this.busiFlagDesc = busiFlagDesc;
	}

	public MessageType getMessageType() {
		if (!validate()) {
			return MessageType.UNKNOWN;
		}
		// Reads the field directly, because validate() has just filled it through getUri().
		return MessageType.get(busiFlag, uri.getHost());
	}

	public boolean validate() {
		Uri uri = getUri();
		if (uri == null) {
			return false;
		}
		// Only links with scheme wfatc and a host known to MessageType pass. Any other link makes
		// getMessageType return UNKNOWN.
		if (!"wfatc".equals(uri.getScheme())) {
			return false;
		}
		return MessageType.existsByHost(uri.getHost());
	}

	public String getParameter(String key) {
		Uri uri = getUri();
		if (uri == null) {
			return null;
		}
		return uri.getQueryParameter(key);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!Messaging.class.isInstance(o)) {
			return false;
		}
		Messaging compareto = Messaging.class.cast(o);
		// Two messages that both have a null msgId are equal, which matches hashCode giving both
		// the same value.
		return this.msgId == null ? compareto.msgId == null : this.msgId.equals(compareto.msgId);
	}

	@Override
	public int hashCode() {
		int hash = 13;
		// A null msgId hashes to 13 * 37 = 481.
		hash = 37 * hash + (msgId == null ? 0 : this.msgId.hashCode());
		return hash;
	}

	/**
	 * Parses the summary XML once, in the constructor, and keeps the raw text for toString. A
	 * parse error stops parsing silently and keeps the fields filled so far.
	 */
	public static class Summary implements Serializable {

		private static final long serialVersionUID = 7596557377344351145L;

		private String xmlString;

		private String fromUserName;

		private String createTime;
		private String msgType;
		private String title;
		private String description;
		private String picUrl;
		private String url;

		/**
		 * Transient, so it is not serialized and is null after deserialization.
		 */
		private transient Bitmap picBitmap;

		public Summary(String xmlString) {
			this.xmlString = xmlString;
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(xmlString));
				int eventType = parser.getEventType();
				String tag = null;
				// tag holds the element whose text is being read. It is cleared at each end tag so
				// that text between elements is not assigned to the element just closed.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						break;

					case XmlPullParser.END_TAG:
						tag = null;
						break;

					case XmlPullParser.TEXT:
						if ("FromUserName".equals(tag)) {
							this.fromUserName = parser.getText();
						} else if ("CreateTime".equals(tag)) {
							this.createTime = parser.getText();
						} else if ("MsgType".equals(tag)) {
							this.msgType = parser.getText();
						} else if ("Title".equals(tag)) {
							this.title = parser.getText();
						} else if ("Description".equals(tag) || "Content".equals(tag)) {
							this.description = parser.getText();
						} else if ("PicUrl".equals(tag)) {
							this.picUrl = parser.getText();
							if (!CommonUtils.isNullOrEmpty(picUrl)) {
								File cache = null;
								// The cache folder is wmsg under the external runtime path when
								// one is set, otherwise under the internal runtime path. The file
								// is named by the SHA-256 of picUrl, so one URL always maps to one
								// local path.
								if (!CommonUtils.isNullOrEmpty(WfatcApplication.getInstance().getRuntimePathExt())) {
									cache = new File(WfatcApplication.getInstance().getRuntimePathExt(), "wmsg/");
								} else {
									cache = new File(WfatcApplication.getInstance().getRuntimePath(), "wmsg/");
								}
								try {
									// A failure to create the folder is ignored, and picLocalPath
									// is still set.
									if (!cache.exists()) {
										cache.mkdirs();
									}
								} catch (Throwable t) {
									// ignore
								}
								this.picLocalPath = new File(cache, DigestUtils.sha256(picUrl)).getAbsolutePath();
							}
						} else if ("Url".equals(tag)) {
							this.url = parser.getText();
						}
						break;

					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				// ignore
			}
		}

		public String getFromUserName() {
			return fromUserName;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getMsgType() {
			return msgType;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getUrl() {
			return url;
		}

		public Bitmap getPicBitmap() {
			return picBitmap;
		}

		public void setPicBitmap(Bitmap picBitmap) {
			this.picBitmap = picBitmap;
		}

		public String getPicLocalPath() {
			return picLocalPath;
		}

		private String picLocalPath;

		@Override
		public String toString() {
			return xmlString;
		}
	}

	public boolean isWMsg() {
		return this.getMessageType() == MessageType.WMSG;
	}

	/**
	 * True for any valid link whose type is not WMSG. An invalid link yields UNKNOWN and so gives
	 * false.
	 */
	public boolean isRMsg() {
		MessageType t = this.getMessageType();
		if(t == MessageType.WMSG){
			return false;
		}else if(t == MessageType.UNKNOWN){
			return false;
		}else{
			return true;
		}
	}
	
	public boolean isTradeFeedback() {
		return this.getMessageType() == MessageType.TradeFeedback;
	}

	public boolean isQuotePriceAlert() {
		return this.getMessageType() == MessageType.QuotePriceAlert;
	}
}
