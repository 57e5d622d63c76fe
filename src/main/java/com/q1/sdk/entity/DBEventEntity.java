package com.q1.sdk.entity;

/**
 * A report kept in ReportDatabase for a retry: its row id, url and parameters (JSON).
 */
public class DBEventEntity {
    private final int id;
    private final String url;
    private final String params;

    public DBEventEntity(int id, String url, String params) {
        this.id = id;
        this.url = url;
        this.params = params;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }
}
