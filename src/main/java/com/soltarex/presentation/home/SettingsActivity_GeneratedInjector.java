package com.soltarex.presentation.home;

public interface SettingsActivity_GeneratedInjector {
  /**
   * Populates injected fields of this activity; call once the instance exists.
   */
  void injectSettingsActivity(SettingsActivity settingsActivity);
}
