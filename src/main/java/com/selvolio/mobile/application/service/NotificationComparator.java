/*
 * Orders Messaging objects newest first through a single, lazily created shared instance: null
 * entries sort after every non-null entry, and non-null entries sort by descending msgId.
 */
package com.selvolio.mobile.application.service;

import com.selvolio.mobile.model.message.Messaging;

import java.util.Comparator;

public class NotificationComparator implements Comparator<Messaging> {
	private static volatile NotificationComparator comparator = null;
	
	/**
	 * Double-checked locking on a volatile field creates the instance only once.
	 */
	public static NotificationComparator getInstance() {
		if (comparator == null) {
			synchronized (NotificationComparator.class) {
				if (comparator == null) {
					comparator = new NotificationComparator();
				}
			}
		}
		
		return comparator;
	}
	
	private NotificationComparator() { }

	@Override
	public int compare(Messaging lhs, Messaging rhs) {
		if (lhs == null && rhs == null) {
			return 0;
		}
		
		if (rhs != null && lhs == null) {
			return 1;
		} else if (rhs == null && lhs != null) {
			return -1;
		}
		
		// Newest message (highest id) first
		Long x = Long.valueOf(rhs.getMsgId());
		return x.compareTo(lhs.getMsgId());
	}

}
