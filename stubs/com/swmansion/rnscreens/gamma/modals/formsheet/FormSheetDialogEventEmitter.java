// Stand-in for react-native-screens' form sheet dialog event emitter type.
package com.swmansion.rnscreens.gamma.modals.formsheet;

public interface FormSheetDialogEventEmitter {
}
