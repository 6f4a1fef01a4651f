package com.selvolio.mobile;

import com.selvolio.mobile.model.OrderedCodeInfo;

import java.util.Comparator;

public class OrderedCodeInfoComparator implements Comparator<OrderedCodeInfo> {

	/**
	 * The comparator holds no state, so one shared instance serves every caller.
	 */
	private static volatile OrderedCodeInfoComparator instance;

	private OrderedCodeInfoComparator() {

	}

	public static OrderedCodeInfoComparator getInstance() {
		if (instance == null) {
			synchronized (OrderedCodeInfoComparator.class) {
				if (instance == null) {
					instance = new OrderedCodeInfoComparator();
				}
			}
		}
		return instance;
	}

	/**
	 * Sorts by ascending order with nulls last. For example, orders 3, null, 1 sort as 1, 3, null.
	 */
	@Override
	public int compare(OrderedCodeInfo lhs, OrderedCodeInfo rhs) {
		// left is null and right is null
		if (lhs == null && rhs == null) {
			return 0;
		}

		// left is null and right is not null
		if (rhs != null && lhs == null) {
			return 1;
		}

		// left is not null and right is null
		if (rhs == null && lhs != null) {
			return -1;
		}

		// left is not null and right is not null
		short lhsOrder = lhs.getOrder();
		short rhsOrder = rhs.getOrder();

		return Short.valueOf(lhsOrder).compareTo(Short.valueOf(rhsOrder));
	}

}
