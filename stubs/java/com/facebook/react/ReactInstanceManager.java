// Stand-in for React Native's ReactInstanceManager (see README).
package com.facebook.react;

import android.content.Context;
import com.facebook.react.bridge.NativeModule;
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
    if (mCurrentReactContext == null) {
      mCurrentReactContext = new ReactApplicationContext(mContext);
      for (ReactPackage reactPackage : mPackages) {
        for (NativeModule module : reactPackage.createNativeModules(mCurrentReactContext)) {
          mCurrentReactContext.addNativeModule(module);
        }
      }
    }
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }
}
