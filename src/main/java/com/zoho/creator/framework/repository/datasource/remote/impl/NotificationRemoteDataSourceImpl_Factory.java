/*
 * Provides NotificationRemoteDataSourceImpl to Dagger; every get call constructs a new data source
 * through newInstance, while create returns the one shared factory.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

/**
 * The data source has no dependencies, so one factory instance serves every component.
 */
public final class NotificationRemoteDataSourceImpl_Factory implements Factory<NotificationRemoteDataSourceImpl> {

    @Override // javax.inject.Provider
    public NotificationRemoteDataSourceImpl get() {
        return newInstance();
    }

    public static NotificationRemoteDataSourceImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static NotificationRemoteDataSourceImpl newInstance() {
        return new NotificationRemoteDataSourceImpl();
    }

    /**
     * Loaded by the JVM only when create first touches it, which builds INSTANCE once without
     * explicit locking.
     */
    private static final class InstanceHolder {
        private static final NotificationRemoteDataSourceImpl_Factory INSTANCE = new NotificationRemoteDataSourceImpl_Factory();
    }
}
