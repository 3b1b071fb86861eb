package com.zaldetia.tapswiftvpn.ad;

import androidx.lifecycle.Lifecycle;

import d.o.d_2;
import d.o.h_2;
import d.o.l_2;

/** Forwards the ON_START lifecycle event to the app open ad manager. */
public class AppOpenManager_LifecycleAdapter implements d_2 {
  public final AppOpenManager appOpenManager;

  public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
    this.appOpenManager = appOpenManager;
  }

  /**
   * Events delivered for "any" are ignored; ON_START calls onStart at most once per dispatch when
   * a logger is present and logger.a accepts it.
   */
  @Override
  public void a(h_2 source, Lifecycle.Event event, boolean onAny,
      l_2 logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.a("onStart", 1)) {
        appOpenManager.onStart();
      }
    }
  }
}
