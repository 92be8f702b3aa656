// Stand-in for React Native's ReactContext (see README): holds the native modules by name, the
// lifecycle listeners, and, in order, each call that native code makes on a JavaScript module.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  private final List<LifecycleEventListener> mListeners = new CopyOnWriteArrayList<>();
  private final Map<String, NativeModule> mNativeModules = new HashMap<>();
  private final List<Object[]> mJSCalls = Collections.synchronizedList(new ArrayList<>());

  public ReactContext(Context base) {
    super(base);
  }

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
          mJSCalls.add(args);
          return null;
        }));
  }

  public NativeModule getNativeModule(String moduleName) {
    return mNativeModules.get(moduleName);
  }

  /** Stand-in only: the host adds each module that the app's packages create. */
  public void addNativeModule(NativeModule module) {
    mNativeModules.put(module.getName(), module);
  }

  /** Stand-in only: what the JS side has received, each call's arguments in order. */
  public List<Object[]> getJSCalls() {
    return mJSCalls;
  }
}
