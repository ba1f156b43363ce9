/*
 * Supplies UserLocalDataSource objects by calling provideUserLocalDataSource() on the
 * LocalDataSourceModule held since construction. get() and the static provideUserLocalDataSource()
 * share one path, and neither caches, so each get() asks the module again.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalDataSourceModule_ProvideUserLocalDataSourceFactory implements Provider {
    private final LocalDataSourceModule module;

    public LocalDataSourceModule_ProvideUserLocalDataSourceFactory(LocalDataSourceModule localDataSourceModule) {
        this.module = localDataSourceModule;
    }

    public static LocalDataSourceModule_ProvideUserLocalDataSourceFactory create(LocalDataSourceModule localDataSourceModule) {
        return new LocalDataSourceModule_ProvideUserLocalDataSourceFactory(localDataSourceModule);
    }

    public static UserLocalDataSource provideUserLocalDataSource(LocalDataSourceModule localDataSourceModule) {
        UserLocalDataSource provideUserLocalDataSource = localDataSourceModule.provideUserLocalDataSource();
        // Throws instead of letting a null from the module reach the repositories that depend on
        // this source.
        Preconditions.checkNotNullFromProvides(provideUserLocalDataSource);
        return provideUserLocalDataSource;
    }

    @Override // javax.inject.Provider
    public UserLocalDataSource get() {
        return provideUserLocalDataSource(this.module);
    }
}
