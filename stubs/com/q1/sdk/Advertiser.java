// Stand-in for the ad-attribution service SDK (com.q1.sdk.Advertiser); it only records the calls.
package com.q1.sdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class Advertiser {

    private static final Advertiser INSTANCE = new Advertiser();

    private final List<String> events = new ArrayList<>();

    private Advertiser() {
    }

    public static Advertiser getInstance() {
        return INSTANCE;
    }

    private synchronized void record(String event) {
        events.add(event);
    }

    public void init(Application app) {
        record("init");
    }

    public void setUserUniqueId(String id) {
        record("userId:" + id);
    }

    public void purchase(double amount) {
        record("purchase:" + amount);
    }

    public void login(boolean success) {
        record("login:" + success);
    }

    public void register(boolean success) {
        record("register:" + success);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void clearEvents() {
        events.clear();
    }
}
