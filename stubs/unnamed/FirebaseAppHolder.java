// Stand-in for React Native Firebase's ReactNativeFirebaseApp: holds the application context.
package unnamed;

import android.content.Context;

public final class FirebaseAppHolder {
  public static Context applicationContext;
}
