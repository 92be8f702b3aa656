// Stand-in for React Native's ReactActivity (see README).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import com.facebook.react.bridge.ReactContext;

public abstract class ReactActivity extends Activity {
  private ReactInstanceManager mReactInstanceManager;

  protected String getMainComponentName() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mReactInstanceManager =
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    ReactRootView rootView = new ReactRootView(this);
    rootView.startReactApplication(mReactInstanceManager, getMainComponentName());
    setContentView(rootView);
  }

  private ReactContext reactContext() {
    return mReactInstanceManager.getCurrentReactContext();
  }

  @Override
  protected void onResume() {
    super.onResume();
    reactContext().onHostResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    reactContext().onHostPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    reactContext().onHostDestroy();
  }
}
