/*
 * Holds role event fields that cannot change once built. The nested Builder collects values
 * through chained setters, and build copies them into a new EventParams. Changes made to the
 * Builder later do not reach an object already built.
 */
package com.q1.sdk.entity;

/**
 * A game role event (login, level up, create, exit) as the tracking calls send it.
 */
public class EventParams {
    private final String userId;
    private final String roleId;
    private final int serverId;
    private final String roleName;
    private final int roleLevel;

    /**
     * Each field is copied once from the builder; the result has only getters.
     */
    private EventParams(Builder builder) {
        userId = builder.userId;
        roleId = builder.roleId;
        serverId = builder.serverId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * Unset fields keep Java defaults: null for the strings and 0 for serverId and roleLevel.
     * build makes no checks, so missing values pass straight through.
     */
    public static class Builder {
        private String userId;
        private String roleId;
        private int serverId;
        private String roleName;
        private int roleLevel;

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder serverId(int serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder roleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        /**
         * A Builder can be reused; each call returns a separate snapshot of its current values.
         */
        public EventParams build() {
            return new EventParams(this);
        }
    }
}
