/*
 * An immutable record of the HUD settings whose compact constructor replaces null enums with
 * defaults and any duration other than 3, 5 or 10 with 5. Every with-method builds a copy through
 * that constructor, so a copy is normalized too. The nested enums provide wrap-around cycling and
 * clamped index lookup. HudPosition also turns a screen size and margin into the top-left
 * coordinates of an element.
 */
package com.pellevik.hundreddayscounter.config;

import java.util.Objects;

public record HundredDaysClientOptions(
        HudStyle style,
        HudPosition position,
        boolean alwaysVisible,
        int durationSeconds
) {
    public static final int DEFAULT_DURATION_SECONDS = 5;

    public HundredDaysClientOptions {
        style = Objects.requireNonNullElse(style, HudStyle.MINIMAL);
        position = Objects.requireNonNullElse(position, HudPosition.TOP_LEFT);
        durationSeconds = normalizeDuration(durationSeconds);
    }

    public long durationMillis() {
        // Multiplying by a long literal does the arithmetic in long, so 5 gives 5000.
        return durationSeconds * 1_000L;
    }

    public HundredDaysClientOptions withStyle(HudStyle replacement) {
        return new HundredDaysClientOptions(replacement, position, alwaysVisible, durationSeconds);
    }

    public HundredDaysClientOptions withPosition(HudPosition replacement) {
        return new HundredDaysClientOptions(style, replacement, alwaysVisible, durationSeconds);
    }

    public HundredDaysClientOptions withAlwaysVisible(boolean replacement) {
        return new HundredDaysClientOptions(style, position, replacement, durationSeconds);
    }

    public HundredDaysClientOptions withDurationSeconds(int replacement) {
        return new HundredDaysClientOptions(style, position, alwaysVisible, replacement);
    }

    /**
     * Any unsupported value maps to the default, so 7 becomes 5.
     */
    public static int normalizeDuration(int value) {
        return switch (value) {
            case 3, 5, 10 -> value;
            default -> DEFAULT_DURATION_SECONDS;
        };
    }

    /**
     * Cycles 3→5→10→3; an unsupported value is first normalized to 5, so the next value is 10.
     */
    public static int nextDuration(int current) {
        return switch (normalizeDuration(current)) {
            case 3 -> 5;
            case 5 -> 10;
            default -> 3;
        };
    }

    public enum HudStyle {
        MINIMAL,
        PROGRESS,
        CREATOR;

        public HudStyle next() {
            // Wraps around, so CREATOR goes back to MINIMAL.
            return values()[(ordinal() + 1) % values().length];
        }

        public static HudStyle fromIndex(int index) {
            // Out-of-range indexes clamp instead of throwing: -1 gives MINIMAL, 7 gives CREATOR.
            return values()[Math.clamp(index, 0, values().length - 1)];
        }
    }

    public enum HudPosition {
        /**
         * Row-major order from top-left to bottom-right; the config's 0..8 values and the settings
         * grid's index/3 and index%3 both rely on it.
         */
        TOP_LEFT(Horizontal.LEFT, Vertical.TOP),
        TOP_CENTER(Horizontal.CENTER, Vertical.TOP),
        TOP_RIGHT(Horizontal.RIGHT, Vertical.TOP),
        CENTER_LEFT(Horizontal.LEFT, Vertical.CENTER),
        CENTER(Horizontal.CENTER, Vertical.CENTER),
        CENTER_RIGHT(Horizontal.RIGHT, Vertical.CENTER),
        BOTTOM_LEFT(Horizontal.LEFT, Vertical.BOTTOM),
        BOTTOM_CENTER(Horizontal.CENTER, Vertical.BOTTOM),
        BOTTOM_RIGHT(Horizontal.RIGHT, Vertical.BOTTOM);

        private final Horizontal horizontal;
        private final Vertical vertical;

        HudPosition(Horizontal horizontal, Vertical vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }

        /**
         * For screen 320, element 100 and margin 4, LEFT gives 4, CENTER 110 and RIGHT 216; CENTER
         * ignores the margin.
         */
        public int x(int screenWidth, int elementWidth, int margin) {
            return switch (horizontal) {
                case LEFT -> margin;
                case CENTER -> (screenWidth - elementWidth) / 2;
                case RIGHT -> screenWidth - elementWidth - margin;
            };
        }

        /**
         * Same rule vertically: BOTTOM subtracts both the element height and the margin from the
         * screen height.
         */
        public int y(int screenHeight, int elementHeight, int margin) {
            return switch (vertical) {
                case TOP -> margin;
                case CENTER -> (screenHeight - elementHeight) / 2;
                case BOTTOM -> screenHeight - elementHeight - margin;
            };
        }

        public HudPosition next() {
            return values()[(ordinal() + 1) % values().length];
        }

        public boolean isBottom() {
            return vertical == Vertical.BOTTOM;
        }

        public static HudPosition fromIndex(int index) {
            return values()[Math.clamp(index, 0, values().length - 1)];
        }

        private enum Horizontal {
            LEFT,
            CENTER,
            RIGHT
        }

        private enum Vertical {
            TOP,
            CENTER,
            BOTTOM
        }
    }
}
