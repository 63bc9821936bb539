/*
 * Registers app-wide singletons with Hilt: one private SharedPreferences file, a
 * SharedPrefsManager wrapping that same instance, a PreferencesHelper built from the application
 * context, and a String read from resources. Each provider is a singleton, so every injection
 * point shares one object of each type.
 */
package com.soltarex.di

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.soltarex.R
import com.soltarex.utils.PreferencesHelper
import com.soltarex.utils.SharedPrefsManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SharedPrefModule {

    @Singleton
    @Provides
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences("my_shared_prefs", MODE_PRIVATE)

    @Provides
    @Singleton
    fun provideSharedPrefsManager(prefs: SharedPreferences): SharedPrefsManager =
        SharedPrefsManager(prefs)

    @Provides
    @Singleton
    fun providePreferencesHelper(@ApplicationContext context: Context): PreferencesHelper =
        PreferencesHelper(context)

    /**
     * Binds a plain String with no qualifier, so any unqualified String injected in the singleton
     * graph receives this resource value.
     */
    @Provides
    @Singleton
    fun provideApiToken(@ApplicationContext context: Context): String =
        context.getString(R.string.apiToken)

}
