/*
 * A Map.Entry whose key is fixed at construction while its value can be replaced through setValue.
 */
package com.mirirel.stockinformation.common;

import java.util.Map;

public class KeyValuePair<K, V> implements Map.Entry<K, V> {
	private final K key;
	private V value;

	public KeyValuePair(K key, V value) {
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
	public V setValue(V value) {
		V old = this.value;
		this.value = value;
		return old;
	}
}
