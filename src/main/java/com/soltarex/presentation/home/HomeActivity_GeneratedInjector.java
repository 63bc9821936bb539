package com.soltarex.presentation.home;

public interface HomeActivity_GeneratedInjector {
  /**
   * Fills this activity's injected fields; invoke once the activity instance exists.
   */
  void injectHomeActivity(HomeActivity homeActivity);
}
