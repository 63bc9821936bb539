package com.soltarex.presentation.home;

public interface HistoryActivity_GeneratedInjector {
  /**
   * Populates this activity's injected members from the dependency graph.
   */
  void injectHistoryActivity(HistoryActivity historyActivity);
}
