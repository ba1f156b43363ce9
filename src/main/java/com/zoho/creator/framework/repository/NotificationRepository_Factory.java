/*
 * A Dagger factory that builds a NotificationRepository from a provider of the remote data source
 * implementation.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.remote.impl.NotificationRemoteDataSourceImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationRepository_Factory implements Factory<NotificationRepository> {
    /**
     * Typed to the implementation class, which is handed to the repository as its remote data
     * source.
     */
    private final Provider<NotificationRemoteDataSourceImpl> remoteDataSourceProvider;

    public NotificationRepository_Factory(Provider<NotificationRemoteDataSourceImpl> remoteDataSourceProvider) {
        this.remoteDataSourceProvider = remoteDataSourceProvider;
    }

    /**
     * A new repository on every call; the component wraps this factory in DoubleCheck to share one.
     */
    @Override // javax.inject.Provider
    public NotificationRepository get() {
        // The provider is asked for a value at each get, so each repository receives whatever
        // instance the provider gives at that moment.
        return newInstance(this.remoteDataSourceProvider.get());
    }

    /**
     * Only stores the provider, which is not resolved until get is called.
     */
    public static NotificationRepository_Factory create(Provider<NotificationRemoteDataSourceImpl> remoteDataSourceProvider) {
        return new NotificationRepository_Factory(remoteDataSourceProvider);
    }

    /**
     * Builds the repository directly from a data source the caller already holds.
     */
    public static NotificationRepository newInstance(NotificationRemoteDataSourceImpl remoteDataSource) {
        return new NotificationRepository(remoteDataSource);
    }
}
