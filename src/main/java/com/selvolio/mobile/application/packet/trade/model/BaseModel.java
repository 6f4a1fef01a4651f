/*
 * Base class for models that works out, once in its constructor, the concrete type argument a
 * subclass passes to BaseModel and keeps it as entityClass. Subclasses also supply assamble to
 * build their T.
 */
package com.selvolio.mobile.application.packet.trade.model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * <pre>
 * 模型基类
 * </pre>
 */
public abstract class BaseModel<T> {

    private final Class<T> entityClass;

    public BaseModel() {
        // getClass() is the runtime subclass, so for class M extends BaseModel<Fund> entityClass
        // becomes Fund.class; a subclass of M finds M unparameterized and gets its own class back
        // instead.
        this.entityClass = (Class<T>) getGenericType(getClass(), 0);
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    /**
     * 打包数据
     */
    protected abstract T assamble();

    /**
     * 获取泛型类的模板类型，无法确定时返回传入的clazz
     */
    public static Class<?> getGenericType(Class<?> clazz, int index) {
        Type type = clazz;
        // 传入的clazz不是泛型类型时，取其父类
        if (!ParameterizedType.class.isInstance(clazz)) {
            type = clazz.getGenericSuperclass();
            // 不是泛型
            if (!ParameterizedType.class.isInstance(type)) {
                return clazz;
            }
        }
        // 获取泛型参数
        Type[] pt = ((ParameterizedType) type).getActualTypeArguments();
        // 不满足数组条件
        if ((index >= pt.length) || (index < 0)) {
            return clazz;
        }
        // 不是一个类
        if (!Class.class.isInstance(pt[index])) {
            return clazz;
        }
        return (Class<?>) pt[index];
    }
}
