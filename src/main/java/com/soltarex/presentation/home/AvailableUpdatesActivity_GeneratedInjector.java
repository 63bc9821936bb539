package com.soltarex.presentation.home;

public interface AvailableUpdatesActivity_GeneratedInjector {
  /**
   * Fills this activity's injected members; call once the instance exists.
   */
  void injectAvailableUpdatesActivity(AvailableUpdatesActivity availableUpdatesActivity);
}
