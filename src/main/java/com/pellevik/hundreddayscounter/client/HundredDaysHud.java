/*
 * Draws the day counter both as a GUI layer and as a settings preview, each through a shared size
 * step and a shared draw step. The size comes from the chosen style, the text width and the
 * available width; the draw step paints the background, the border and the style's text or bar. In
 * the live HUD, the counter and an optional challenge box below it are positioned as one group
 * from the configured position and margins, then clamped to stay on screen. Drawing happens only
 * in a world with no screen open and while the client reports the counter as visible.
 */
package com.pellevik.hundreddayscounter.client;

import com.pellevik.hundreddayscounter.challenge.ChallengeRegistry;
import com.pellevik.hundreddayscounter.config.HundredDaysClientConfig;
import com.pellevik.hundreddayscounter.config.HundredDaysClientOptions;
import com.pellevik.hundreddayscounter.data.ChallengeSavedData;
import com.pellevik.hundreddayscounter.network.ChallengeNetwork;
import com.pellevik.hundreddayscounter.server.ChallengeManager;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

final class HundredDaysHud {
    /**
     * Side margin, also used vertically for positions that are not at the bottom.
     */
    private static final int MARGIN = 8;
    /**
     * Larger vertical margin used for bottom positions only.
     */
    private static final int BOTTOM_MARGIN = 32;
    private static final int BACKGROUND = 0xB8000000;
    private static final int CREATOR_BACKGROUND = 0xD814120E;
    private static final int BORDER = 0xB0787D83;
    private static final int TEXT = 0xFFF4F4F4;
    private static final int ACCENT = 0xFFD6A33D;
    private static final int BAR_BACKGROUND = 0xE62B3036;
    private static final int BAR_PROGRESS = 0xFFE1AE45;
    private static final int CHALLENGE_GAP = 2;
    private static final int CHALLENGE_HEIGHT = 16;

    private HundredDaysHud() {
    }

