/*
 * A settings screen that edits a draft copy of the client HUD options and writes it to the config
 * only when the user saves. init lays out a centred panel and creates the style, position,
 * display-mode, duration and footer buttons, storing their geometry in fields. Each option button
 * passes a changed copy of the draft to updateDraft, which rebuilds every widget so that init-time
 * state such as the position dot and the disabled duration buttons follows the draft.
 * extractRenderState draws the panel, a live HUD preview of the draft and the labels, then the
 * widgets. It then adds accent outlines on the selected choices, reusing the geometry fields from
 * init, so the drawing and the button bounds must use the same formulas.
 */
package com.pellevik.hundreddayscounter.client;

import com.pellevik.hundreddayscounter.config.HundredDaysClientConfig;
import com.pellevik.hundreddayscounter.config.HundredDaysClientOptions;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class HundredDaysSettingsScreen extends Screen {
    /**
     * ARGB colours: the high byte is alpha, so PANEL, INNER and PREVIEW are slightly translucent
     * and the rest are opaque.
     */
    private static final int PANEL = 0xF014171B;
    private static final int INNER = 0xF01C2025;
    private static final int PREVIEW = 0xE60E1013;
    private static final int BORDER = 0xFF454B52;
    private static final int ACCENT = 0xFFD6A33D;
    private static final int TEXT = 0xFFECEFF2;
    private static final int MUTED_TEXT = 0xFF9BA3AC;
    private static final int DISABLED = 0xFF62676D;
    private static final int GAP = 4;
    private static final int GRID_CELL = 14;
    private static final int GRID_GAP = 2;

    /**
     * Screen restored by both Save and Cancel.
     */
    private final Screen parent;
    /**
     * Draft being edited, loaded from the saved config at construction; it replaces the config
     * only in saveAndClose.
     */
    private HundredDaysClientOptions options;
    /**
     * Layout fields below are written by init and read by extractRenderState and
     * drawSelectionOutlines, so a window resize or rebuild must rerun init before they are valid.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentLeft;
    private int contentRight;
    private int styleStartX;
    private int styleButtonWidth;
    private int styleY;
    private int gridX;
    private int gridY;
    private int modeStartX;
    private int modeButtonWidth;
    private int modeY;
    private int durationStartX;
    private int durationButtonWidth;
    private int durationY;

    HundredDaysSettingsScreen(Screen parent) {
        super(Component.translatable("screen.hundreddayscounter.settings.title"));
        this.parent = parent;
        this.options = HundredDaysClientConfig.current();
    }

    @Override
    protected void init() {
        // Panel is capped at 500x238 with a 6px margin on each side, and never drops below 1 so
        // tiny windows give no zero or negative size; a 300px-wide window gives panelWidth 288 and
        // panelX 6.
        this.panelWidth = Math.min(500, Math.max(1, this.width - 12));
        this.panelHeight = Math.min(238, Math.max(1, this.height - 12));
        this.panelX = (this.width - this.panelWidth) / 2;
        this.panelY = (this.height - this.panelHeight) / 2;
        this.contentLeft = this.panelX + 12;
        this.contentRight = this.panelX + this.panelWidth - 12;

        int contentWidth = Math.max(1, this.contentRight - this.contentLeft);
        // Three style buttons share the content width minus two gaps, capped at 110 each, and the
        // row is centred; on a 500 panel, content is 476, (476-8)/3=156 is capped to 110, and the
        // row starts 69px in.
        this.styleButtonWidth = Math.min(110, Math.max(1, (contentWidth - GAP * 2) / 3));
        this.styleStartX = this.contentLeft + Math.max(0, (contentWidth - this.styleButtonWidth * 3 - GAP * 2) / 2);
        this.styleY = this.panelY + 89;
        HundredDaysClientOptions.HudStyle[] styles = HundredDaysClientOptions.HudStyle.values();
        for (int index = 0; index < styles.length; index++) {
            HundredDaysClientOptions.HudStyle style = styles[index];
            // The lambda reads the options field when clicked, so it always builds on the current
            // draft.
            this.addRenderableWidget(Button.builder(styleName(style), ignored -> updateDraft(options.withStyle(style)))
                    .bounds(
                            this.styleStartX + index * (this.styleButtonWidth + GAP),
                            this.styleY,
                            this.styleButtonWidth,
                            18
                    ).build());
        }

        // The position column is a third of the content width clamped to 88..110, and the 46px
        // grid (3 cells of 14 plus 2 gaps of 2) is centred inside it.
        int positionAreaWidth = Math.clamp(contentWidth / 3, 88, 110);
        int gridWidth = GRID_CELL * 3 + GRID_GAP * 2;
        this.gridX = this.contentLeft + Math.max(0, (positionAreaWidth - gridWidth) / 2);
        this.gridY = this.panelY + 123;
        HundredDaysClientOptions.HudPosition[] positions = HundredDaysClientOptions.HudPosition.values();
        for (int index = 0; index < positions.length; index++) {
            HundredDaysClientOptions.HudPosition position = positions[index];
            // Enum order fills the 3x3 grid row by row, so ordinal 4 (CENTER) lands in column 1,
            // row 1.
            int column = index % 3;
            int row = index / 3;
            // The dot label is fixed when the button is built, which is why every draft change
            // rebuilds the widgets.
            this.addRenderableWidget(Button.builder(
                            Component.literal(index == options.position().ordinal() ? "\u2022" : ""),
                            ignored -> updateDraft(options.withPosition(position))
                    ).bounds(
                            this.gridX + column * (GRID_CELL + GRID_GAP),
                            this.gridY + row * (GRID_CELL + GRID_GAP),
                            GRID_CELL,
                            GRID_CELL
                    ).build());
        }

        // The mode and duration controls use the space to the right of the position column, after
        // an 8px gap.
        int rightStart = this.contentLeft + positionAreaWidth + GAP * 2;
        int rightWidth = Math.max(1, this.contentRight - rightStart);
        // Two mode buttons split the right area with one gap, capped at 110 each and centred.
        this.modeButtonWidth = Math.min(110, Math.max(1, (rightWidth - GAP) / 2));
        this.modeStartX = rightStart + Math.max(0, (rightWidth - this.modeButtonWidth * 2 - GAP) / 2);
        this.modeY = this.panelY + 123;
        this.addRenderableWidget(Button.builder(
                        Component.translatable("option.hundreddayscounter.display.always"),
                        ignored -> updateDraft(options.withAlwaysVisible(true))
                ).bounds(this.modeStartX, this.modeY, this.modeButtonWidth, 18).build());
        this.addRenderableWidget(Button.builder(
                        Component.translatable("option.hundreddayscounter.display.temporary"),
                        ignored -> updateDraft(options.withAlwaysVisible(false))
                ).bounds(this.modeStartX + this.modeButtonWidth + GAP, this.modeY, this.modeButtonWidth, 18).build());

        this.durationButtonWidth = Math.min(64, Math.max(1, (rightWidth - GAP * 2) / 3));
        this.durationStartX = rightStart + Math.max(0, (rightWidth - this.durationButtonWidth * 3 - GAP * 2) / 2);
        this.durationY = this.panelY + 158;
        // These match the only durations HundredDaysClientOptions keeps; any other value would be
        // normalized to 5.
        int[] durations = {3, 5, 10};
        for (int index = 0; index < durations.length; index++) {
            int duration = durations[index];
            Button button = this.addRenderableWidget(Button.builder(
                            Component.translatable("option.hundreddayscounter.duration", duration),
                            ignored -> updateDraft(options.withDurationSeconds(duration))
                    ).bounds(
                            this.durationStartX + index * (this.durationButtonWidth + GAP),
                            this.durationY,
                            this.durationButtonWidth,
                            18
                    ).build());
            // Duration buttons are disabled while the counter is always visible; toggling the mode
            // rebuilds the widgets, so this is re-evaluated.
            button.active = !options.alwaysVisible();
        }

        boolean hasReport = HundredDaysClient.hasFinalReport();
        int saveWidth = 138;
        int cancelWidth = 94;
        int reportWidth = 0;
        if (hasReport) {
            // With a report button, all three footer widths scale from a 360px design base,
            // clamped to their own ranges. For a 500 panel, 464 gives 164→128, 177→138 and 121→94.
            // For a 288 panel, 252 gives 89, 96 and 65.
            int scalableWidth = Math.max(216, this.panelWidth - 20 - GAP * 4);
            reportWidth = Math.clamp(scalableWidth * 128 / 360, 72, 128);
            saveWidth = Math.clamp(scalableWidth * 138 / 360, 84, 138);
            cancelWidth = Math.clamp(scalableWidth * 94 / 360, 60, 94);
        }
        // Total footer width including 8px gaps, used to centre the row, which sits 23px above the
        // panel bottom.
        int footerWidth = saveWidth + GAP * 2 + cancelWidth + (hasReport ? reportWidth + GAP * 2 : 0);
        int footerStart = this.panelX + (this.panelWidth - footerWidth) / 2;
        int footerY = this.panelY + this.panelHeight - 23;
        int footerX = footerStart;
        if (hasReport) {
            this.addRenderableWidget(Button.builder(
                            Component.translatable("screen.hundreddayscounter.view_report"),
                            ignored -> HundredDaysClient.openFinalReport()
                    ).bounds(footerX, footerY, reportWidth, 18).build());
            // Save and Cancel shift right past the report button only when it exists.
            footerX += reportWidth + GAP * 2;
        }
        this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.hundreddayscounter.save_and_close"),
                        ignored -> saveAndClose()
                ).bounds(footerX, footerY, saveWidth, 18).build());
        this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.hundreddayscounter.cancel"),
                        ignored -> onClose()
                ).bounds(footerX + saveWidth + GAP * 2, footerY, cancelWidth, 18).build());
    }

    /**
     * Locale.ROOT keeps the lower-casing independent of the user's locale, so the translation key
     * is stable.
     */
    private Component styleName(HundredDaysClientOptions.HudStyle style) {
        return Component.translatable("option.hundreddayscounter.style." + style.name().toLowerCase(Locale.ROOT));
    }

    private Component positionName(HundredDaysClientOptions.HudPosition position) {
        return Component.translatable("option.hundreddayscounter.position." + position.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Temporary mode passes the draft's duration as the format argument.
     */
    private Component previewStatus() {
        return options.alwaysVisible()
                ? Component.translatable("screen.hundreddayscounter.preview.always")
                : Component.translatable("screen.hundreddayscounter.preview.temporary", options.durationSeconds());
    }

    /**
     * Rebuilding reruns init, so every button reflects the new draft.
     */
    private void updateDraft(HundredDaysClientOptions replacement) {
        this.options = replacement;
        this.rebuildWidgets();
    }

    private void saveAndClose() {
        HundredDaysClientConfig.save(options);
        // Config is saved before leaving; Cancel goes to the same parent without saving, which
        // discards the draft.
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen, then layers the panel, its border, a 3px-inset inner fill and a
        // thin accent strip along the top edge.
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xAA000000);
        graphics.fill(this.panelX, this.panelY, this.panelX + this.panelWidth, this.panelY + this.panelHeight, PANEL);
        graphics.outline(this.panelX, this.panelY, this.panelWidth, this.panelHeight, BORDER);
        graphics.fill(
                this.panelX + 3,
                this.panelY + 3,
                this.panelX + this.panelWidth - 3,
                this.panelY + this.panelHeight - 3,
                INNER
        );
        graphics.fill(
                this.panelX + 1,
                this.panelY + 1,
                this.panelX + this.panelWidth - 1,
                this.panelY + 3,
                ACCENT
        );
        graphics.centeredText(this.font, this.title, this.panelX + this.panelWidth / 2, this.panelY + 8, ACCENT);

        // The preview box spans panel offsets 20..75 with accent marks in the top-left and
        // bottom-right corners, and the HUD is drawn inside a 3px inset.
        int previewLeft = this.contentLeft;
        int previewTop = this.panelY + 20;
        int previewRight = this.contentRight;
        int previewBottom = this.panelY + 75;
        graphics.fill(previewLeft, previewTop, previewRight, previewBottom, PREVIEW);
        graphics.outline(previewLeft, previewTop, previewRight - previewLeft, previewBottom - previewTop, BORDER);
        graphics.fill(previewLeft + 1, previewTop + 1, previewLeft + 18, previewTop + 3, ACCENT);
        graphics.fill(previewRight - 18, previewBottom - 3, previewRight - 1, previewBottom - 1, ACCENT);
        HundredDaysHud.renderPreview(
                graphics,
                this.font,
                37,
                options,
                previewLeft + 3,
                previewTop + 3,
                previewRight - 3,
                previewBottom - 3
        );

        graphics.text(
                this.font,
                Component.translatable("screen.hundreddayscounter.section.style"),
                this.contentLeft,
                this.panelY + 78,
                MUTED_TEXT,
                false
        );
        // Right-aligned by subtracting the text width from contentRight.
        Component previewStatus = previewStatus();
        graphics.text(
                this.font,
                previewStatus,
                this.contentRight - this.font.width(previewStatus),
                this.panelY + 78,
                MUTED_TEXT,
                false
        );
        int gridWidth = GRID_CELL * 3 + GRID_GAP * 2;
        graphics.centeredText(
                this.font,
                Component.translatable("screen.hundreddayscounter.section.position"),
                this.gridX + gridWidth / 2,
                this.panelY + 111,
                MUTED_TEXT
        );
        // Centred on the gap between the two mode buttons.
        graphics.centeredText(
                this.font,
                Component.translatable("screen.hundreddayscounter.section.display"),
                this.modeStartX + this.modeButtonWidth + GAP / 2,
                this.panelY + 111,
                MUTED_TEXT
        );
        // Greyed out in always-visible mode to match the disabled duration buttons.
        graphics.centeredText(
                this.font,
                Component.translatable("screen.hundreddayscounter.section.duration"),
                this.durationStartX + (this.durationButtonWidth * 3 + GAP * 2) / 2,
                this.panelY + 146,
                options.alwaysVisible() ? DISABLED : MUTED_TEXT
        );
        // Name of the selected position, shown below the grid.
        graphics.centeredText(
                this.font,
                positionName(options.position()),
                this.gridX + gridWidth / 2,
                this.panelY + 171,
                TEXT
        );
        graphics.centeredText(
                this.font,
                Component.translatable(
                        "screen.hundreddayscounter.shortcut.settings",
                        HundredDaysClient.OPEN_SETTINGS.getTranslatedKeyMessage()
                ),
                this.panelX + this.panelWidth / 2,
                this.panelY + this.panelHeight - 46,
                MUTED_TEXT
        );
        graphics.centeredText(
                this.font,
                Component.translatable(
                        "screen.hundreddayscounter.shortcut.show",
                        HundredDaysClient.SHOW_COUNTER.getTranslatedKeyMessage()
                ),
                this.panelX + this.panelWidth / 2,
                this.panelY + this.panelHeight - 35,
                MUTED_TEXT
        );

        // Widgets are drawn after the panel so they sit on top, and the outlines are drawn last so
        // they frame the buttons.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        drawSelectionOutlines(graphics);
    }

    private void drawSelectionOutlines(GuiGraphicsExtractor graphics) {
        // Same x formula as init, widened by 1px on each side; height 20 is the 18px button plus
        // 2.
        int styleX = this.styleStartX + options.style().ordinal() * (this.styleButtonWidth + GAP);
        graphics.outline(styleX - 1, this.styleY - 1, this.styleButtonWidth + 2, 20, ACCENT);

        int positionIndex = options.position().ordinal();
        int positionX = this.gridX + (positionIndex % 3) * (GRID_CELL + GRID_GAP);
        int positionY = this.gridY + (positionIndex / 3) * (GRID_CELL + GRID_GAP);
        graphics.outline(positionX - 1, positionY - 1, GRID_CELL + 2, GRID_CELL + 2, ACCENT);

        int modeX = options.alwaysVisible() ? this.modeStartX : this.modeStartX + this.modeButtonWidth + GAP;
        graphics.outline(modeX - 1, this.modeY - 1, this.modeButtonWidth + 2, 20, ACCENT);

        // Maps the duration to its button index; normalization leaves only 3, 5 or 10, so the
        // default branch stands for 10.
        int durationIndex = switch (options.durationSeconds()) {
            case 3 -> 0;
            case 5 -> 1;
            default -> 2;
        };
        int durationX = this.durationStartX + durationIndex * (this.durationButtonWidth + GAP);
        // The outline stays visible but turns grey when the duration buttons are disabled.
        graphics.outline(
                durationX - 1,
                this.durationY - 1,
                this.durationButtonWidth + 2,
                20,
                options.alwaysVisible() ? DISABLED : ACCENT
        );
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isInGameUi() {
        // Marks the screen as in-game UI, and isPauseScreen returning false keeps the game from
        // pausing while it is open.
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
