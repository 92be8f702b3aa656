package com.talnono.eleviahc;

import com.facebook.react.ReactActivity;

/**
 * Must match the name registered from JavaScript exactly, including case.
 */
public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "Elevia";
  }
}
