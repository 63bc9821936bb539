package com.soltarex.presentation.home.manageapps;

public interface UserAppActivity_GeneratedInjector {
  /**
   * Supplies this activity's injected fields once the activity instance exists.
   */
  void injectUserAppActivity(UserAppActivity userAppActivity);
}
