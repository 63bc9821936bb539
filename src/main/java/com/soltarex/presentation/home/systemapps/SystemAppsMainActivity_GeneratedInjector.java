package com.soltarex.presentation.home.systemapps;

public interface SystemAppsMainActivity_GeneratedInjector {
  /**
   * Fills this activity's injected fields; invoke once the instance is created.
   */
  void injectSystemAppsMainActivity(SystemAppsMainActivity systemAppsMainActivity);
}
