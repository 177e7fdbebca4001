// Stand-in for react-native-screens' StackHeaderToolbarMenuConfig: an immutable list of menu items.
package com.swmansion.rnscreens.gamma.stack.header.toolbar;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class StackHeaderToolbarMenuConfig {
  public static final class Item {
    public final String key;
    public final Drawable icon;

    public Item(String key, Drawable icon) {
      this.key = key;
      this.icon = icon;
    }
  }

  public final List<Item> items;

  public StackHeaderToolbarMenuConfig(List<Item> items) {
    this.items = items;
  }

  /** The items with key's icon set to icon; the same list when nothing changes. */
  public static List<Item> withItemIcon(List<Item> items, String key, Drawable icon) {
    List<Item> result = items;
    for (int i = 0; i < items.size(); i++) {
      Item item = items.get(i);
      if (item.key.equals(key) && item.icon != icon) {
        if (result == items) result = new ArrayList<>(items);
        result.set(i, new Item(key, icon));
      }
    }
    return result;
  }

  /** A copy of config with other items. */
  public static StackHeaderToolbarMenuConfig copy(StackHeaderToolbarMenuConfig config, List<Item> items) {
    return new StackHeaderToolbarMenuConfig(items);
  }
}
