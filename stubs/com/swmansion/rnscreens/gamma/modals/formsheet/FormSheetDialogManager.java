// Stand-in for react-native-screens' FormSheetDialogManager: holds the dialog's event emitter.
package com.swmansion.rnscreens.gamma.modals.formsheet;

import unnamed.PropertyDelegate;
import unnamed.PropertyRef;

public class FormSheetDialogManager {
  /** The manager's delegated properties: j[0] is the emitter held in i. */
  public static final PropertyRef[] j = {new PropertyRef()};

  public final PropertyDelegate i = new PropertyDelegate();
}
