/*
 * Lists the trade menu entries, each pairing an icon resource with the fragment class to open.
 * Every constant uses the two-argument constructor, so each argument Bundle holds at most the
 * fragment class name; Logout and UNKNOWN have no class and get an empty Bundle. fromName maps a
 * constant name back to an entry, falling back to UNKNOWN.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.Bundle;
import android.util.Pair;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.support.Fragment;

public enum MenuItem {
	/*
	 * 个人信息
	 */
	UserInfo(R.drawable.ic_user_info, EditInfoFragment.class),
	/*
	 * 最新委托
	 */
	LatestEntrust(R.drawable.ic_latest_entrust, LatestEntrustFragment.class),
	TodayDelivery(R.drawable.ic_luck_info, TodayDeliveryFragment.class),
	/*
	 * 历史成交
	 */
	BusinessHistory(R.drawable.ic_business_history, BusinessHistoryFragment.class),
	BankTransfer(R.drawable.ic_cash_transfer, BankTransferFragment.class),
	CashTodayQuery(R.drawable.ic_cash_out, CashTodayFragment.class),
	/*
	 * 交割明细
	 */
	CashHistoryQuery(R.drawable.ic_cash_in, CashHistoryFragment.class),
	/*
	 * 委托申报
	 */
	TrustApply(R.drawable.ic_match_info, TrustApplyFragment.class),
	/*
	 * 当日委托
	 */
	TrustQuery(R.drawable.ic_match_info, TrustQueryFragment.class),
	/*
	 * 配售申报
	 */
	RationQuery(R.drawable.ic_match_info, RationQueryFragment.class),
	/*
	 * 库存详情
	 */
	PositionDetail(R.drawable.ic_integral_quota, PositionDetailFragment.class),
	/*
	 * 提货申报
	 */
	PickUpQuery(R.drawable.ic_cash_in_serial, PickUpQueryFragment.class),
	/*
	 * 提货
	 */
	HistoryDeliver(R.drawable.ic_deliver, HistoryDeliverFragment.class),
	/*
	 * 预约回购申报
	 */
	Purchase(R.drawable.ic_match_info, SubscribeFragment.class),

	/*
	 * 预约回购查询
	 */
	SubscribeQuery(R.drawable.ic_match_info, SubscribeQueryFragment.class),

	/*
	 * 成交查询
	 */
	MatchInfo(R.drawable.ic_luck_info, MatchInfoFragment.class),

	/*
	 * 报盘查询
	 */
	LuckInfo(R.drawable.ic_luck_info, LuckInfoFragment.class),

	/*
	 * 登出
	 */
	Logout(R.drawable.ic_logout, null),
	/*
	 * 未知
	 */
	UNKNOWN(0, null);

	/**
	 * Not final and set at runtime; because enum constants are single shared instances, setText
	 * changes the label everywhere that entry is used.
	 */
	private String text;

	private final int icon;
	private final Bundle arguments;
	private final Class<? extends Fragment> clazz;

	MenuItem(int icon, Class<? extends Fragment> clazz) {
		this(icon, clazz, null);
	}

	MenuItem(int icon, Class<? extends Fragment> clazz, Pair<String, Integer> arg) {
		this.icon = icon;
		this.clazz = clazz;

		// Built once per constant and returned as the same instance by getArguments, so callers
		// that change it change it for every later use.
		arguments = new Bundle();
		if (clazz != null)
			arguments.putString("WFATC_BUNDLE_FRAGMENT_CLASS", clazz.getName());
		if (arg != null)
			arguments.putInt(arg.first, arg.second.intValue());
	}

	/**
	 * Linear scan over the constant names; a null or unmatched name returns UNKNOWN instead of
	 * throwing, unlike valueOf.
	 */
	public static MenuItem fromName(String name) {
		for (int i = 0, len = values().length; i < len; i++) {
			if (values()[i].name().equals(name))
				return values()[i];
		}
		return UNKNOWN;
	}

	public int getIcon() {
		return icon;
	}

	public Class<? extends Fragment> getClazz() {
		return clazz;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
