/*
 * Builds the object graph that hands out the app's repositories. create() runs the Builder, which
 * supplies a LocalDataSourceModule, and AppComponentImpl joins each repository factory to a remote
 * data source factory and, for all but notifications, to a local data source provider taken from
 * that module. Each repository provider is wrapped in DoubleCheck, so the first getter call on a
 * component builds the repository and later calls return that same instance. Separate create()
 * calls build separate components that share no instances.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.FontInfoRepository;
import com.zoho.creator.framework.repository.FontInfoRepository_Factory;
import com.zoho.creator.framework.repository.NotificationRepository;
import com.zoho.creator.framework.repository.NotificationRepository_Factory;
import com.zoho.creator.framework.repository.SectionListRepository;
import com.zoho.creator.framework.repository.SectionListRepository_Factory;
import com.zoho.creator.framework.repository.UserRepository;
import com.zoho.creator.framework.repository.UserRepository_Factory;
import com.zoho.creator.framework.repository.WorkSpaceRepository;
import com.zoho.creator.framework.repository.WorkSpaceRepository_Factory;
import com.zoho.creator.framework.repository.ZCAppListRepository;
import com.zoho.creator.framework.repository.ZCAppListRepository_Factory;
import com.zoho.creator.framework.repository.ZCReportRepository;
import com.zoho.creator.framework.repository.ZCReportRepository_Factory;
import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.impl.FontsInfoRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.NotificationRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.SectionListRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.UserRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.WorkSpaceRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.ZCAppListRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.report.ZCReportRemoteDataSourceImpl_Factory;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerAppComponent {

    /**
     * Holds the module the component needs; its constructor is private, so instances come from
     * create().
     */
    public static final class Builder {
        private LocalDataSourceModule localDataSourceModule;

        private Builder() {
        }

        /**
         * Falls back to a fresh LocalDataSourceModule when none was set, so the local data source
         * factories always receive a module.
         */
        public AppComponent build() {
            if (this.localDataSourceModule == null) {
                this.localDataSourceModule = new LocalDataSourceModule();
            }
            return new AppComponentImpl(this.localDataSourceModule);
        }
    }

    /**
     * Keeps one Provider per binding: the repository providers are memoizing DoubleCheck wrappers,
     * while the local data source providers ask the module again on every get().
     */
    private static final class AppComponentImpl implements AppComponent {
        private final AppComponentImpl appComponentImpl;
        private Provider<FontInfoRepository> fontInfoRepositoryProvider;
        private Provider<NotificationRepository> notificationRepositoryProvider;
        private Provider<FontsInfoLocalDataSource> provideFontsInfoLocalDataSourceProvider;
        private Provider<SectionListLocalDataSource> provideSectionListLocalDataSourceProvider;
        private Provider<UserLocalDataSource> provideUserLocalDataSourceProvider;
        private Provider<WorkSpaceLocalDataSource> provideWorkSpaceLocalDataSourceProvider;
        private Provider<ZCAppListLocalDataSource> provideZCAppLocalDataSourceProvider;
        private Provider<ZCReportLocalDataSource> provideZCReportLocalDataSourceProvider;
        private Provider<SectionListRepository> sectionListRepositoryProvider;
        private Provider<UserRepository> userRepositoryProvider;
        private Provider<WorkSpaceRepository> workSpaceRepositoryProvider;
        private Provider<ZCAppListRepository> zCAppListRepositoryProvider;
        private Provider<ZCReportRepository> zCReportRepositoryProvider;

        /**
         * All providers are wired in the constructor, so every getter can be called as soon as the
         * component exists; the repositories themselves are built lazily by DoubleCheck on their
         * first get().
         */
        private AppComponentImpl(LocalDataSourceModule localDataSourceModule) {
            this.appComponentImpl = this;
            initialize(localDataSourceModule);
        }

        /**
         * Order matters here: a provider must be assigned before any later factory that takes it
         * is created, since the factories keep the reference they are given.
         */
        private void initialize(LocalDataSourceModule localDataSourceModule) {
            Provider<UserLocalDataSource> userLocalDataSourceProvider = LocalDataSourceModule_ProvideUserLocalDataSourceFactory.create(localDataSourceModule);
            this.provideUserLocalDataSourceProvider = userLocalDataSourceProvider;
            // The user repository is wired first because the work space local data source factory
            // below takes this provider; placing the work space lines above this one would hand it
            // a null provider.
            this.userRepositoryProvider = DoubleCheck.provider(UserRepository_Factory.create(UserRemoteDataSourceImpl_Factory.create(), userLocalDataSourceProvider));
            // Passing the memoized user repository provider means the work space local data source
            // receives the same UserRepository instance that getUserRepository() returns.
            Provider<WorkSpaceLocalDataSource> workSpaceLocalDataSourceProvider = LocalDataSourceModule_ProvideWorkSpaceLocalDataSourceFactory.create(localDataSourceModule, this.userRepositoryProvider);
            this.provideWorkSpaceLocalDataSourceProvider = workSpaceLocalDataSourceProvider;
            this.workSpaceRepositoryProvider = DoubleCheck.provider(WorkSpaceRepository_Factory.create(WorkSpaceRemoteDataSourceImpl_Factory.create(), workSpaceLocalDataSourceProvider));
            Provider<ZCAppListLocalDataSource> appLocalDataSourceProvider = LocalDataSourceModule_ProvideZCAppLocalDataSourceFactory.create(localDataSourceModule);
            this.provideZCAppLocalDataSourceProvider = appLocalDataSourceProvider;
            this.zCAppListRepositoryProvider = DoubleCheck.provider(ZCAppListRepository_Factory.create(ZCAppListRemoteDataSourceImpl_Factory.create(), appLocalDataSourceProvider));
            // Notifications are built from a remote data source alone; no local data source
            // provider is created for them.
            this.notificationRepositoryProvider = DoubleCheck.provider(NotificationRepository_Factory.create(NotificationRemoteDataSourceImpl_Factory.create()));
            Provider<FontsInfoLocalDataSource> fontsLocalDataSourceProvider = LocalDataSourceModule_ProvideFontsInfoLocalDataSourceFactory.create(localDataSourceModule);
            this.provideFontsInfoLocalDataSourceProvider = fontsLocalDataSourceProvider;
            this.fontInfoRepositoryProvider = DoubleCheck.provider(FontInfoRepository_Factory.create(FontsInfoRemoteDataSourceImpl_Factory.create(), fontsLocalDataSourceProvider));
            Provider<SectionListLocalDataSource> sectionLocalDataSourceProvider = LocalDataSourceModule_ProvideSectionListLocalDataSourceFactory.create(localDataSourceModule);
            this.provideSectionListLocalDataSourceProvider = sectionLocalDataSourceProvider;
            this.sectionListRepositoryProvider = DoubleCheck.provider(SectionListRepository_Factory.create(SectionListRemoteDataSourceImpl_Factory.create(), sectionLocalDataSourceProvider));
            Provider<ZCReportLocalDataSource> reportLocalDataSourceProvider = LocalDataSourceModule_ProvideZCReportLocalDataSourceFactory.create(localDataSourceModule);
            this.provideZCReportLocalDataSourceProvider = reportLocalDataSourceProvider;
            this.zCReportRepositoryProvider = DoubleCheck.provider(ZCReportRepository_Factory.create(ZCReportRemoteDataSourceImpl_Factory.create(), reportLocalDataSourceProvider));
        }

        /**
         * Each getter returns the memoized repository: the first call on this component builds it
         * through its factory chain, and every later call returns the same object.
         */
        @Override // com.zoho.creator.framework.dagger.AppComponent
        public FontInfoRepository getFontInfoRepository() {
            return this.fontInfoRepositoryProvider.get();
        }

        @Override // com.zoho.creator.framework.dagger.AppComponent
        public NotificationRepository getNotificationRepository() {
            return this.notificationRepositoryProvider.get();
        }

        @Override // com.zoho.creator.framework.dagger.AppComponent
        public ZCReportRepository getReportRepository() {
            return this.zCReportRepositoryProvider.get();
        }

        @Override // com.zoho.creator.framework.dagger.AppComponent
        public SectionListRepository getSectionListRepository() {
            return this.sectionListRepositoryProvider.get();
        }

        @Override // com.zoho.creator.framework.dagger.AppComponent
        public UserRepository getUserRepository() {
            return this.userRepositoryProvider.get();
        }

        @Override // com.zoho.creator.framework.dagger.AppComponent
        public WorkSpaceRepository getWorkSpaceRepository() {
            return this.workSpaceRepositoryProvider.get();
        }

        @Override // com.zoho.creator.framework.dagger.AppComponent
        public ZCAppListRepository getZCAppRepository() {
            return this.zCAppListRepositoryProvider.get();
        }
    }

    /**
     * Shortcut for a component with the default module; for example, two calls give two components
     * whose getUserRepository() results are different objects.
     */
    public static AppComponent create() {
        return new Builder().build();
    }
}
