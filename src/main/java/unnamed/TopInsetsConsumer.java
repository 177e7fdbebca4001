package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Lets the view handle the insets first, then returns a copy with the top system-window inset set
 * to 0. Left, right and bottom pass through unchanged.
 */
public final class TopInsetsConsumer implements android.view.View.OnApplyWindowInsetsListener{
	
    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        
        // Получаем insets после стандартной обработки view
        WindowInsets originalInsets = v.onApplyWindowInsets(insets);
        
        // Обнуляем только верхний системный отступ, остальные сохраняем
        WindowInsets modifiedInsets = originalInsets.replaceSystemWindowInsets(
            originalInsets.getSystemWindowInsetLeft(),           // left
            0,                                           // top: 0
            originalInsets.getSystemWindowInsetRight(),  // right
            originalInsets.getSystemWindowInsetBottom()  // bottom
        );

        return modifiedInsets;
    }
}
