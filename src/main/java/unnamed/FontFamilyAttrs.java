/*
 * Holds integer attribute identifiers in two arrays, plus named constants that index into them.
 */
package unnamed;

public final class FontFamilyAttrs { public static final int FontFamilyFont_android_font = 0;

public static final int FontFamilyFont_android_fontStyle = 2;

public static final int FontFamilyFont_android_fontWeight = 1;

public static final int FontFamilyFont_font = 3;

public static final int FontFamilyFont_fontStyle = 4;

public static final int FontFamilyFont_fontWeight = 5;

public static final int FontFamily_fontProviderAuthority = 0;

public static final int FontFamily_fontProviderCerts = 1;

public static final int FontFamily_fontProviderFetchStrategy = 2;

public static final int FontFamily_fontProviderFetchTimeout = 3;

public static final int FontFamily_fontProviderPackage = 4;

public static final int FontFamily_fontProviderQuery = 5;

/**
 * Indexed by the FontFamily_ constants; for example, FontFamily_fontProviderQuery picks element 5,
 * the last of six.
 */
public static final int[] FontFamily;

public static final int[] FontFamilyFont;

   static {FontFamily = new int[]{2130837655, 2130837656, 2130837657, 2130837658, 2130837659, 2130837660};
      // Indexed by the FontFamilyFont_ constants, whose order differs from the field order:
      // android_fontWeight is 1 and android_fontStyle is 2.
      FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130837653, 2130837661, 2130837662};
   }
}
