package com.soltarex.utils.admanager.ui;

public interface LoadAndShowAdActivity_GeneratedInjector {
  /**
   * Populates this activity's injected fields once the instance is created.
   */
  void injectLoadAndShowAdActivity(LoadAndShowAdActivity loadAndShowAdActivity);
}
