/*
 * Shows three linked wheels for province, city and district, all read from one map from a parent
 * id to its child regions, with "0" as the key for provinces. The constructor resolves each level
 * in turn: it looks up the caller's id in the list, falls back to the first entry, and uses the
 * resolved id as the key for the next level. Changing the province wheel reloads cities, which in
 * turn reloads districts. Changing the city wheel reloads districts only. The OK button passes the
 * three current selections to the result listener.
 */
package com.selvolio.mobile.widget;

import android.view.View;

import com.selvolio.mobile.R;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.model.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>区域选择器，用户选择省、市、区域（县城）。省[city]对应省级行政单位，如中华人民共和国普遍意义的
 * 省级单位（省、市、[特别行政区]），即第一级行政单位；市[prefecture-level city]对应普遍意义的地级市、
 * 地级自治州、盟、地区、林区，即第二级行政单位；区域（县城）[county-level city]对应市辖区、县级市、
 * 县、自治县、旗、自治旗、特区和林区，即第三级行政单位。虽然名称并不严格一致，但的确是三级行政单位。
 * 选择器程序不考虑各级行政单位的具体级别。</p>
 */
public class RegionPicker extends CommonPopupWindow {

	/** 区域数据 <pid, region list> */
	private final Map<String, List<NameValuePair>> regionMap;
	/** 省级选择器 */
	private final WheelPicker<NameValuePair> wheelProvince;
	/** 市级选择器 */
	private final WheelPicker<NameValuePair> wheelCity;
	/** 县城选择器 */
	private final WheelPicker<NameValuePair> wheelDist;
	
	/** 选中的省级数据 */
	private NameValuePair selectedProvince;
	/** 选中的市级数据 */
	private NameValuePair selectedCity;
	/** 选中的区域数据 */
	private NameValuePair selectedDist;
	
	/** 选择结果监听 */
	private OnResultListener onResultListener;
	
	public interface OnResultListener {
		/**
		 * 选择结果回调
		 * @param selectedProvince 用户选中的省级数据
		 * @param selectedCity 用户选中的市级数据
		 * @param selectedDist 用户选中的区域（县）数据
		 */
		void onResult(NameValuePair selectedProvince, NameValuePair selectedCity,
				NameValuePair selectedDist);
	}

	/**
	 * regionMap must be non-null; the layout must hold the three wheel ids and btn_ok that the
	 * casts and lookups below rely on.
	 */
	public RegionPicker(View parent, Map<String, List<NameValuePair>> regionMap,
			String selectedProvinceId, String selectedCityId, String selectedDistId) {
		super(parent, R.layout.popwin_layout_align_parent_bottom, R.layout.popwin_region_picker);
		this.regionMap = regionMap;
		// 顶级区域的父 ID 为 "0"
		List<NameValuePair> provinceList = regionMap.get("0");
		
		// An index stays -1 when its level's list is missing or empty, and that -1 is what its
		// wheel is told to select.
		int provinceIndex = -1;
		int cityIndex = -1;
		int distIndex = -1;
		
		if (provinceList != null && provinceList.size() > 0) {
			if (selectedProvinceId != null) {
				int i=0;
				for (NameValuePair nvp : provinceList) {
					if (CommonUtils.equals(nvp.getValue(), selectedProvinceId)) {
						provinceIndex = i;
						selectedProvince = nvp;
						break;
					}
					++i;
				}
				// An id not found in the list falls back to entry 0. The id is overwritten so the
				// city lookup uses a key that exists, e.g. an unknown province id gives the first
				// province and that province's cities.
				if (provinceIndex == -1) {
					provinceIndex = 0;
					selectedProvince = provinceList.get(0);
					selectedProvinceId = selectedProvince.getValue();
				}
			} else {
				provinceIndex = 0;
				selectedProvince = provinceList.get(0);
				selectedProvinceId = selectedProvince.getValue();
			}
		}
		
		// The key is whatever id the province step left, which is still the caller's argument when
		// the province list was missing or empty.
		List<NameValuePair> cityList = regionMap.get(selectedProvinceId);
		if (cityList != null && cityList.size() > 0) {
			if (selectedCityId != null) {
				int i=0;
				for (NameValuePair nvp : cityList) {
					if (CommonUtils.equals(nvp.getValue(), selectedCityId)) {
						cityIndex = i;
						selectedCity = nvp;
						break;
					}
					++i;
				}
				// Same fallback as for provinces, so the district lookup is keyed by a city that
				// is actually in the list.
				if (cityIndex == -1) {
					cityIndex = 0;
					selectedCity = cityList.get(0);
					selectedCityId = selectedCity.getValue();
				}				
			} else {
				cityIndex = 0;
				selectedCity = cityList.get(0);
				selectedCityId = selectedCity.getValue();
			}
		}
		
		List<NameValuePair> distList = regionMap.get(selectedCityId);
		if (distList != null && distList.size() > 0) {
			if (selectedDistId != null) {
				int i=0;
				for (NameValuePair nvp : distList) {
					if (CommonUtils.equals(nvp.getValue(), selectedDistId)) {
						distIndex = i;
						selectedDist = nvp;
						break;
					}
					++i;
				}
				// At the last level the rewritten id is not used for any further lookup.
				if (distIndex == -1) {
					distIndex = 0;
					selectedDist = distList.get(0);
					selectedDistId = selectedDist.getValue();
				}				
			} else {
				distIndex = 0;
				selectedDist = distList.get(0);
				selectedDistId = selectedDist.getValue();
			}
		}
		
		wheelProvince = (WheelPicker<NameValuePair>) findViewById(R.id.region_picker_province);
		// A missing list is replaced by an empty one, so the wheel is never handed null.
		wheelProvince.setData(provinceList == null ? new ArrayList<NameValuePair>() : provinceList);
		wheelProvince.setSelectedItemPosition(provinceIndex, false);
		wheelProvince.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener<NameValuePair>() {
			public void onItemSelected(WheelPicker<NameValuePair> picker, NameValuePair data, int position) {
				selectedProvince = data;
				// Picking a province resets the city to its first entry and, through
				// refreshCityList, the district as well.
				refreshCityList(data.getValue());
			}
		});
		
