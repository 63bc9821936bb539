package com.soltarex;

import com.soltarex.di.SharedPrefModule;
import com.soltarex.di.SoftUpdateDBModule;
import com.soltarex.local.DataItemViewModel_HiltModules;
import com.soltarex.presentation.home.AvailableUpdatesActivity_GeneratedInjector;
import com.soltarex.presentation.home.DeviceInfoActivity_GeneratedInjector;
import com.soltarex.presentation.home.HistoryActivity_GeneratedInjector;
import com.soltarex.presentation.home.HomeActivity_GeneratedInjector;
import com.soltarex.presentation.home.ScanUpdatesActivity_GeneratedInjector;
import com.soltarex.presentation.home.SettingsActivity_GeneratedInjector;
import com.soltarex.presentation.home.manageapps.ManageAppsActivity_GeneratedInjector;
import com.soltarex.presentation.home.manageapps.UserAppActivity_GeneratedInjector;
import com.soltarex.presentation.home.systemapps.SystemAppDetailActivity_GeneratedInjector;
import com.soltarex.presentation.home.systemapps.SystemAppsMainActivity_GeneratedInjector;
import com.soltarex.presentation.home.userapps.UserAppDetailActivity_GeneratedInjector;
import com.soltarex.presentation.home.userapps.UserAppsMainActivity_GeneratedInjector;
import com.soltarex.presentation.language.LanguageActivity_GeneratedInjector;
import com.soltarex.presentation.launcher.MainActivity_GeneratedInjector;
import com.soltarex.presentation.onboarding.OnBoardingActivity_GeneratedInjector;
import com.soltarex.presentation.permission.ConsentActivity_GeneratedInjector;
import com.soltarex.presentation.permission.PermissionActivity_GeneratedInjector;
import com.soltarex.utils.admanager.ui.LoadAndShowAdActivity_GeneratedInjector;
import com.soltarex.utils.admanager.ui.ShowAdActivity_GeneratedInjector;
import com.soltarex.viewmodels.MainViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holds the component tree. SingletonC is the root, with ServiceC and ActivityRetainedC below it.
 * ActivityRetainedC holds ActivityC and ViewModelC, ActivityC holds FragmentC and ViewC, and
 * FragmentC holds ViewWithFragmentC.
 */
public final class MyApplication_HiltComponents {
  /**
   * Only the nested types matter, so this class cannot be instantiated.
   */
  private MyApplication_HiltComponents() {}

  /**
   * Each builder module names one child component and binds that child's Builder to the matching
   * Hilt builder type. The child's parent is whichever component lists the module, not the place
   * where the module is declared.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          SharedPrefModule.class,
          SoftUpdateDBModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements MyApplication_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {}

  /**
   * Sits between SingletonC and ActivityC, so its bindings are shared by every ActivityC it
   * builds. The view model KeyModules are installed here, one level above the BindsModules in
   * ViewModelC.
   */
  @Subcomponent(
      modules = {
          DataItemViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Reached through ActivityRetainedComponentBuilder, bound in ActivityRetainedCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {}
  }

  /**
   * Installs no modules, so it sees only bindings inherited from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {}
  }

  /**
   * Child of ActivityRetainedC. The view model bindings live here, while their keys come from the
   * parent.
   */
  @Subcomponent(
      modules = {
          DataItemViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          MainViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {}
  }

  /**
   * No modules. It inherits everything from FragmentC, which adds it through
   * ViewWithFragmentCBuilderModule.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {}
  }

  /**
   * No modules. It inherits from ActivityC, which installs ViewCBuilderModule.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {}
  }

  /**
   * Its only module adds ViewWithFragmentC as a child; all other bindings come from ActivityC.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {}
  }

  /**
   * Implementing an activity's injector interface gives this component an inject method for that
   * activity. An activity left out of this list gets no such method here.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements AvailableUpdatesActivity_GeneratedInjector, DeviceInfoActivity_GeneratedInjector, HistoryActivity_GeneratedInjector, HomeActivity_GeneratedInjector, ScanUpdatesActivity_GeneratedInjector, SettingsActivity_GeneratedInjector, ManageAppsActivity_GeneratedInjector, UserAppActivity_GeneratedInjector, SystemAppDetailActivity_GeneratedInjector, SystemAppsMainActivity_GeneratedInjector, UserAppDetailActivity_GeneratedInjector, UserAppsMainActivity_GeneratedInjector, LanguageActivity_GeneratedInjector, MainActivity_GeneratedInjector, OnBoardingActivity_GeneratedInjector, ConsentActivity_GeneratedInjector, PermissionActivity_GeneratedInjector, LoadAndShowAdActivity_GeneratedInjector, ShowAdActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {}
  }
}
