/*
 * Provides WorkSpaceRemoteDataSourceImpl to Dagger; get builds a new data source on every call
 * through newInstance, and create returns one shared factory.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

/**
 * The data source has no dependencies, so one factory instance serves every component.
 */
public final class WorkSpaceRemoteDataSourceImpl_Factory implements Factory<WorkSpaceRemoteDataSourceImpl> {

    @Override // javax.inject.Provider
    public WorkSpaceRemoteDataSourceImpl get() {
        return newInstance();
    }

    public static WorkSpaceRemoteDataSourceImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static WorkSpaceRemoteDataSourceImpl newInstance() {
        return new WorkSpaceRemoteDataSourceImpl();
    }

    /**
     * The JVM initializes this holder once, when create first reads it, so INSTANCE is created
     * lazily without locks.
     */
    private static final class InstanceHolder {
        private static final WorkSpaceRemoteDataSourceImpl_Factory INSTANCE = new WorkSpaceRemoteDataSourceImpl_Factory();
    }
}
