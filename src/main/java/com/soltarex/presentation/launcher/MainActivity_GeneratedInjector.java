package com.soltarex.presentation.launcher;

public interface MainActivity_GeneratedInjector {
  /**
   * Supplies this activity's injected fields; call once the instance is created.
   */
  void injectMainActivity(MainActivity mainActivity);
}
