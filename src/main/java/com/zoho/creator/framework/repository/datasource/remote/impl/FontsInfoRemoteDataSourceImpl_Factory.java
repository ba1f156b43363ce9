/*
 * Supplies FontsInfoRemoteDataSourceImpl to Dagger; get delegates to newInstance, so each call
 * builds a new data source, while create always returns one shared factory.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

/**
 * The data source has no dependencies, so one factory instance serves every component.
 */
public final class FontsInfoRemoteDataSourceImpl_Factory implements Factory<FontsInfoRemoteDataSourceImpl> {

    @Override // javax.inject.Provider
    public FontsInfoRemoteDataSourceImpl get() {
        return newInstance();
    }

    public static FontsInfoRemoteDataSourceImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static FontsInfoRemoteDataSourceImpl newInstance() {
        return new FontsInfoRemoteDataSourceImpl();
    }

    /**
     * The JVM initializes this holder once, on first use of create, so INSTANCE is built lazily
     * without locks.
     */
    private static final class InstanceHolder {
        private static final FontsInfoRemoteDataSourceImpl_Factory INSTANCE = new FontsInfoRemoteDataSourceImpl_Factory();
    }
}
