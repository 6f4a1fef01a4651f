package com.selvolio.mobile.network.quote.protocol.info;

/**
 * 附件索引: one attachment entry (id and title) at the end of an info text.
 */
public class AttachedIndex {
	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
