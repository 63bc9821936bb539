/*
 * Supplies the Room database, its DAO and a CoroutineScope as singletons, so the DAO always comes
 * from the one database instance built here.
 */
package com.soltarex.di

import android.content.Context
import androidx.room.Room
import com.soltarex.local.DataItemDao
import com.soltarex.local.SoftwareUpdateDB
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

@InstallIn(SingletonComponent::class)
@Module
object SoftUpdateDBModule {

    @Singleton
    @Provides
    fun provideSoftwareUpdateDB(@ApplicationContext app: Context): SoftwareUpdateDB {
        return Room.databaseBuilder(
            app,
            SoftwareUpdateDB::class.java,
            "softUpdateDB"
        ).build()
    }

    @Provides
    @Singleton
    fun provideDataItemDao(db: SoftwareUpdateDB): DataItemDao {
        return db.getDataItemDao()
    }


    @Provides
    @Singleton
    fun provideCoroutine(): CoroutineScope {
        // SupervisorJob keeps one failed child from cancelling its siblings or the scope, and
        // nothing here cancels the scope, so work launched on it is not tied to any screen's
        // lifecycle.
        return CoroutineScope(SupervisorJob())
    }


}
