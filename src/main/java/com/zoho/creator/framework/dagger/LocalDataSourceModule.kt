/*
 * Picks the local store behind each repository in the component. Each provider builds and returns
 * a new concrete source under its interface type, so changing a store means changing one provider.
 * Only the workspace source depends on another graph binding. The section list source is the only
 * one that wires a second source into its store.
 */
package com.zoho.creator.framework.dagger

import com.zoho.creator.framework.repository.UserRepository
import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.file.SectionListFileBasedLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.file.UserFileLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.file.WorkSpaceFileLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.file.ZCAppListFileLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.file.ZCReportFileLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.memory.AppInfoLegacyMemoryLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.memory.FontsInfoMemoryLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource
import dagger.Module
import dagger.Provides

/**
 * Chooses the local store behind each repository. Every call makes a new data source; sharing
 * comes from the repositories, which the component keeps one of each.
 */
@Module
class LocalDataSourceModule {

    @Provides
    fun provideUserLocalDataSource(): UserLocalDataSource {
        // A new user source per call, so any state it holds is shared only through the repository
        // that receives it.
        return UserFileLocalDataSourceImpl()
    }

    /**
     * The workspace cache is tied to the signed-in user, which it asks the user repository for.
     */
    @Provides
    fun provideWorkSpaceLocalDataSource(userRepository: UserRepository): WorkSpaceLocalDataSource {
        // The user repository is resolved from the graph first. UserRepository must therefore not
        // need the workspace source, or the graph would have a dependency cycle.
        return WorkSpaceFileLocalDataSourceImpl(userRepository)
    }

    @Provides
    fun provideZCAppLocalDataSource(): ZCAppListLocalDataSource {
        // The app-list source takes no arguments, so it can be built in any order relative to the
        // other bindings.
        return ZCAppListFileLocalDataSourceImpl()
    }

    @Provides
    fun provideFontsInfoLocalDataSource(): FontsInfoLocalDataSource {
        // The fonts source is built fresh per call, so two consumers asking for it directly would
        // not share state through it.
        return FontsInfoMemoryLocalDataSourceImpl()
    }

    @Provides
    fun provideSectionListLocalDataSource(): SectionListLocalDataSource {
        // The legacy app-info source is made inside this call rather than provided by the graph,
        // so only this section list source holds that instance.
        return SectionListFileBasedLocalDataSourceImpl(AppInfoLegacyMemoryLocalDataSourceImpl())
    }

    @Provides
    fun provideZCReportLocalDataSource(): ZCReportLocalDataSource {
        // Returned as the report package's interface type. Swapping the report store means
        // changing only this line.
        return ZCReportFileLocalDataSourceImpl()
    }
}
