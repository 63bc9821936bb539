/*
 * Builds MainViewModel objects for Dagger by holding one Provider for each constructor argument.
 * Each get() call asks every provider for a value and passes the four results to newInstance,
 * which calls the constructor. The static create and newInstance methods let callers build a
 * factory or a view model directly.
 */
package com.soltarex.viewmodels;

import com.soltarex.local.DataRepository;
import com.soltarex.utils.PreferencesHelper;
import com.soltarex.utils.SharedPrefsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<SharedPrefsManager> sharedPreferencesProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  /**
   * The plain String type means whichever String binding Dagger supplies becomes the apiToken
   * argument.
   */
  private final Provider<String> apiTokenProvider;

  public MainViewModel_Factory(Provider<SharedPrefsManager> sharedPreferencesProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DataRepository> dataRepositoryProvider, Provider<String> apiTokenProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.apiTokenProvider = apiTokenProvider;
  }

  @Override
  public MainViewModel get() {
    // Providers are asked again on every call, in constructor order, so unscoped bindings give
    // each view model its own dependency objects.
    return newInstance(sharedPreferencesProvider.get(), preferencesHelperProvider.get(), dataRepositoryProvider.get(), apiTokenProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<SharedPrefsManager> sharedPreferencesProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DataRepository> dataRepositoryProvider, Provider<String> apiTokenProvider) {
    return new MainViewModel_Factory(sharedPreferencesProvider, preferencesHelperProvider, dataRepositoryProvider, apiTokenProvider);
  }

  /**
   * Code that already holds all four dependencies can build a view model here without any
   * providers.
   */
  public static MainViewModel newInstance(SharedPrefsManager sharedPreferences,
      PreferencesHelper preferencesHelper, DataRepository dataRepository, String apiToken) {
    return new MainViewModel(sharedPreferences, preferencesHelper, dataRepository, apiToken);
  }
}
