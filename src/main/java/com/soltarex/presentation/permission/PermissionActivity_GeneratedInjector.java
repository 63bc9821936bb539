package com.soltarex.presentation.permission;

public interface PermissionActivity_GeneratedInjector {
  /**
   * Supplies this activity's injected members from the dependency graph.
   */
  void injectPermissionActivity(PermissionActivity permissionActivity);
}
