package com.soltarex.presentation.home.systemapps;

public interface SystemAppDetailActivity_GeneratedInjector {
  /**
   * Populates injected members of this activity from the dependency graph.
   */
  void injectSystemAppDetailActivity(SystemAppDetailActivity systemAppDetailActivity);
}
