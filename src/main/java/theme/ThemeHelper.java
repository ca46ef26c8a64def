package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeHelper {

  public static final int[] themeAttrs = {
      android.R.attr.theme,
      2130904093
  };

  public static final int[] styleAttrs = {
      2130903765,
  };

  /**
   * Wraps the context with the style found in the attribute set and applies the theme
   * attributes on top of it.
   *
   * @param context         Base {@link Context}.
   * @param attrs           {@link AttributeSet} to read the attributes from.
   * @param defStyleAttr    Default style attribute.
   * @param defStyleDefault Default style resource.
   * @return Wrapped {@link Context}, or the given one if no style was found or it is already applied.
   */
  public static Context resolveThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleDefault) {
    // Only the first styleAttrs entry is read; getResourceId yields 0 when the attribute is
    // absent, and 0 means the context is returned unwrapped.
    TypedArray styleArray = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleDefault);
    int style = styleArray.getResourceId(0, 0);
    styleArray.recycle();
    // A context that is already a ContextThemeWrapper whose theme res id equals this style is
    // returned as is, so the same style is never wrapped twice.
    boolean isTheSameTheme = context instanceof ContextThemeWrapper
        && ((ContextThemeWrapper) context).getThemeResId() == style;

    if (style != 0 && !isTheSameTheme) {
      ContextThemeWrapper themedContext = new ContextThemeWrapper(context, style);
      TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
      int themeId = ta.getResourceId(0, 0);
      int defaultThemeId = ta.getResourceId(1, 0);
      ta.recycle();

      // android:theme wins; the second themeAttrs entry is used only when the first resolves to 0.
      themeId = themeId != 0 ? themeId : defaultThemeId;

      if (themeId != 0) {
        // force=true lets this theme override values the wrapper's theme already holds.
        themedContext.getTheme().applyStyle(themeId, true);
      }
      return themedContext;
    }
    return context;
  }
}
