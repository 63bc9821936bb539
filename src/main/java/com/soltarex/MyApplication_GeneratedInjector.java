package com.soltarex;

/**
 * SingletonC implements this, so the root component can inject MyApplication.
 */
public interface MyApplication_GeneratedInjector {
  void injectMyApplication(MyApplication myApplication);
}
