/*
 * Supplies WorkSpaceLocalDataSource objects from the module's provideWorkSpaceLocalDataSource(),
 * which needs a UserRepository. The user repository is pulled from the stored provider at each
 * get(), not at construction, so this factory can be created before any repository exists. With
 * the memoized provider that DaggerAppComponent passes in, every call receives the same
 * UserRepository instance.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.UserRepository;
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalDataSourceModule_ProvideWorkSpaceLocalDataSourceFactory implements Provider {
    private final LocalDataSourceModule module;
    private final Provider<UserRepository> userRepositoryProvider;

    public LocalDataSourceModule_ProvideWorkSpaceLocalDataSourceFactory(LocalDataSourceModule localDataSourceModule, Provider<UserRepository> provider) {
        this.module = localDataSourceModule;
        this.userRepositoryProvider = provider;
    }

    public static LocalDataSourceModule_ProvideWorkSpaceLocalDataSourceFactory create(LocalDataSourceModule localDataSourceModule, Provider<UserRepository> provider) {
        return new LocalDataSourceModule_ProvideWorkSpaceLocalDataSourceFactory(localDataSourceModule, provider);
    }

    public static WorkSpaceLocalDataSource provideWorkSpaceLocalDataSource(LocalDataSourceModule localDataSourceModule, UserRepository userRepository) {
        WorkSpaceLocalDataSource provideWorkSpaceLocalDataSource = localDataSourceModule.provideWorkSpaceLocalDataSource(userRepository);
        // A null result from the module makes this throw rather than return null.
        Preconditions.checkNotNullFromProvides(provideWorkSpaceLocalDataSource);
        return provideWorkSpaceLocalDataSource;
    }

    @Override // javax.inject.Provider
    public WorkSpaceLocalDataSource get() {
        // The user repository is resolved first; if building it throws, the module method is never
        // called, and nothing is cached here, so each get() asks the module again.
        return provideWorkSpaceLocalDataSource(this.module, this.userRepositoryProvider.get());
    }
}
