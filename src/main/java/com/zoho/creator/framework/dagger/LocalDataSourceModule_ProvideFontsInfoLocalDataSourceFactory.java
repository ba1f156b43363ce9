/*
 * Lets the dependency graph obtain the fonts data source from a LocalDataSourceModule, either
 * through get() on a factory holding the module or through the static method given the module
 * directly.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalDataSourceModule_ProvideFontsInfoLocalDataSourceFactory implements Factory<FontsInfoLocalDataSource> {
    /**
     * The module every get() call goes through; fixed at construction and never replaced.
     */
    private final LocalDataSourceModule module;

    public LocalDataSourceModule_ProvideFontsInfoLocalDataSourceFactory(LocalDataSourceModule localDataSourceModule) {
        this.module = localDataSourceModule;
    }

    public static LocalDataSourceModule_ProvideFontsInfoLocalDataSourceFactory create(LocalDataSourceModule localDataSourceModule) {
        // Same as calling the constructor; a static entry point the graph uses to build the
        // factory.
        return new LocalDataSourceModule_ProvideFontsInfoLocalDataSourceFactory(localDataSourceModule);
    }

    /**
     * Asks the module on every call. A null result throws NullPointerException rather than being
     * handed on to a repository.
     */
    public static FontsInfoLocalDataSource provideFontsInfoLocalDataSource(LocalDataSourceModule localDataSourceModule) {
        FontsInfoLocalDataSource provideFontsInfoLocalDataSource = localDataSourceModule.provideFontsInfoLocalDataSource();
        Preconditions.checkNotNullFromProvides(provideFontsInfoLocalDataSource);
        return provideFontsInfoLocalDataSource;
    }

    @Override // javax.inject.Provider
    public FontsInfoLocalDataSource get() {
        // Nothing is cached here, so each call yields whatever new instance the module makes.
        return provideFontsInfoLocalDataSource(this.module);
    }
}
