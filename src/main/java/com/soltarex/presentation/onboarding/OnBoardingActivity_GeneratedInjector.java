package com.soltarex.presentation.onboarding;

public interface OnBoardingActivity_GeneratedInjector {
  /**
   * Populates this activity's injected members from the graph after creation.
   */
  void injectOnBoardingActivity(OnBoardingActivity onBoardingActivity);
}
