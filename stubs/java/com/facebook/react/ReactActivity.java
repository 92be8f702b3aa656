// Stand-in for React Native's ReactActivity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.appregistry.AppRegistry;

public abstract class ReactActivity extends Activity {
  private ReactContext mReactContext;

  protected String getMainComponentName() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ReactInstanceManager reactInstanceManager =
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    reactInstanceManager.createReactContextInBackground();
    // Set only because this stub builds synchronously; in React Native it is null until a
    // background build finishes.
    mReactContext = reactInstanceManager.getCurrentReactContext();
    mReactContext.getJSModule(AppRegistry.class).runApplication(getMainComponentName(), null);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mReactContext.onHostResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    mReactContext.onHostPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mReactContext.onHostDestroy();
  }
}
