/*
 * Fills an object's annotated fields from a JSON object by reflection, and recurses into nested
 * objects and lists. The public entry walks the object's declared fields and picks a conversion
 * from each field's type, reading the value under the key that the field's annotation names. List
 * fields go to a helper that takes the element type from the field's generic signature and
 * converts each array item; for object elements that helper calls the entry again. No state is
 * shared between calls.
 */
package com.netease.nimlib.ysf.attach;

import com.netease.nimlib.k.b_2;
import com.netease.nimlib.t.h;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class b {
    // Fills the annotated fields of obj from the matching keys of the JSON object.
    public static void a(Object obj, JSONObject jSONObject) {
        // A null JSON object leaves every field as it was. obj must be non-null, because its class
        // is read next.
        if (jSONObject == null) {
            return;
        }
        // getDeclaredFields covers only the fields declared by obj's own runtime class, so
        // annotated fields inherited from a superclass are not filled.
        for (Field field : obj.getClass().getDeclaredFields()) {
            com.netease.nimlib.ysf.attach.a.a_2 annotation = field.getAnnotation(com.netease.nimlib.ysf.attach.a.a_2.class);
            if (annotation != null) {
                // The try covers a single field, so a failure is logged and the loop moves on to
                // the next field, leaving the failed one unchanged.
                try {
                    Class<?> type = field.getType();
                    String key = annotation.a();
                    field.setAccessible(true);
                    if (type == String.class) {
                        field.set(obj, h.e(jSONObject, key));
                    } else if (type == Integer.TYPE || type == Integer.class) {
                        field.set(obj, Integer.valueOf(h.a(jSONObject, key)));
                    } else if (type == Long.TYPE || type == Long.class) {
                        field.set(obj, Long.valueOf(h.b(jSONObject, key)));
                    } else if (type == Float.TYPE || type == Float.class) {
                        // The double is narrowed to float, so precision beyond about seven
                        // significant digits is lost.
                        field.set(obj, Float.valueOf((float) h.d(jSONObject, key)));
                    } else if (type == Double.TYPE || type == Double.class) {
                        field.set(obj, Double.valueOf(h.d(jSONObject, key)));
                    } else if (type == Boolean.TYPE || type == Boolean.class) {
                        field.set(obj, Boolean.valueOf(h.e(jSONObject, key)));
                    } else if (type == JSONObject.class) {
                        field.set(obj, h.g(jSONObject, key));
                    } else if (type == JSONArray.class) {
                        field.set(obj, h.h(jSONObject, key));
                    } else if (type == Object.class) {
                        field.set(obj, h.f(jSONObject, key));
                    } else if (a_2.class.isAssignableFrom(type)) {
                        JSONObject childJson = h.g(jSONObject, key);
                        if (childJson != null) {
                            a_2 child = (a_2) type.newInstance();
                            a(child, childJson);
                            field.set(obj, child);
                        }
                    } else if (List.class.isAssignableFrom(type)) {
                        // The field is set even when the array is missing: the helper then returns
                        // an empty list. A raw List field yields a null element type, which also
                        // gives an empty list.
                        JSONArray items = h.h(jSONObject, key);
                        field.set(obj, a(items, a(field.getGenericType())));
                    }
                } catch (Exception e) {
                    b_2.c("attachparser", "is exception" + e);
                }
            }
        }
    }

    /**
     * Returns a new list, never null. It is empty for a null or empty array, and also when type is
     * neither a Class nor a parameterized List, such as null or a wildcard. Example: a field
     * declared List<List<String>> gives type List<String>; each array item is then read as an
     * array and parsed with element type String.
     */
    private static List<Object> a(JSONArray jSONArray, Type type) {
        int i = 0;
        ArrayList arrayList = new ArrayList();
        if (jSONArray != null && jSONArray.length() != 0) {
            if (type instanceof Class) {
                while (i < jSONArray.length()) {
                    arrayList.add(a(jSONArray, i, (Class) type));
                    i++;
                }
            } else if (type instanceof ParameterizedType) {
                // Nested lists: each element is itself parsed as a list of the inner element type.
                ParameterizedType parameterizedType = (ParameterizedType) type;
                if ((parameterizedType.getRawType() instanceof Class) && List.class.isAssignableFrom((Class) parameterizedType.getRawType())) {
                    while (i < jSONArray.length()) {
                        arrayList.add(a(h.a(jSONArray, i), a(parameterizedType)));
                        i++;
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the first type argument, such as String for List<String>, or null when the type is
     * not parameterized.
     */
    private static Type a(Type type) {
        Type[] actualTypeArguments;
        if ((type instanceof ParameterizedType) && (actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments()) != null && actualTypeArguments.length > 0) {
            return actualTypeArguments[0];
        }
        return null;
    }

    /**
     * Matches cls exactly against wrapper classes only, which is enough for generic element types.
     * An unlisted class gives null, so the list still gets one entry per array item. The opt
     * methods give defaults such as 0, false or "" for a missing or mismatched item.
     */
    private static Object a(JSONArray jSONArray, int i, Class<?> cls) {
        // A non-object item or a failed instantiation yields a null element instead of stopping
        // the list.
        if (a_2.class.isAssignableFrom(cls)) {
            JSONObject elementJson = jSONArray.optJSONObject(i);
            if (elementJson != null) {
                try {
                    a_2 element = (a_2) cls.newInstance();
                    a(element, elementJson);
                    return element;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }
        if (cls == String.class) {
            return jSONArray.optString(i);
        }
        if (cls == Integer.class) {
            return Integer.valueOf(jSONArray.optInt(i));
        }
        if (cls == Long.class) {
            return Long.valueOf(jSONArray.optLong(i));
        }
        if (cls == Float.class) {
            return Float.valueOf((float) jSONArray.optDouble(i));
        }
        if (cls == Double.class) {
            return Double.valueOf(jSONArray.optDouble(i));
        }
        if (cls == Boolean.class) {
            return Boolean.valueOf(jSONArray.optBoolean(i));
        }
        if (cls == JSONObject.class) {
            return jSONArray.optJSONObject(i);
        }
        if (cls == JSONArray.class) {
            return jSONArray.optJSONArray(i);
        }
        if (cls == Object.class) {
            return jSONArray.opt(i);
        }
        return null;
    }
}
