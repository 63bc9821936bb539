package com.soltarex.presentation.home;

public interface ScanUpdatesActivity_GeneratedInjector {
  /**
   * Supplies this activity's injected members from the dependency graph before use.
   */
  void injectScanUpdatesActivity(ScanUpdatesActivity scanUpdatesActivity);
}
