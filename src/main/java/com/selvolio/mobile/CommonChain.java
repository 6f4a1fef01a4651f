/*
 * Declares a keyed, ordered chain with fixed head and tail ends, where each entry links to its
 * neighbours, carries a timestamp and can remove itself, plus key lookups, forward and reverse
 * listings, appending, replacing and removal.
 */
package com.selvolio.mobile;

import java.util.List;

public interface CommonChain<K, V> {

	public interface Entry<S, T> {
		
		public S getKey();
		
		public T getValue();
		
		public Entry<S, T> getNextEntry();
		
		public Entry<S, T> getPrevEntry();
		
		public T remove();
		
		public long getTimestamp();
	}
	
	public Entry<K, V> getHead();
	
	public Entry<K, V> getTail();
	
	public Entry<K, V> getEntry(K key);
	
	public V get(K key);
	
	public List<Entry<K, V>> getAll();
	
	public List<Entry<K, V>> getAllReversed();
	
	public List<V> values();
	
	public boolean contains(K key);
	
	public void addLast(K key, V value);
	
	public void replace(K key, V newValue);
	
	public V remove(K key);
	
	public void clear();
	
}
