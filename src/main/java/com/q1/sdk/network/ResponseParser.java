/*
 * Converts a reply's result into the type a callback declares. resultType finds that type by
 * reflection on the callback's class. parse then either passes the result through, turns it into
 * JSON text, or rebuilds it through Gson as that type.
 */
package com.q1.sdk.network;

import com.google.gson.Gson;
import com.q1.sdk.callback.InnerCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns a reply's result (as Gson read it) into the type a callback class declares for
 * InnerCallback&lt;T&gt;; a callback that declares none gets the result as it is.
 */
public class ResponseParser {
    private static final ResponseParser instance = new ResponseParser();
    private final Gson gson = new Gson();

    public static ResponseParser getInstance() {
        return instance;
    }

    /**
     * For a callback of InnerCallback<UserInfo>, a map result from Gson is written as a JSON tree
     * and read back as a UserInfo. With no declared type, or with a null result, nothing is
     * converted.
     */
    public Object parse(Object result, Class<?> callbackClass) {
        Type type = resultType(callbackClass);
        if (type == null || result == null) {
            return result;
        }
        // A non-String result for a String callback becomes its JSON text, so a map becomes
        // {"k":"v"}.
        if (type == String.class) {
            return result instanceof String ? result : gson.toJson(result);
        }
        return gson.fromJson(gson.toJsonTree(result), type);
    }

    /**
     * Walks the class and its superclasses up to Object. The first InnerCallback among a class's
     * direct interfaces ends the search, and a type variable there yields null instead of a later
     * match.
     */
    static Type resultType(Class<?> callbackClass) {
        for (Class<?> c = callbackClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == InnerCallback.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : null;
                }
            }
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && InnerCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) superType).getRawType())) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return null;
    }
}
