/*
 * Collects key, value pairs fluently and hands out a copy, so one builder can be reused or
 * extended after build.
 */
package com.q1.sdk.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of a reported event.
 */
public class ReportParamsBuilder {
    private final Map<String, Object> params = new HashMap<>();

    public static Map<String, Object> of(String key, Object value) {
        return create().put(key, value).build();
    }

    public static ReportParamsBuilder create() {
        return new ReportParamsBuilder();
    }

    /**
     * Putting a key twice keeps the later value.
     */
    public ReportParamsBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        // A copy, so later puts on this builder do not change a map already returned.
        return new HashMap<>(params);
    }
}
