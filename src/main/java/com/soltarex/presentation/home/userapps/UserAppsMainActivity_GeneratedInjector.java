package com.soltarex.presentation.home.userapps;

public interface UserAppsMainActivity_GeneratedInjector {
  /**
   * Populates this activity's injected fields once the instance exists.
   */
  void injectUserAppsMainActivity(UserAppsMainActivity userAppsMainActivity);
}
