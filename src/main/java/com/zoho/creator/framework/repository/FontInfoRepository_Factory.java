/*
 * A Dagger factory that builds a FontInfoRepository from two providers, one for the remote font
 * data source and one for the local one. Both providers are asked for a value on every get.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.impl.FontsInfoRemoteDataSourceImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FontInfoRepository_Factory implements Factory<FontInfoRepository> {
    /**
     * Typed to the implementation class. newInstance passes it where the repository's constructor
     * expects the remote data source type.
     */
    private final Provider<FontsInfoRemoteDataSourceImpl> remoteDataSourceProvider;
    private final Provider<FontsInfoLocalDataSource> localDataSourceProvider;

    public FontInfoRepository_Factory(Provider<FontsInfoRemoteDataSourceImpl> remoteDataSourceProvider, Provider<FontsInfoLocalDataSource> localDataSourceProvider) {
        this.remoteDataSourceProvider = remoteDataSourceProvider;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    /**
     * A new repository on every call; the component wraps this factory in DoubleCheck to share one.
     */
    @Override // javax.inject.Provider
    public FontInfoRepository get() {
        // Both providers are resolved at each call, so whether data sources are shared depends on
        // what the providers return.
        return newInstance(this.remoteDataSourceProvider.get(), this.localDataSourceProvider.get());
    }

    /**
     * create only stores the providers and resolves nothing until get is called.
     */
    public static FontInfoRepository_Factory create(Provider<FontsInfoRemoteDataSourceImpl> remoteDataSourceProvider, Provider<FontsInfoLocalDataSource> localDataSourceProvider) {
        return new FontInfoRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
    }

    /**
     * Builds the repository directly when both data sources are already at hand, without going
     * through any provider.
     */
    public static FontInfoRepository newInstance(FontsInfoRemoteDataSourceImpl remoteDataSource, FontsInfoLocalDataSource localDataSource) {
        return new FontInfoRepository(remoteDataSource, localDataSource);
    }
}
