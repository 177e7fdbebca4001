package unnamed;

/** A menu item and the menu that holds it. */
public final class MenuItemData {
    public final MenuModel menu;

    public MenuItemData(MenuModel menu) {
        this.menu = menu;
    }
}
