package com.soltarex.presentation.home.manageapps;

public interface ManageAppsActivity_GeneratedInjector {
  /**
   * Fills this activity's injected members from the current dependency graph.
   */
  void injectManageAppsActivity(ManageAppsActivity manageAppsActivity);
}
