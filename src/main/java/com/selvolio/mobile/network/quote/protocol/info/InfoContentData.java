/*
 * Decodes a content payload as GBK text. Attachment titles are first taken from fixed 82-byte
 * records at the stream's end, one for each id in the semicolon-separated cfg. The text runs from
 * the offset up to those records and is then cut at the InfoAuthor marker.
 */
package com.selvolio.mobile.network.quote.protocol.info;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class InfoContentData extends InfoData {
	private List<AttachedIndex> attachedList;
	private String content;
	
	public InfoContentData(String cfg, byte[] stream) {
		this(cfg, stream, 0);
	}
	
	public InfoContentData(String cfg, byte[] stream, int offset) {
		int pos = stream.length;
		if (cfg != null && 0 != cfg.length()) {
			String[] idx = cfg.split(";");
			AttachedIndex index;
			attachedList = new ArrayList<AttachedIndex>(idx.length);
			// The records occupy the tail, so the text must end before them; with cfg "12;15" and
			// a 1000-byte stream, pos is 836 and the records start at 836 and 918.
			pos -= idx.length * 82;
			int off = pos;
			for (int i = 0; i < idx.length; ++i) {
				index = new AttachedIndex();
				// A non-numeric id makes Integer.valueOf throw NumberFormatException.
				index.setId(Integer.valueOf(idx[i]));
				// Only the first 80 bytes of each record are read as the title; the other 2 are
				// stepped over.
				index.setName(new String(stream, off, 80/*title length*/, Charset.forName("GBK")).trim());
				attachedList.add(index);
				off += 82;
			}
		}
		try {
			content = new String(stream, offset, pos - offset, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			String author = new String(InfoAuthor.flag, 0, 9, "gbk");
			int index = content.indexOf(author);
			// Everything from the marker on is dropped; if the marker is absent, the text stays
			// whole.
			if (index != -1) {
				content = content.substring(0, index);
			}
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
	}
	
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * @return the attached list
	 */
	public List<AttachedIndex> getAttachedList() {
		return this.attachedList;
	}
	
	public boolean hasAttached() {
		return this.attachedList != null && this.attachedList.size() > 0 ? true : false;
	}
	
	/**
	 * attachedList stays null when cfg is null or empty, so call hasAttached first.
	 */
	public AttachedIndex getAttached(int pos) {
		return this.attachedList.get(pos);
	}
}
