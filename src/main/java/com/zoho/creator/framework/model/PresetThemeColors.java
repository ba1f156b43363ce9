package com.zoho.creator.framework.model;

/**
 * The preset application theme colours 1..9, each with a light and a dark mode colour code.
 */
public final class PresetThemeColors {

    private static final String[] LIGHT_COLORS = {
            "#1E88E5", "#43A047", "#E53935", "#FB8C00", "#8E24AA", "#00897B", "#D81B60", "#3949AB", "#6D4C41"
    };
    private static final String[] DARK_COLORS = {
            "#64B5F6", "#81C784", "#E57373", "#FFB74D", "#BA68C8", "#4DB6AC", "#F06292", "#7986CB", "#A1887F"
    };

    private PresetThemeColors() {
    }

    /** The colour code of preset theme 1..9; any other number gives theme 1's colour. */
    public static String getColorCodeForTheme(int theme, boolean isDarkMode) {
        int index = (theme >= 1 && theme <= LIGHT_COLORS.length) ? theme - 1 : 0;
        return isDarkMode ? DARK_COLORS[index] : LIGHT_COLORS[index];
    }

    /** The preset theme whose light or dark colour is the given code (case ignored), else 1. */
    public static int getIntForThemeColorCode(String colorCode) {
        if (colorCode != null) {
            for (int i = 0; i < LIGHT_COLORS.length; i++) {
                if (LIGHT_COLORS[i].equalsIgnoreCase(colorCode) || DARK_COLORS[i].equalsIgnoreCase(colorCode)) {
                    return i + 1;
                }
            }
        }
        return 1;
    }
}
