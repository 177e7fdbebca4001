// Stand-in for react-native-screens' SearchBarView: the search bar that owns a header search field.
package com.swmansion.rnscreens;

import android.content.Context;
import android.widget.FrameLayout;

public class SearchBarView extends FrameLayout {
  public CustomSearchView searchView;

  public SearchBarView(Context context) {
    super(context);
  }

  /** The header created its search field: the bar keeps it. */
  public static void onSearchViewCreated(SearchBarView bar, CustomSearchView view) {
    bar.searchView = view;
  }
}
