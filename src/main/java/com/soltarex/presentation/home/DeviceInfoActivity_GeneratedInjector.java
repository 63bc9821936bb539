package com.soltarex.presentation.home;

public interface DeviceInfoActivity_GeneratedInjector {
  /**
   * Supplies this activity's injected fields; invoke after the activity is created.
   */
  void injectDeviceInfoActivity(DeviceInfoActivity deviceInfoActivity);
}
