package com.soltarex.presentation.permission;

public interface ConsentActivity_GeneratedInjector {
  /**
   * Fills injected fields of this activity once the instance exists.
   */
  void injectConsentActivity(ConsentActivity consentActivity);
}
