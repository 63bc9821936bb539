package com.soltarex.presentation.home.userapps;

public interface UserAppDetailActivity_GeneratedInjector {
  /**
   * Supplies this activity's injected members from the graph after creation.
   */
  void injectUserAppDetailActivity(UserAppDetailActivity userAppDetailActivity);
}
