// Stand-in for React Native's ReactContext.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ReactContext extends ContextWrapper {
  private final List<LifecycleEventListener> mListeners = new ArrayList<>();
  private final Map<String, NativeModule> mNativeModules = new HashMap<>();
  private final List<Object[]> mJSCalls = new Vector<>();

  public ReactContext(Context base) {
    super(base);
  }

  /**
   * Unlike React Native, a listener added while the host is resumed gets no immediate
   * onHostResume.
   */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    mListeners.add(listener);
  }

  public void onHostResume(Activity activity) {
    mListeners.forEach(LifecycleEventListener::onHostResume);
  }

  public void onHostPause() {
    mListeners.forEach(LifecycleEventListener::onHostPause);
  }

  public void onHostDestroy() {
    mListeners.forEach(LifecycleEventListener::onHostDestroy);
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(),
        new Class<?>[] {jsInterface}, (proxy, method, args) -> {
          // Only records the arguments; React Native sends the call to JavaScript.
          mJSCalls.add(args);
          return null;
        }));
  }

  public NativeModule getNativeModule(String moduleName) {
    return mNativeModules.get(moduleName);
  }

  /** Stand-in only, as is getJSCalls(): what JavaScript received, each call's arguments. */
  public void addNativeModule(NativeModule module) {
    mNativeModules.put(module.getName(), module);
  }

  public List<Object[]> getJSCalls() {
    return mJSCalls;
  }
}
