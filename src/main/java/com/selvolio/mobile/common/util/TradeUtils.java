/*
 * Fills TextViews under a root view with titles picked from a list by index, where each TextView's
 * tag holds slash-separated indices. setTitleName guards the root through its tag so the walk runs
 * once per root. The private method then recurses through ViewGroups and rewrites each tagged
 * TextView.
 */
package com.selvolio.mobile.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 贸易服务工具类
 */
public class TradeUtils {
    private TradeUtils() {
    }

    /**
     * 设置标题名称
     * @param rootView 根布局
     * @param titleNameList 标题名全列表
     */
    public static void setTitleName(View rootView, List<String> titleNameList) {
        if (rootView == null || titleNameList == null || "true".equals(rootView.getTag())) {
            return;
        }
        // An empty list leaves the root unmarked, so a later call with a filled list still
        // applies.
        if (titleNameList.size() > 0) {
            rootView.setTag("true");
        }
        setTextTitleName(rootView, titleNameList);
    }

    /**
     * 设置标题名称
     * @param rootView 根布局
     * @param titleNameList 标题名全列表
     */
    private static void setTextTitleName(View rootView, List<String> titleNameList) {
        if (rootView == null || titleNameList == null) {
            return;
        }

        if (ViewGroup.class.isInstance(rootView)) {
            ViewGroup vg = ViewGroup.class.cast(rootView);
            for (int i = 0, n = vg.getChildCount(); i < n; i++) {
                setTextTitleName(vg.getChildAt(i), titleNameList);
            }
        } else if (TextView.class.isInstance(rootView)) {
            TextView tv = TextView.class.cast(rootView);
            Object tagTitle = tv.getTag();
            if (tagTitle == null) {
                return;
            }

            // Each segment is an index into the list, and segments that are non-numeric or out of
            // range are skipped. With names [A, B, C], the tag "0/2" builds "/A/C", and the
            // leading slash is dropped to give "A/C". If no segment matches, the text becomes
            // empty.
            String[] titleIndex = tagTitle.toString().split("/");
            String realititle = "";
            for (int i = 0, n = titleIndex.length; i < n; i++) {
                try {
                    Integer index = Integer.parseInt(titleIndex[i]);
                    if (index > -1 && index < titleNameList.size()) {
                        realititle += "/" + titleNameList.get(index);
                    }
                } catch (Exception e) {
                    //非数字
                }
            }
            tv.setText(realititle.length() > 0 ? realititle.substring(1) : realititle);
        }
    }
}
