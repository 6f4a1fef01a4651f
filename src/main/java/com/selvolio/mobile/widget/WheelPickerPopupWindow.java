/*
 * Shows a single-wheel picker over a list of options in a popup anchored at the bottom. The
 * constructor selects the given option, or the first one, and keeps it in selectedItem, which
 * later wheel events overwrite. Pressing OK sends selectedItem to the result listener before the
 * base popup handles the click.
 */
package com.selvolio.mobile.widget;

import android.view.Gravity;
import android.view.View;

import java.util.List;

/**
 * 滚轮选择器窗口，使用 {@link WheelPicker} 作为实现
 * 
 * @param <T>
 *            Adapter 数据来源类型
 */
public class WheelPickerPopupWindow<T> extends CommonPopupWindow implements WheelPicker.OnItemSelectedListener<T> {

  private final WheelPicker<T> wheelPicker;
  private final List<T> options;
  private T selectedItem;
  private OnResultListener<T> onResultListener;

  /**
   * 构造新实例
   * 
   * @param parent
   * @param options
   * @param selection
   */
  public WheelPickerPopupWindow(View parent, List<T> options, T selection) {
    // options must be non-null, since it is passed to the wheel and iterated here.
    super(parent, com.selvolio.mobile.R.layout.popwin_layout_align_parent_bottom,
        com.selvolio.mobile.R.layout.popwin_wheelpicker);
    wheelPicker = (WheelPicker<T>) findViewById(com.selvolio.mobile.R.id.wheel_view);
    this.options = options;

    wheelPicker.setData(options);

    T target = null;
    int selectPos = 0;
    for (T option : options) {
      // Matches by identity first, then by equals, so a null selection can only match by identity.
      if (option == selection || option.equals(selection)) {
        target = option;
        break;
      }
      ++selectPos;
    }

    // Example: options [A, B, C] with selection B give position 1. With no match the loop leaves
    // selectPos at 3, so it is reset to 0 with A. An empty list leaves selectedItem null at
    // position 0.
    if (target == null && options.size() > 0) {
      target = options.get(0);
      selectPos = 0;
    }

    selectedItem = target;

    wheelPicker.setOnItemSelectedListener(WheelPickerPopupWindow.this);
    wheelPicker.setSelectedItemPosition(selectPos, false);

    setCancelButton(com.selvolio.mobile.R.id.btn_ok);
    findViewById(com.selvolio.mobile.R.id.btn_ok).setOnClickListener(WheelPickerPopupWindow.this);
  }

  @Override
  public void onItemSelected(WheelPicker<T> picker, T data, int position) {
    // Keeps the latest wheel choice for the OK click to report.
    selectedItem = data;
  }

  /**
   * 返回选项
   * 
   * @return options
   */
  public List<T> getOptions() {
    return options;
  }

  /**
   * 获取选择结果监听
   * 
   * @return onResultListener
   */
  public OnResultListener<T> getOnResultListener() {
    return onResultListener;
  }

  /**
   * 设置选择结果监听
   * 
   * @param onResultListener
   */
  public void setOnResultListener(OnResultListener<T> onResultListener) {
    this.onResultListener = onResultListener;
  }

  /**
   * 在底部显示
   */
  @Override
  public void show() {
    // Both show overloads force Gravity.BOTTOM.
    show(Gravity.BOTTOM);
  }

  /**
   * 在底部显示
   */
  @Override
  public void show(View parent) {
    show(parent, Gravity.BOTTOM);
  }

  /**
   * 点击事件，点击确定，回调{@link OnResultListener#onResult(Object)}
   */
  @Override
  public void onClick(View v) {
    // No callback without a listener, but super.onClick still runs for every click.
    if (v.getId() == com.selvolio.mobile.R.id.btn_ok && onResultListener != null) {
      onResultListener.onResult(selectedItem);
    }
    super.onClick(v);
  }

  /**
   * 选择结果监听
   * 
   * @param <T>
   */
  public static interface OnResultListener<T> {
    /**
     * 选择结果回调
     * 
     * @param selectedItem
     */
    void onResult(T selectedItem);
  }

}
