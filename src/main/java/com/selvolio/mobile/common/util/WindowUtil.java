/*
 * Opens picker popups for a TextView (a wheel of IEnum options, a date, a date-time, or a region)
 * and binds the chosen values back onto it. The TextView's tags, keyed by resource ids, are the
 * shared state. Each popup method reads them to preselect the current choice. The matching
 * listener writes the new choice into the same tags and sets the display text, so the next popup
 * gets the last result as its default. Enum and list pickers keep the option value under
 * tg_field_value, date pickers keep each part under its own tag, and the region picker keeps an id
 * per level plus a FieldRegion under tg_field_value.
 */
package com.selvolio.mobile.common.util;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvolio.mobile.R;
import com.selvolio.mobile.model.FieldRegion;
import com.selvolio.mobile.model.NameValuePair;
import com.selvolio.mobile.model.enums.IEnum;
import com.selvolio.mobile.widget.DateTimePicker;
import com.selvolio.mobile.widget.RegionPicker;
import com.selvolio.mobile.widget.WheelPickerPopupWindow;

import java.util.List;
import java.util.Map;

/**
 * 弹出窗口工具类
 */
public class WindowUtil {
    /**
     * 弹出输入窗口
     * @param enumClass 枚举类型
     * @param target 目标绑定对象
     * @param title 标题资源ID
     */
    public static <T extends IEnum> void popupEnum(Class<T> enumClass, TextView target, int title) {
        // Delegates with a null anchor, so the window is shown at the target itself.
        popupEnum(enumClass, target, title, null);
    }

    /**
     * 弹出输入窗口
     *
     * @param enumClass 枚举类型
     * @param target 目标绑定对象
     * @param anchor 窗口显示位置
     */
    public static <T extends IEnum> void popupEnum(Class<T> enumClass, TextView target, int title, View anchor) {
        // Reads the stored option value back from the target's tag and resolves it against the
        // enum class to preselect the wheel. This is the same tag key the result listener writes.
        T selected = IEnum.Factory.parse(enumClass, CommonUtils.toString(target.getTag(R.id.tg_field_value)));
        List<T> enums = IEnum.Factory.values(enumClass);
        WheelPickerPopupWindow<T> window = new WheelPickerPopupWindow<T>(target.getRootView(), enums, selected);
        window.setTitle(title);
        window.setOnResultListener(new PopupWindowOnResultListener<T>(target, R.id.tg_field_value));
        // The anchor only changes where the window appears; the result is still written to target.
        window.show(anchor != null ? anchor : target);
    }

    /**
     * 弹出输入窗口
     * @param enumClass 枚举类
     * @param target 目标绑定对象
     * @param title 标题
     */
    public static <T extends IEnum> void popupEnum(Class<T> enumClass, TextView target, String title) {
        popupEnum(enumClass, target, title, null);
    }

    /**
     * 弹出输入窗口
     *
     * @param enumClass 枚举类
     * @param target 目标绑定对象
     * @param title 标题
     * @param anchor 绑定对象
     */
    public static <T extends IEnum> void popupEnum(Class<T> enumClass, TextView target, String title, View anchor) {
        // Same flow as the int-title overload, except that the title is given as text.
        T selected = IEnum.Factory.parse(enumClass, CommonUtils.toString(target.getTag(R.id.tg_field_value)));
        List<T> enums = IEnum.Factory.values(enumClass);
        WheelPickerPopupWindow<T> window = new WheelPickerPopupWindow<T>(target.getRootView(), enums, selected);
        window.setTitle(title);
        window.setOnResultListener(new PopupWindowOnResultListener<T>(target, R.id.tg_field_value));
        window.show(anchor != null ? anchor : target);
    }

    /**
     * 弹出输入窗口
     * @param options 选项列表
     * @param target 目标绑定对象
     * @param title 标题资源ID
     */
    public static <T extends IEnum> void popupList(List<T> options, TextView target, int title) {
        popupList(options, target, title, null);
    }

