package app.util;

import androidx.collection.ArrayMap;

/** Lookup map the parcel writers share (name to method or class). */
public final class ObjectMap<K, V> extends ArrayMap<K, V> {
}
