/*
 * Backs a two-row sectioned list: row 0 shows the user integral result and row 1 the user quota
 * result, each under its own section title. The setters store non-null results and trigger a
 * rebind. getAmazingView reuses or inflates the layout for the position and adds one title row per
 * long name. It then passes the view and data to the ItemProcessListener, which fills in the
 * values. Section titles feed both the inline header and the pinned header.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.widget.AmazingAdapter;

public class IPOListAdapter extends AmazingAdapter {
    public static final String IPO_SECTION_ITEM_TAG = "IPO_SECTION_ITEM_TAG#%d";

    /**
     * Stays null until the matching setter receives a result. Until then the row is drawn with its
     * layout only.
     */
    private ListResult userIntegral = null;
    private ListResult userQuota = null;

    private Context context = null;

    public IPOListAdapter(Context context) {
        this.context = context;
    }

    private ItemProcessListener itemProcessListener = null;

    /**
     * A null argument is ignored, so earlier data stays shown. A non-null one triggers a rebind.
     */
    public void setUserIntegral(ListResult userIntegral) {
        if(userIntegral == null) {
            return;
        }
        this.userIntegral = userIntegral;
        this.notifyDataSetChanged();
    }

    public void setUserQuota(ListResult userQuota) {
        if(userQuota == null) {
            return;
        }
        this.userQuota = userQuota;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return this.userIntegral;
        } else if(position == 1) {
            return this.userQuota;
        }
        return null;
    }

    @Override
    protected void bindSectionHeader(View convertView, int position, boolean displaySectionHeader) {
        // The title comes from getSections at the section index for this position. For example,
        // position 1 maps to section 1 and shows the second title.
        if(displaySectionHeader) {
            convertView.findViewById(R.id.ipo_section_header).setVisibility(View.VISIBLE);
            TextView lSectionTitle = (TextView) convertView.findViewById(R.id.ipo_section_header_text);
            lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
        } else {
            convertView.findViewById(R.id.ipo_section_header).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNextPageRequested(int page) {
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        ListResult data = ListResult.class.cast(getItem(position));
        if(position == 0) {
            // A recycled view is reused only if its root id matches this position's layout.
            // Otherwise a fresh one is inflated, so an integral row never shows up in the quota
            // slot.
            if(convertView == null || convertView.getId() != R.id.list_item_user_integral) {
                convertView = inflater.inflate(R.layout.list_item_user_integral, null);
            }
        } else if(position == 1) {
            if(convertView == null || convertView.getId() != R.id.list_item_user_quota) {
                convertView = inflater.inflate(R.layout.list_item_user_quota, null);
            }
        } else {
            if(convertView == null || convertView.getId() != R.id.list_item_ipo_art_info) {
                convertView = inflater.inflate(R.layout.list_item_ipo_art_info, null);
            }
        }
        // Each of the three layouts must contain this container, since the result is used without
        // a null check.
        ViewGroup containerViewGroup = ViewGroup.class.cast(convertView.findViewById(R.id.list_item_ipo_section_items_container));
        // Title rows are rebuilt on every bind, so a recycled view shows the current names
        // without duplicating them. The loop stops at the first null or blank name, and any
        // names after it are skipped.
        containerViewGroup.removeAllViews();
        if(data != null && data.getLongName() != null && data.getLongName().size() > 0) {
            for (int i = 0; i < data.getLongName().size(); i++) {
                String key = (String) data.getLongName().get(i);
                if(key == null || "".equals(key.trim())) {
                    break;
                }
                View itemContainer = inflater.inflate(R.layout.layout_ipo_section_item, containerViewGroup, false);
                TextView.class.cast(itemContainer.findViewById(R.id.ipo_section_item_title)).setText((CharSequence) data.getLongName().get(i));
                containerViewGroup.addView(itemContainer);
            }
        }
        // The listener runs after the title rows exist, so it can fill in values by child index.
        if(itemProcessListener != null) {
            itemProcessListener.onItemProcess(convertView, data);
        }
        return convertView;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView lSectionHeader = (TextView)header.findViewById(R.id.ipo_section_header_text);
        lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
        lSectionHeader.invalidate();
    }

    @Override
    public String[] getSections() {
        return new String[] { "我的积分", "客户指标信息" };
    }

    public ItemProcessListener getItemProcessListener() {
        return itemProcessListener;
    }

    public void setItemProcessListener(ItemProcessListener itemProcessListener) {
        this.itemProcessListener = itemProcessListener;
    }

    /**
     * The count is fixed at two whatever data is set. A row whose result is still null shows only
     * its layout.
     */
    public int getCount() {
        return 2;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Sections and positions map one to one. Any section other than 0 maps to position 1, and any
     * position other than 0 maps to section 1.
     */
    public int getPositionForSection(int section) {
        if (section == 0) return 0;
        return 1;
    }

    public int getSectionForPosition(int position) {
        if (position == 0) return 0;
        return 1;
    }

    public interface ItemProcessListener {
        void onItemProcess(View itemView, ListResult listResult);
    }
}
