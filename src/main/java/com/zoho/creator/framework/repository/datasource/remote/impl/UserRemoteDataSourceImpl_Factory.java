/*
 * Gives Dagger a UserRemoteDataSourceImpl; each get call makes a new one through newInstance,
 * while create always returns the same factory.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

/**
 * The data source has no dependencies, so one factory instance serves every component.
 */
public final class UserRemoteDataSourceImpl_Factory implements Factory<UserRemoteDataSourceImpl> {

    @Override // javax.inject.Provider
    public UserRemoteDataSourceImpl get() {
        return newInstance();
    }

    public static UserRemoteDataSourceImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static UserRemoteDataSourceImpl newInstance() {
        return new UserRemoteDataSourceImpl();
    }

    /**
     * Initialized by the JVM on the first call to create and only once, so INSTANCE needs no
     * locking.
     */
    private static final class InstanceHolder {
        private static final UserRemoteDataSourceImpl_Factory INSTANCE = new UserRemoteDataSourceImpl_Factory();
    }
}
