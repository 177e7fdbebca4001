// Stand-in for react-native-screens' CustomSearchView: the header's search field.
package com.swmansion.rnscreens;

import android.content.Context;
import android.widget.SearchView;

public class CustomSearchView extends SearchView {
  public CustomSearchView(Context context) {
    super(context);
  }
}