    /**
     * 弹出输入窗口
     *
     * @param options 选项列表
     * @param target 目标绑定对象
     * @param title 标题
     * @param anchor 绑定对象
     */
    public static <T extends IEnum> void popupList(List<T> options, TextView target, int title, View anchor) {
        // Scans the options for the first one whose value equals the stored tag value. With a null
        // list or no match, the selection stays null and is passed to the window as null.
        T selected = null;
        String value = CommonUtils.toString(target.getTag(R.id.tg_field_value));
        if (options != null) {
            for (T option : options) {
                if (CommonUtils.equals(option.getValue(), value)) {
                    selected = option;
                    break;
                }
            }
        }
        WheelPickerPopupWindow<T> window = new WheelPickerPopupWindow<T>(target.getRootView(), options, selected);
        window.setTitle(title);
        window.setOnResultListener(new PopupWindowOnResultListener<T>(target, R.id.tg_field_value));
        window.show(anchor != null ? anchor : target);
    }

    /**
     * 弹出输入窗口
     * @param options 选项列表
     * @param target 目标绑定对象
     * @param title 标题
     * @param anchor 绑定对象
     */
    public static <T extends IEnum> void popupList(List<T> options, TextView target, String title, View anchor) {
        // Mirrors the int-title popupList but takes the title as a string. Callers pass null as
        // the anchor to show the window at the target.
        T selected = null;
        String value = CommonUtils.toString(target.getTag(R.id.tg_field_value));
        if (options != null) {
            for (T option : options) {
                if (CommonUtils.equals(option.getValue(), value)) {
                    selected = option;
                    break;
                }
            }
        }
        WheelPickerPopupWindow<T> window = new WheelPickerPopupWindow<T>(target.getRootView(), options, selected);
        window.setTitle(title);
        window.setOnResultListener(new PopupWindowOnResultListener<T>(target, R.id.tg_field_value));
        window.show(anchor != null ? anchor : target);
    }

    /**
     * 弹出日期选择窗口
     *
     * @param target 绑定对象
     * @param title 标题资源ID
     */
    public static void popupDate(TextView target, int title) {
        // Reads only year, month and day and uses the picker constructor without hour and minute.
        // The shared DateTimePickerListener writes hour and minute tags only when the picker
        // reports them as non-blank.
        String defaultYear = CommonUtils.toString(target.getTag(R.id.tg_datetime_year));
        String defaultMonth = CommonUtils.toString(target.getTag(R.id.tg_datetime_month));
        String defaultDay = CommonUtils.toString(target.getTag(R.id.tg_datetime_day));
        DateTimePicker picker = new DateTimePicker(target.getRootView(), defaultYear, defaultMonth, defaultDay);
        picker.setTitle(title);
        picker.setOnResultListener(new DateTimePickerListener(target));
        picker.show();
    }

    /**
     * 弹出地区选择窗口
     *
     * @param target 绑定对象
     * @param title 标题资源ID
     */
    public static void popupRegion(TextView target, int title, Map<String, List<NameValuePair>> provinceMap) {
        // Restores each level's id from its own tag and passes it as that level's default, while
        // provinceMap supplies the available names and values.
        String defaultProvinceId = CommonUtils.toString(target.getTag(R.id.tg_province_id));
        String defaultCityId = CommonUtils.toString(target.getTag(R.id.tg_city_id));
        String defaultDistId = CommonUtils.toString(target.getTag(R.id.tg_dist_id));
        RegionPicker picker = new RegionPicker(target.getRootView(), provinceMap, defaultProvinceId, defaultCityId, defaultDistId);
        picker.setTitle(title);
        picker.setOnResultListener(new RegionPickerListener(target));
        picker.show();
    }

    /**
     * 弹出日期时间选择窗口
     *
     * @param target 绑定对象
     * @param title 标题资源ID
     */
    public static void popupDateTime(EditText target, int title) {
        String defaultYear = CommonUtils.toString(target.getTag(R.id.tg_datetime_year));
        String defaultMonth = CommonUtils.toString(target.getTag(R.id.tg_datetime_month));
        String defaultDay = CommonUtils.toString(target.getTag(R.id.tg_datetime_day));
        String defaultHour = CommonUtils.toString(target.getTag(R.id.tg_datetime_hour));
        String defaultMinute = CommonUtils.toString(target.getTag(R.id.tg_datetime_minute));
        // An unset hour or minute is replaced with "00" so the picker never receives a blank time
        // part.
        defaultHour = CommonUtils.isBlank(defaultHour) ? "00" : defaultHour;
        defaultMinute = CommonUtils.isBlank(defaultMinute) ? "00" : defaultMinute;
        DateTimePicker picker = new DateTimePicker(target.getRootView(), defaultYear, defaultMonth, defaultDay, defaultHour, defaultMinute);
        picker.setTitle(title);
        picker.setOnResultListener(new DateTimePickerListener(target));
        picker.show();
    }

