package com.soltarex.presentation.language;

public interface LanguageActivity_GeneratedInjector {
  /**
   * Fills injected members of this activity from the dependency graph.
   */
  void injectLanguageActivity(LanguageActivity languageActivity);
}
