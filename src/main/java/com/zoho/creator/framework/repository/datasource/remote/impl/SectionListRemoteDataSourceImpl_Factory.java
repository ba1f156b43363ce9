/*
 * Hands SectionListRemoteDataSourceImpl to Dagger; get constructs a new data source each time
 * through newInstance, and create returns the single factory kept below.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

/**
 * The data source has no dependencies, so one factory instance serves every component.
 */
public final class SectionListRemoteDataSourceImpl_Factory implements Factory<SectionListRemoteDataSourceImpl> {

    @Override // javax.inject.Provider
    public SectionListRemoteDataSourceImpl get() {
        return newInstance();
    }

    public static SectionListRemoteDataSourceImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SectionListRemoteDataSourceImpl newInstance() {
        return new SectionListRemoteDataSourceImpl();
    }

    /**
     * The JVM runs this holder's initialization once, on first access from create, so the factory
     * is made lazily and without locks.
     */
    private static final class InstanceHolder {
        private static final SectionListRemoteDataSourceImpl_Factory INSTANCE = new SectionListRemoteDataSourceImpl_Factory();
    }
}