    /**
     * 弹出窗口结果监听器
     *
     * @param <T> 枚举类型
     */
    private static class PopupWindowOnResultListener<T extends IEnum> implements WheelPickerPopupWindow.OnResultListener<T> {
        /**
         * tagKey is the tag the popup reads the current value from, so storing the result under it
         * lets the next popup preselect that result.
         */
        private final TextView target;
        private final int tagKey;

        PopupWindowOnResultListener(TextView target, int tagKey) {
            this.target = target;
            this.tagKey = tagKey;
        }

        @Override
        public void onResult(T result) {
            // A null result leaves both the tag and the text unchanged. Otherwise the value goes
            // into the tag and the description is shown.
            if (result != null) {
                target.setTag(tagKey, result.getValue());
                target.setText(result.getDescription());
            }
        }
    }

    /**
     * 日期时间选择器结果监听器
     */
    private static class DateTimePickerListener implements DateTimePicker.OnResultListener {
        private final TextView target;

        /**
         * 构造方法
         *
         * @param target 目标TextView
         */
        public DateTimePickerListener(TextView target) {
            this.target = target;
        }

        @Override
        public void onResult(String year, String month, String day, String hour, String minute) {
            // Builds year-month-day from the strings as given and appends " hour" and ":minute"
            // only when they are non-blank, so hour "09" and minute "30" add " 09:30". A blank
            // hour or minute leaves any earlier tag under that key unchanged.
            String result = year + "-" + month + "-" + day;
            target.setTag(R.id.tg_datetime_year, year);
            target.setTag(R.id.tg_datetime_month, month);
            target.setTag(R.id.tg_datetime_day, day);
            if (!CommonUtils.isBlank(hour)) {
                target.setTag(R.id.tg_datetime_hour, hour);
                result += " " + hour;
            }
            if (!CommonUtils.isBlank(minute)) {
                target.setTag(R.id.tg_datetime_minute, minute);
                result += ":" + minute;
            }
            target.setText(result);
        }
    }

    /**
     * 地区选择器结果监听器
     */
    private static class RegionPickerListener implements RegionPicker.OnResultListener {
        private final TextView target;

        /**
         * 构造方法
         *
         * @param target 目标TextView
         */
        RegionPickerListener(TextView target) {
            this.target = target;
        }

        @Override
        public void onResult(NameValuePair province, NameValuePair city, NameValuePair dist) {
            // Names are joined with no separator, so province P, city C and district D display as
            // "PCD". A null level sets its id tag to null, so a later popup does not get an old id
            // as the default for that level.
            FieldRegion region = new FieldRegion();
            StringBuilder descBuilder = new StringBuilder();
            if (province != null) {
                region.setProvinceId(province.getValue());
                region.setProvinceName(province.getName());
                target.setTag(R.id.tg_province_id, province.getValue());
                descBuilder.append(province.getName());
            } else {
                target.setTag(R.id.tg_province_id, null);
            }
            if (city != null) {
                region.setCityId(city.getValue());
                region.setCityName(city.getName());
                target.setTag(R.id.tg_city_id, city.getValue());
                descBuilder.append(city.getName());
            } else {
                target.setTag(R.id.tg_city_id, null);
            }
            if (dist != null) {
                region.setDistId(dist.getValue());
                region.setDistName(dist.getName());
                target.setTag(R.id.tg_dist_id, dist.getValue());
                descBuilder.append(dist.getName());
            } else {
                target.setTag(R.id.tg_dist_id, null);
            }
            // Here tg_field_value holds the whole FieldRegion object, not a value string as in the
            // enum and list listeners.
            target.setTag(R.id.tg_field_value, region);
            target.setText(descBuilder.toString());
        }
    }
}