		wheelCity = (WheelPicker<NameValuePair>) findViewById(R.id.region_picker_city);
		wheelCity.setData(cityList == null ? new ArrayList<NameValuePair>() : cityList);
		wheelCity.setSelectedItemPosition(cityIndex, false);
		wheelCity.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener<NameValuePair>() {
			public void onItemSelected(WheelPicker<NameValuePair> picker, NameValuePair data, int position) {
				selectedCity = data;
				refreshDistList(data.getValue());
			}
		});
		
		wheelDist = (WheelPicker<NameValuePair>) findViewById(R.id.region_picker_dist);
		wheelDist.setData(distList == null ? new ArrayList<NameValuePair>() : distList);
		wheelDist.setSelectedItemPosition(distIndex, false);
		wheelDist.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener<NameValuePair>() {
			public void onItemSelected(WheelPicker<NameValuePair> picker, NameValuePair data, int position) {
				// No level below districts, so only the field changes.
				selectedDist = data;
			}
		});
		
		// The click handler reports the result before delegating to CommonPopupWindow.onClick.
		findViewById(R.id.btn_ok).setOnClickListener(RegionPicker.this);
		setCancelButton(R.id.btn_ok);
	}

	/** 设置选择结果监听 */
	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	@Override
	public void onClick(View v) {
		// Any of the three values may be null when a level had no entries.
		if (v.getId() == R.id.btn_ok) {
			if (onResultListener != null) {
				onResultListener.onResult(selectedProvince, selectedCity, selectedDist);
			}
		}
		super.onClick(v);
	}
	
	/** 更新市级数据列表 */
	private void refreshCityList(String provinceId) {
		// Called when the province changes, and it always resets the city selection to the first
		// entry or to nothing.
		List<NameValuePair> cityList = regionMap.get(provinceId);
		if (cityList == null) {
			cityList = new ArrayList<NameValuePair>();
		}
		wheelCity.setData(cityList);
		if (cityList.size() > 0) {
			selectedCity = cityList.get(0);
			wheelCity.setSelectedItemPosition(0, false);
			refreshDistList(selectedCity.getValue());
		} else {
			// With no cities, the city becomes null at position -1 and the district list is
			// emptied too, so no stale district stays selected.
			selectedCity = null;
			wheelCity.setSelectedItemPosition(-1, false);
			refreshDistList(new ArrayList<NameValuePair>());
		}
	}
	
	/** 更新区县数据列表 */
	private void refreshDistList(String cityId) {
		// A city id with no entry in the map is treated as an empty district list.
		List<NameValuePair> distList = regionMap.get(cityId);
		if (distList == null) {
			distList = new ArrayList<NameValuePair>();
		}
		refreshDistList(distList);
	}
	
	/** 更新区县数据列表 */
	private void refreshDistList(List<NameValuePair> distList) {
		// Shared by both paths: the first district becomes the selection, or null with position -1
		// when the list is empty.
		wheelDist.setData(distList);
		if (distList.size() > 0) {
			selectedDist = distList.get(0);
			wheelDist.setSelectedItemPosition(0, false);
		} else {
			selectedDist = null;
			wheelDist.setSelectedItemPosition(-1, false);
		}
	}

}
