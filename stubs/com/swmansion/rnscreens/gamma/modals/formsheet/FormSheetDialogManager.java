// Stand-in for react-native-screens' FormSheetDialogManager: holds the dialog's event emitter.
package com.swmansion.rnscreens.gamma.modals.formsheet;

import unnamed.PropertyDelegate;

public class FormSheetDialogManager {
  public final PropertyDelegate eventEmitterDelegate = new PropertyDelegate();
}
