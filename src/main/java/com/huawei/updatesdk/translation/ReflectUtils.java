/*
 * Reflection helpers for field metadata. One collects all fields of a class, including inherited
 * ones. The other finds the element class of a List field, or the value class of a Map field, from
 * its generic signature.
 */
package com.huawei.updatesdk.translation;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.log.UpdateLog;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ReflectUtils {
    private static final String emptyString = "";

    /**
     * Returns null for fields that are neither a Map nor a List, for raw types without type
     * arguments, and when the argument cannot be resolved to a class.
     */
    public static Class getElementType(Field field) {
        int i;
        Class type = field.getType();
        // Maps use their value type argument, lists their element type argument
        if (Map.class.isAssignableFrom(type)) {
            i = 1;
        } else if (List.class.isAssignableFrom(type)) {
            i = 0;
        } else {
            return null;
        }
        return getGenericArgument(field, i);
    }

    /**
     * A plain Class argument is returned as is. Any other Type is turned into its toString() form
     * and cut between two substrings found by indexOf, with start defaulting to 0 and end to the
     * full length. The result is then loaded by name, and a ClassNotFoundException is logged and
     * yields null.
     */
    private static Class getGenericArgument(Field field, int i) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types != null && types.length > i) {
                try {
                    if (types[i] instanceof Class) {
                        return (Class) types[i];
                    }
                    int start;
                    String str = types[i].toString();
                    int indexOf = str.indexOf(StringDecoder.decode("").intern());
                    if (indexOf < 0) {
                        start = 0;
                    } else {
                        start = indexOf;
                    }
                    int end = str.indexOf(StringDecoder.decode("").intern());
                    if (end < 0) {
                        end = str.length();
                    }
                    return Class.forName(str.substring(start, end));
                } catch (ClassNotFoundException e) {
                    UpdateLog.warn(emptyString, StringDecoder.decode("").intern() + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Recurses up the superclass chain, so the result lists fields from the root class down,
     * followed by this class's own declared fields of every visibility.
     */
    public static Field[] getAllFields(Class cls) {
        Field[] superFields;
        Field[] declaredFields;
        if (cls.getSuperclass() != null) {
            superFields = getAllFields(cls.getSuperclass());
        } else {
            superFields = null;
        }
        Field[] fields = cls.getDeclaredFields();
        if (superFields != null && superFields.length > 0) {
            Field[] allFields = new Field[(superFields.length + fields.length)];
            System.arraycopy(superFields, 0, allFields, 0, superFields.length);
            System.arraycopy(fields, 0, allFields, superFields.length, fields.length);
            declaredFields = allFields;
        } else {
            declaredFields = fields;
        }
        List<Field> result = new ArrayList<>();
        for (Field field : declaredFields) {
            // Drops any field whose name contains the given substring.
            if (field.getName().indexOf(StringDecoder.decode("").intern()) < 0) {
                result.add(field);
            }
        }
        // A new array is built only when filtering removed a field. Otherwise the merged array is
        // returned unchanged.
        if (result.size() != declaredFields.length) {
            Field[] fieldArray = new Field[result.size()];
            result.toArray(fieldArray);
            return fieldArray;
        }
        return declaredFields;
    }
}
