/*
 * Keeps keyed values in a doubly linked chain between two sentinel entries, so insertion and
 * unlinking never need null checks at the ends. Every public lookup walks the links from the head
 * sentinel to the tail sentinel, so cost grows with the chain length. Keys stay unique because
 * addLast updates an existing entry in place instead of adding a second one. All public methods
 * except the sentinel getters lock on the chain instance, and the lock is reentrant, so methods
 * that call each other, such as addLast calling contains and replace, do not block themselves.
 */
package com.selvolio.mobile;

import java.util.ArrayList;
import java.util.List;

public class CommonChainImpl<K, V> implements CommonChain<K, V> {

	/**
	 * Sentinel with null key and value; it never holds data, so every forward walk starts at
	 * head.nextEntry and stops at tail.
	 */
	private final EntryImpl head = new EntryImpl(null, null, null, null);

	/**
	 * Tail sentinel, linked back to head here and forward from head in the constructor, so a new
	 * chain is head <-> tail with no entries.
	 */
	private final EntryImpl tail = new EntryImpl(head, null, null, null);

	public CommonChainImpl() {
		head.nextEntry = tail;
	}

	@Override
	public Entry<K, V> getHead() {
		return head;
	}

	@Override
	public Entry<K, V> getTail() {
		return tail;
	}

	@Override
	public synchronized Entry<K, V> getEntry(K key) {
		EntryImpl field = head.nextEntry;
		while (field != tail) {
			if (field.key.equals(key)) {
				return field;
			}
			field = field.nextEntry;
		}
		return null;
	}

	@Override
	public synchronized V get(K key) {
		Entry<K, V> e = getEntry(key);
		if (e == null) {
			return null;
		}
		return e.getValue();
	}

	@Override
	public synchronized List<Entry<K, V>> getAll() {
		List<Entry<K, V>> fields = new ArrayList<Entry<K, V>>();
		EntryImpl t = head.nextEntry;
		while (t != tail) {
			fields.add(t);
			t = t.nextEntry;
		}
		return fields;
	}

	@Override
	public synchronized List<Entry<K, V>> getAllReversed() {
		List<Entry<K, V>> list = new ArrayList<CommonChain.Entry<K, V>>();
		EntryImpl prevEntry = tail.prevEntry;
		while (prevEntry != head) {
			list.add(prevEntry);
			prevEntry = prevEntry.prevEntry;
		}
		return list;
	}

	@Override
	public synchronized List<V> values() {
		List<V> l = new ArrayList<V>();
		EntryImpl entryImpl = head.nextEntry;
		while (entryImpl != tail) {
			l.add(entryImpl.getValue());
			entryImpl = entryImpl.nextEntry;
		}
		return l;
	}

	@Override
	public synchronized boolean contains(K key) {
		return getEntry(key) != null;
	}

	@Override
	public void addLast(K key, V value) {
		synchronized (this) {
			synchronized (this) {
				if (!contains(key)) {
					register(tail.prevEntry, key, value);
				} else {
					replace(key, value);
				}
			}
		}
	}

	@Override
	public synchronized void replace(K key, V newValue) {
		EntryImpl t = (EntryImpl) getEntry(key);
		if (t == null) {
			return;
		} else {
			t.setTimestamp(System.currentTimeMillis());
			t.setValue(newValue);
		}
	}

	@Override
	public synchronized V remove(K key) {
		EntryImpl t = (EntryImpl) getEntry(key);
		if (t == null) {
			return null;
		}
		deregister(t);
		return t.getValue();
	}

	@Override
	public synchronized void clear() {
		head.nextEntry = tail;
		tail.prevEntry = head;
	}

	/**
	 * Inserts a new entry right after t; the neighbour's prevEntry must be set before t.nextEntry
	 * is overwritten, otherwise it would point the new entry back at itself.
	 */
	private void register(EntryImpl t, K key, V value) {

		EntryImpl t2 = new EntryImpl(t, t.nextEntry, key, value);
		t.nextEntry.prevEntry = t2;
		t.nextEntry = t2;
	}

	private void deregister(EntryImpl entry) {
		deregister0(entry);
	}

	/**
	 * Links the two neighbours to each other; the unlinked entry still holds its old prev and next
	 * references.
	 */
	private void deregister0(EntryImpl entry) {
		EntryImpl prev = entry.prevEntry;
		EntryImpl next = entry.nextEntry;
		prev.nextEntry = next;
		next.prevEntry = prev;
	}

	/**
	 * Inner, not static, so each entry can reach its owning chain for remove.
	 */
	private class EntryImpl implements Entry<K, V> {

		private EntryImpl prevEntry;
		private EntryImpl nextEntry;
		private final K key;
		private V value;
		/**
		 * Set when the entry is built and refreshed only by replace.
		 */
		private long timestamp = System.currentTimeMillis();

		private EntryImpl(EntryImpl prevEntry, EntryImpl nextEntry, K key,
				V value) {
			this.prevEntry = prevEntry;
			this.nextEntry = nextEntry;
			this.key = key;
			this.value = value;
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public Entry<K, V> getPrevEntry() {
			return prevEntry;
		}

		@Override
		public Entry<K, V> getNextEntry() {
			return nextEntry;
		}

		private void setValue(V value) {
			this.value = value;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append('(');
			String string = "key=" + getKey();
			sb.append(string);
			sb.append('\'');
			sb.append(", prev: '");
			if (prevEntry != null) {
				sb.append("key=").append(prevEntry.key).append(':');
				if (prevEntry.getValue() == null) {
					sb.append("null");
				} else {
					sb.append(prevEntry.getValue().getClass().getSimpleName());
				}
			} else {
				sb.append("null");
			}
			sb.append('\'');
			sb.append(", next: '");
			if (nextEntry != null) {
				sb.append("key=").append(nextEntry.key).append(':');
				if (nextEntry.getValue() == null) {
					sb.append("null");
				} else {
					sb.append(nextEntry.getValue().getClass().getSimpleName());
				}
			} else {
				sb.append("null");
			}
			sb.append('\'');
			sb.append(')');
			return sb.toString();
		}

		@Override
		public V remove() {
			return CommonChainImpl.this.remove(key);
		}

		@Override
		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

	}

}
