/*
 * Header column model holding a tag, a layout resource, a divider layout resource and a weight.
 * The constructors keep the default layouts when given 0, and the weight setter returns this for
 * chaining.
 */
package com.selvolio.mobile.model;

import com.selvolio.mobile.R;

/*** 页头实体模型 */
public class TitleItem {

	/**
	 * 此列的标签值
	 * */
	private String titleTag = null;

	/** 此列表头所使用的布局资源文件 */
	private int layoutResource = R.layout.base_list_title_item;
	/**
	 * 此列表头分隔所使用的布局资源文件
	 * */
	private int dividerResource = R.layout.base_list_title_item_divider;

	/**
	 * 此列在整个表头中的分割比例
	 * */
	private float layoutWeight = -1.0f;
	
	/**
	 * A resource id of 0 keeps the default layout, which is why the shorter constructors delegate
	 * here with 0.
	 */
	public TitleItem(String tag, int resource, int dividerResource) {
		this.titleTag = tag;
		if (resource != 0) {
			this.layoutResource = resource;
		}
		if (dividerResource != 0) {
			this.dividerResource = dividerResource;
		}
	}
	
	public TitleItem(String tag) {
		this(tag, 0, 0);
	}
	
	public TitleItem(String tag, int resource) {
		this(tag, resource, 0);
	}

	public String getTitleTag() {
		return titleTag;
	}

	public void setTitleTag(String titleTag) {
		this.titleTag = titleTag;
	}

	public int getLayoutResource() {
		return layoutResource;
	}

	public void setLayoutResource(int layoutResource) {
		this.layoutResource = layoutResource;
	}

	public int getDividerResource() {
		return dividerResource;
	}

	public void setDividerResource(int dividerResource) {
		this.dividerResource = dividerResource;
	}
	
	/**
	 * 获取此列在整个表头中的分割比例
	 * */
	public float getLayoutWeight() {
		// Returns -1.0 until a weight is set.
		return layoutWeight;
	}

	/**
	 * 设置此列在整个表头中的分割比例
	 * @return 当前对象，便于链式调用
	 * */
	public TitleItem setLayoutWeight(float layoutWeight) {
		// Returns this, so a call like new TitleItem(tag).setLayoutWeight(1f) can be chained.
		this.layoutWeight = layoutWeight;
		return this;
	}
	
}
