/*
 * Supplies ZCAppListRemoteDataSourceImpl to Dagger; each get call creates a new data source
 * through newInstance, while create returns a single shared factory.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

/**
 * The data source has no dependencies, so one factory instance serves every component.
 */
public final class ZCAppListRemoteDataSourceImpl_Factory implements Factory<ZCAppListRemoteDataSourceImpl> {

    @Override // javax.inject.Provider
    public ZCAppListRemoteDataSourceImpl get() {
        return newInstance();
    }

    public static ZCAppListRemoteDataSourceImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ZCAppListRemoteDataSourceImpl newInstance() {
        return new ZCAppListRemoteDataSourceImpl();
    }

    /**
     * Initialized once by the JVM on first use from create, so the shared factory is built lazily
     * without locks.
     */
    private static final class InstanceHolder {
        private static final ZCAppListRemoteDataSourceImpl_Factory INSTANCE = new ZCAppListRemoteDataSourceImpl_Factory();
    }
}
