/*
 * Contract for fixed enums that carry a string code and a description, plus a reflective Factory
 * that works on any enum class implementing it. values(clazz) calls the enum's static values()
 * once, caches an unmodifiable copy, and seeds a per-class code lookup. parse(clazz, value) checks
 * that lookup and otherwise calls the enum's own static parse(String), caching any hit. Both
 * caches sit behind one lock, so all lookups are serialized, and resolveDesc builds on parse.
 */
package com.selvolio.mobile.model.enums;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地定死不易变枚举的统一处理实现接口
 */
public interface IEnum {

    public abstract String getValue();

    public abstract String getDescription();

    public static abstract class Factory {

        private static final Object LOCK = new Object();

        private static final Map<Class<? extends IEnum>, List<? extends IEnum>> VALUES_CACHE = new HashMap<Class<? extends IEnum>, List<? extends IEnum>>();

        private static final Map<EnumKey, Object> CACHE = new HashMap<EnumKey, Object>();

        /**
         * Returns null for a null or non-enum class and on reflection failure. Otherwise it
         * returns a fresh list on each call, so callers may change it without touching the cache.
         */
        public static <T extends IEnum> List<T> values(Class<T> clazz) {
            if (clazz == null || !Enum.class.isAssignableFrom(clazz)) {
                return null;
            }

            synchronized (LOCK) {
                List<T> result = null;
                List<? extends IEnum> values = VALUES_CACHE.get(clazz);
                if (values != null) {
                    result = toList(values, clazz);
                } else {
                    try {
                        Method method = clazz.getMethod("values");
                        Object array = method.invoke(clazz);
                        values = result = toList(array, clazz);
                        // An empty enum is not cached, so each call for it repeats the reflection.
                        if (values != null && values.size() > 0) {
                            VALUES_CACHE.put(clazz, Collections.unmodifiableList(new ArrayList<IEnum>(values)));
                            for (IEnum value : values) {
                                // Pre-seeds parse's cache, so later parse calls for these codes
                                // skip reflection.
                                CACHE.put(new EnumKey(value.getClass(), value.getValue()), value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }

        @SuppressWarnings("unchecked")
        public static <T extends IEnum> T parse(Class<T> clazz, String value) {
            if (clazz == null || value == null || !Enum.class.isAssignableFrom(clazz)) {
                return null;
            }

            EnumKey key = new EnumKey(clazz, value);

            synchronized (LOCK) {
                Object item = CACHE.get(key);
                // The isInstance check also covers a cache miss, since isInstance(null) is false.
                if (clazz.isInstance(item)) { return clazz.cast(item); }
    
                try {
                    // Needs a public static parse(String) on the enum; without one, getMethod
                    // throws, the trace is printed, and null is returned.
                    Method method = clazz.getMethod("parse", String.class);
                    item = method.invoke(clazz, value);
                    // Misses are not cached, so an unknown code repeats the reflective call every
                    // time.
                    if (!clazz.isInstance(item)) { return null; }
    
                    CACHE.put(key, item);
                    return (T) clazz.cast(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        /**
         * Null when parse finds nothing; resolveDesc(EnumGender.class, "1") gives "女".
         */
        public static <T extends IEnum> String resolveDesc(Class<T> clazz, String value) {
            IEnum iEnum = parse(clazz, value);
            return iEnum == null ? null : iEnum.getDescription();
        }

        @SuppressWarnings("unchecked")
        private static <T extends IEnum> List<T> toList(List<? extends IEnum> source, Class<T> clazz) {
            if (source == null || clazz == null) {
                return null;
            }

            List<T> result = new ArrayList<T>(source.size());
            for (IEnum item : source) {
                if (clazz.isInstance(item)) {
                    result.add((T) clazz.cast(item));
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        private static <T extends IEnum> List<T> toList(Object array, Class<T> clazz) {
            if (array == null || clazz == null) {
                return null;
            }

            Class<?> arrayClass = array.getClass();
            if (!arrayClass.isArray()) {
                return null;
            }

            int length = Array.getLength(array);
            List<T> result = new ArrayList<T>(length);
            for (int i = 0; i < length; i++) {
                Object item = Array.get(array, i);
                if (clazz.isInstance(item)) {
                    result.add((T) clazz.cast(item));
                }
            }
            return result;
        }

        /**
         * Cache key pairing an enum class with a code, where equals compares the classes by
         * identity and the codes by String.equals.
         */
        private static class EnumKey {
            private final Class<? extends IEnum> clazz;
            private final String value;

            EnumKey(Class<? extends IEnum> clazz, String value) {
                this.clazz = clazz;
                this.value = value;
            }

            @Override
            public boolean equals(Object another) {
                if (another == this) { return true; }
    
                if (!EnumKey.class.isInstance(another)) { return false; }
    
                EnumKey key = EnumKey.class.cast(another);
                if (key.clazz != this.clazz) { return false; }
    
                return this.value.equals(key.value);
            }
    
            @Override
            public int hashCode() {
                // Uses the same 629/37 scheme as NameValuePair: 629 plus the class hash, times 37,
                // plus the code hash.
                int hash = 629;
                if (clazz != null) {
                    hash = hash + clazz.hashCode();
                }
    
                if (value == null) { return hash * 37; }
    
                return hash * 37 + value.hashCode();
            }
        }
    }

}
