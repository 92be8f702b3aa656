// Stand-in for React Native's ReactInstanceManager.
package com.facebook.react;

import android.content.Context;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import java.util.List;

public class ReactInstanceManager {
  private final Context mContext;
  private final List<ReactPackage> mPackages;
  private ReactApplicationContext mCurrentReactContext;

  ReactInstanceManager(Context context, List<ReactPackage> packages) {
    mContext = context;
    mPackages = packages;
  }

  public void createReactContextInBackground() {
    // Builds on the calling thread; React Native builds the context on a background thread.
    if (mCurrentReactContext == null) {
      mCurrentReactContext = new ReactApplicationContext(mContext);
      mPackages.forEach(reactPackage -> reactPackage.createNativeModules(mCurrentReactContext)
          .forEach(mCurrentReactContext::addNativeModule));
    }
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }
}