    static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || minecraft.gui.screen() != null) {
            return;
        }
        if (!HundredDaysClient.shouldRender(Util.getMillis())) {
            return;
        }

        HundredDaysClientOptions options = HundredDaysClientConfig.current();
        int day = HundredDaysClient.currentDay();
        Dimensions dimensions = dimensions(minecraft.font, day, options.style(), graphics.guiWidth());
        int x = clampedX(options.position(), graphics.guiWidth(), dimensions.width());
        // A running or pending challenge gets its own box right under the counter; both are placed
        // and kept on screen as one group.
        Component challenge = challengeLine(HundredDaysClient.activeChallenge());
        // Text width plus 12 of padding, capped to the screen width minus 16 and never below 1;
        // e.g. text 300 wide on a 200-wide screen gives min(312, 184) = 184.
        int challengeWidth = challenge == null ? 0 : Math.max(1, Math.min(minecraft.font.width(challenge) + 12, graphics.guiWidth() - 16));
        int groupHeight = dimensions.height() + (challenge == null ? 0 : CHALLENGE_GAP + CHALLENGE_HEIGHT);
        int verticalMargin = options.position().isBottom() ? BOTTOM_MARGIN : MARGIN;
        // The whole group must fit: with a screen 240 high and a group 53 high, y lies in [0,
        // 187]; a group taller than the screen starts at 0.
        int y = Math.clamp(
            options.position().y(graphics.guiHeight(), groupHeight, verticalMargin),
            0,
            Math.max(0, graphics.guiHeight() - groupHeight)
        );
        draw(graphics, minecraft.font, day, options.style(), x, y, dimensions);
        if (challenge != null) {
            // Positioned with its own width, so under a narrower or wider counter it follows the
            // same alignment instead of the counter's x.
            int challengeX = clampedX(options.position(), graphics.guiWidth(), challengeWidth);
            int challengeY = y + dimensions.height() + CHALLENGE_GAP;
            graphics.fill(challengeX, challengeY, challengeX + challengeWidth, challengeY + CHALLENGE_HEIGHT, BACKGROUND);
            graphics.outline(challengeX, challengeY, challengeWidth, CHALLENGE_HEIGHT, BORDER);
            // A baseline offset of 4 vertically centres one text line in the 16-high box.
            graphics.centeredText(minecraft.font, challenge, challengeX + challengeWidth / 2, challengeY + 4, TEXT);
        }
    }

    private static int clampedX(HundredDaysClientOptions.HudPosition position, int guiWidth, int width) {
        // Keeps the box fully inside the screen horizontally: a 320-wide screen and a 74-wide box
        // clamp x to [0, 246].
        return Math.clamp(position.x(guiWidth, width, MARGIN), 0, Math.max(0, guiWidth - width));
    }

    /**
     * The challenge's name with progress / objective and the remaining mm:ss, or that it waits for
     * night; null when the player has no challenge.
     */
    private static Component challengeLine(ChallengeNetwork.ActiveChallengePayload challenge) {
        // No challenge yields null, which removes the box and its gap from the group height.
        if (!challenge.isPresent()) {
            return null;
        }
        // Falls back to the raw id text when the registry has no challenge by that id.
        Component name = ChallengeRegistry.find(challenge.id())
            .map(ChallengeManager::challengeName)
            .orElse(Component.literal(challenge.id()));
        return challenge.pending()
            ? Component.translatable("hud.hundreddayscounter.challenge.pending", name)
            : Component.translatable(
                "hud.hundreddayscounter.challenge",
                name,
                challenge.progress(),
                challenge.objective(),
                ChallengeManager.formatRemaining(challenge.remainingTicks())
            );
    }

    static void renderPreview(
        GuiGraphicsExtractor graphics,
        Font font,
        int day,
        HundredDaysClientOptions options,
        int left,
        int top,
        int right,
        int bottom
    ) {
        // At least 1, so an empty or inverted rectangle still gives a valid area to clamp within.
        int areaWidth = Math.max(1, right - left);
        int areaHeight = Math.max(1, bottom - top);
        Dimensions dimensions = dimensions(font, day, options.style(), areaWidth);
        // The preview uses a margin of 3 inside the area and offsets the clamped result by its
        // left and top edges; no challenge box is drawn here.
        int x = left + Math.clamp(
            options.position().x(areaWidth, dimensions.width(), 3),
            0,
            Math.max(0, areaWidth - dimensions.width())
        );
        int y = top + Math.clamp(
            options.position().y(areaHeight, dimensions.height(), 3),
            0,
            Math.max(0, areaHeight - dimensions.height())
        );
        draw(graphics, font, day, options.style(), x, y, dimensions);
    }

    private static Dimensions dimensions(Font font, int day, HundredDaysClientOptions.HudStyle style, int availableWidth) {
        // The same text MINIMAL and PROGRESS draw, so the measured width matches what appears.
        Component line = Component.translatable("hud.hundreddayscounter.day_of_total", day, ChallengeSavedData.MAX_DAY);
        // Each style has a minimum width; CREATOR measures both of its text lines and uses the
        // wider.
        int desiredWidth = switch (style) {
            case MINIMAL -> Math.max(74, font.width(line) + 12);
            case PROGRESS -> Math.max(112, font.width(line) + 16);
            case CREATOR -> Math.max(
                138,
                Math.max(
                    font.width(Component.translatable("hud.hundreddayscounter.creator.title")) + 16,
                    font.width(Component.translatable("hud.hundreddayscounter.creator.day", day)) + 16
                )
            );
        };
        // Capped to the available width minus 16 and never below 1; e.g. MINIMAL with text 50 wide
        // wants max(74, 62) = 74, but 60 available gives min(74, 44) = 44.
        int width = Math.max(1, Math.min(desiredWidth, Math.max(1, availableWidth - 16)));
        // Fixed heights fit each layout: MINIMAL text at y+6, PROGRESS bar ending at y+24, CREATOR
        // day line at y+23.
        int height = switch (style) {
            case MINIMAL -> 20;
            case PROGRESS -> 31;
            case CREATOR -> 38;
        };
        return new Dimensions(width, height);
    }

    private static void draw(
        GuiGraphicsExtractor graphics,
        Font font,
        int day,
        HundredDaysClientOptions.HudStyle style,
        int x,
        int y,
        Dimensions dimensions
    ) {
        int width = dimensions.width();
        int height = dimensions.height();

        // CREATOR uses its own background and an accent border; the others share the dark
        // background and grey border.
        graphics.fill(x, y, x + width, y + height, style == HundredDaysClientOptions.HudStyle.CREATOR ? CREATOR_BACKGROUND : BACKGROUND);
        graphics.outline(x, y, width, height, style == HundredDaysClientOptions.HudStyle.CREATOR ? ACCENT : BORDER);
        switch (style) {
            case MINIMAL -> graphics.centeredText(
                font,
                Component.translatable("hud.hundreddayscounter.day_of_total", day, ChallengeSavedData.MAX_DAY),
                x + width / 2,
                y + 6,
                TEXT
            );
            case PROGRESS -> {
                graphics.centeredText(
                    font,
                    Component.translatable("hud.hundreddayscounter.day_of_total", day, ChallengeSavedData.MAX_DAY),
                    x + width / 2,
                    y + 4,
                    TEXT
                );
                int barX = x + 7;
                int barY = y + 19;
                int barWidth = Math.max(1, width - 14);
                graphics.fill(barX, barY, barX + barWidth, barY + 5, BAR_BACKGROUND);
                // The share of day out of 100, rounded and clamped to the bar; e.g. a bar 98 wide
                // on day 50 fills round(49.0) = 49.
                int progressWidth = Math.clamp(Math.round(barWidth * day / 100.0F), 0, barWidth);
                graphics.fill(barX, barY, barX + progressWidth, barY + 5, BAR_PROGRESS);
                graphics.outline(barX, barY, barWidth, 5, BORDER);
            }
            case CREATOR -> {
                // A 2-pixel accent strip just inside the top border.
                graphics.fill(x + 1, y + 1, x + width - 1, y + 3, ACCENT);
                graphics.centeredText(
                    font,
                    Component.translatable("hud.hundreddayscounter.creator.title"),
                    x + width / 2,
                    y + 6,
                    ACCENT
                );
                // One-pixel divider between the title and the day line, inset 10 on each side.
                graphics.fill(x + 10, y + 18, x + width - 10, y + 19, 0xFF6A5230);
                graphics.centeredText(
                    font,
                    Component.translatable("hud.hundreddayscounter.creator.day", day),
                    x + width / 2,
                    y + 23,
                    TEXT
                );
            }
        }
    }

    /**
     * Size of the counter box alone, excluding any challenge box.
     */
    private record Dimensions(int width, int height) {
    }
}
