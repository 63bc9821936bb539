package com.soltarex.utils.admanager.ui;

public interface ShowAdActivity_GeneratedInjector {
  /**
   * Fills injected members of this activity from the dependency graph.
   */
  void injectShowAdActivity(ShowAdActivity showAdActivity);
}
