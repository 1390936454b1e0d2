/*
 * Shows a finished hundred-day challenge report as a centred panel with header text, a row of tab
 * buttons, a scrollable content area and two footer buttons (continue and copy to clipboard). init
 * computes every layout field from the screen size, and extractRenderState and mouseScrolled read
 * them afterwards. Each frame the selected tab's lines are drawn as ReportLine rows of label and
 * value, each row's height taken from the same text-wrapping rule used to draw it. Integrity and
 * all-entries lines are built once and cached, while the other tabs are rebuilt from the report on
 * every frame. Helper formatters turn raw counters (ticks, centimetres, damage tenths, registry
 * identifiers) into display text.
 */
package com.pellevik.hundreddayscounter.client;

import com.pellevik.hundreddayscounter.data.ChallengeIntegrity;
import com.pellevik.hundreddayscounter.data.ChallengeReport;
import com.pellevik.hundreddayscounter.data.ChallengeSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stats;
import net.minecraft.util.FormattedCharSequence;

final class HundredDaysReportScreen extends Screen {
	/**
	 * Colour constants passed to the fill, outline and text calls below; GAP is the pixel spacing
	 * between tab columns and, doubled, between the two footer buttons.
	 */
	private static final int PANEL = 0xf014171b;
	private static final int INNER = 0xf01c2025;
	private static final int CONTENT = 0xe60e1013;
	private static final int BORDER = 0xff454b52;
	private static final int ACCENT = 0xffd6a33d;
	private static final int TEXT = 0xffeceff2;
	private static final int MUTED = 0xff9ba3ac;
	private static final int ROW_ALT = 0x55272c32;
	private static final int GAP = 3;
	private final ChallengeReport report;
	/**
	 * Cached line lists; null until first built, then held as immutable copies and never cleared
	 * while this screen exists.
	 */
	private List<ReportLine> preparedIntegrityLines;
	private List<ReportLine> preparedAllLines;
	/**
	 * Starts on the summary tab; only selectTab changes it, and its ordinal also places the
	 * highlight outline drawn in extractRenderState.
	 */
	private Tab selectedTab = Tab.SUMMARY;
	/**
	 * Layout fields written by init and read by rendering, scrolling and the tab highlight, so
	 * they are only meaningful after init has run.
	 */
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int contentLeft;
	private int contentTop;
	private int contentRight;
	private int contentBottom;
	private int tabStartX;
	private int tabStartY;
	private int tabWidth;
	private int tabColumns;
	/**
	 * Vertical scroll in pixels; maxScroll is recomputed by drawLines each frame, so mouseScrolled
	 * clamps against the value from the latest frame.
	 */
	private double scrollOffset;
	private double maxScroll;

	HundredDaysReportScreen(ChallengeReport report) {
		super(Component.translatable("report.hundreddayscounter.title"));
		this.report = report;
	}

	@Override
	protected void init() {
		// Keep the report usable on small screens and preserve explicit gaps between tabs.
		panelWidth = Math.min(620, Math.max(1, width - 10));
		panelHeight = Math.min(370, Math.max(1, height - 10));
		panelX = (width - panelWidth) / 2;
		panelY = (height - panelHeight) / 2;
		contentLeft = panelX + 10;
		contentRight = panelX + panelWidth - 10;
		// Seven tabs in 3 columns need (7 + 2) / 3 = 3 rows, in 6 columns (7 + 5) / 6 = 2 rows, so
		// narrow panels get a taller tab block and a shorter content area.
		tabColumns = panelWidth >= 600 ? 6 : 3;
		int tabRows = (Tab.values().length + tabColumns - 1) / tabColumns;
		tabStartX = contentLeft;
		tabStartY = panelY + 57;
		// Example for a 620-wide panel: the content width is 600, minus 5 gaps of 3 leaves 585,
		// divided by 6 gives 97-pixel tabs.
		tabWidth = Math.max(1, (contentRight - contentLeft - GAP * (tabColumns - 1)) / tabColumns);

		// Buttons are 18 high on a 20-pixel row pitch, leaving a 2-pixel vertical gap; the
		// highlight outline later uses the same column/row arithmetic from the tab's ordinal.
		for (int index = 0; index < Tab.values().length; index++) {
			Tab tab = Tab.values()[index];
			int column = index % tabColumns;
			int row = index / tabColumns;
			addRenderableWidget(Button.builder(Component.translatable(tab.translationKey), button -> selectTab(tab))
					.bounds(tabStartX + column * (tabWidth + GAP), tabStartY + row * 20, tabWidth, 18)
					.build());
		}

		// The content area starts 3 pixels below the last tab row and ends 5 pixels above the
		// footer buttons, so its height depends on how many tab rows were needed.
		contentTop = tabStartY + tabRows * 20 + 3;
		int footerY = panelY + panelHeight - 24;
		contentBottom = footerY - 5;
		// Both footer widths are a third of the inner width, clamped; at panelWidth 620 that third
		// is 196, giving 150 and 130.
		int continueWidth = Math.min(150, Math.max(90, (panelWidth - 30) / 3));
		int copyWidth = Math.min(130, Math.max(80, (panelWidth - 30) / 3));
		// Centres the pair as one block: continue, a gap of 2 × GAP, then copy; at panelWidth 620
		// footerStart is panelX + (620 − 150 − 6 − 130) / 2 = panelX + 167.
		int footerStart = panelX + (panelWidth - continueWidth - GAP * 2 - copyWidth) / 2;
		addRenderableWidget(Button.builder(Component.translatable("report.hundreddayscounter.continue"), button -> onClose())
				.bounds(footerStart, footerY, continueWidth, 18)
				.build());
		addRenderableWidget(Button.builder(Component.translatable("report.hundreddayscounter.copy"), button -> copySummary())
				.bounds(footerStart + continueWidth + GAP * 2, footerY, copyWidth, 18)
				.build());
	}

	/**
	 * Building the cached lists here moves their one-time cost onto the click instead of the first
	 * render frame.
	 */
	private void selectTab(Tab tab) {
		this.selectedTab = tab;
		if (tab == Tab.INTEGRITY) {
			integrityLines();
		} else if (tab == Tab.ALL) {
			allLines();
		}
		// Each tab opens scrolled to the top; rebuildWidgets runs init again, so layout and
		// buttons are recreated with the new selection.
		this.scrollOffset = 0;
		rebuildWidgets();
	}

	/**
	 * Builds a plain-text report for the clipboard from the same line builders the tabs use, so
	 * text and ordering match what is on screen.
	 */
	private void copySummary() {
		List<String> lines = new ArrayList<>();
		lines.add(Component.translatable("report.hundreddayscounter.title").getString());
		lines.add(Component.translatable("report.hundreddayscounter.header.completed").getString());
		lines.add(Component.translatable("report.hundreddayscounter.copy.player", report.playerName()).getString());
		lines.add(Component.translatable("report.hundreddayscounter.value.day", ChallengeSavedData.MAX_DAY, ChallengeSavedData.MAX_DAY).getString());
		for (ReportLine line : summaryLines()) {
			// Summary headings are left out; every other summary row becomes "label: value".
			if (!line.heading) {
				lines.add(line.label.getString() + ": " + line.value.getString());
			}
		}
		// The integrity summary is copied after the general statistics.
		lines.add("");
		lines.add(Component.translatable("report.hundreddayscounter.integrity.copy_heading").getString());
		for (ReportLine line : integrityLines()) {
			// Integrity headings and rows with an empty value, such as the no-commands line, are
			// written as the label alone to avoid a trailing ": ".
			if (line.heading || line.value.getString().isEmpty()) {
				lines.add(line.label.getString());
			} else {
				lines.add(line.label.getString() + ": " + line.value.getString());
			}
		}
		// Lines are joined with the platform's line separator before being placed on the system
		// clipboard.
		minecraft.keyboardHandler.setClipboard(String.join(System.lineSeparator(), lines));
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Draw order matters: backdrop, panel, border, inner fill, then the accent strip across
		// the top edge of the panel.
		graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xb8000000);
		graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL);
		graphics.outline(panelX, panelY, panelWidth, panelHeight, BORDER);
		graphics.fill(panelX + 3, panelY + 3, panelX + panelWidth - 3, panelY + panelHeight - 3, INNER);
		graphics.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 3, ACCENT);

		graphics.centeredText(font, title, panelX + panelWidth / 2, panelY + 7, ACCENT);
		graphics.centeredText(font, Component.translatable("report.hundreddayscounter.header.completed"), panelX + panelWidth / 2, panelY + 19, TEXT);
		graphics.centeredText(font, Component.translatable("report.hundreddayscounter.header.survived"), panelX + panelWidth / 2, panelY + 30, MUTED);
		graphics.centeredText(font, Component.translatable("report.hundreddayscounter.header.player_day", report.playerName(), ChallengeSavedData.MAX_DAY, ChallengeSavedData.MAX_DAY),
				panelX + panelWidth / 2, panelY + 43, TEXT);

		// The content box and its lines are drawn before super renders the widgets, so buttons
		// stay on top of the report text.
		graphics.fill(contentLeft, contentTop, contentRight, contentBottom, CONTENT);
		graphics.outline(contentLeft, contentTop, contentRight - contentLeft, contentBottom - contentTop, BORDER);
		drawLines(graphics, linesForSelectedTab());

		// The highlight is drawn after super so it surrounds the selected button instead of being
		// covered by it; its 20-pixel height is the 18-pixel button plus one pixel above and
		// below.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		// Outline the selected tab on top of the buttons.
		int selectedIndex = this.selectedTab.ordinal();
		int selectedX = tabStartX + (selectedIndex % tabColumns) * (tabWidth + GAP);
		int selectedY = tabStartY + (selectedIndex / tabColumns) * 20;
		graphics.outline(selectedX - 1, selectedY - 1, tabWidth + 2, 20, ACCENT);
	}

	/**
	 * Draws in two passes: the first sums every row height to find maxScroll, and the second
	 * places rows from the scrolled top, skipping any text that would cross the content edges.
	 */
	private void drawLines(GuiGraphicsExtractor graphics, List<ReportLine> lines) {
		int rowLeft = contentLeft + 2;
		int rowRight = contentRight - 4;
		int valueWidth = Math.max(80, contentRight - contentLeft - 18);
		// Starts at 6 to account for padding above and below the rows.
		int renderedHeight = 6;
		for (ReportLine line : lines) {
			renderedHeight += lineHeight(line, valueWidth);
		}
		// Example: rows totalling 300 plus 6 padding in a 200-high area (196 visible) give
		// maxScroll 110; content that fits gives 0.
		maxScroll = Math.max(0, renderedHeight - Math.max(1, contentBottom - contentTop - 4));
		// Clamping every frame pulls the offset back into range when a shorter tab or a resize
		// shrinks maxScroll.
		scrollOffset = Math.clamp(scrollOffset, 0, maxScroll);

		int y = contentTop + 4 - (int) Math.round(scrollOffset);
		int row = 0;
		for (ReportLine line : lines) {
			int height = lineHeight(line, valueWidth);
			// The row counter only advances for non-heading lines because of the short-circuit, so
			// headings never take a shaded stripe; every second data row is shaded, clipped to the
			// content box.
			if (!line.heading && row++ % 2 == 1 && y + height > contentTop && y < contentBottom) {
				graphics.fill(rowLeft, Math.max(contentTop + 1, y), rowRight, Math.min(contentBottom - 1, y + height), ROW_ALT);
			}
			if (line.heading) {
				// Text is drawn only when its whole 9-pixel line fits inside the box, so partly
				// scrolled-out rows vanish instead of spilling over the border.
				if (y >= contentTop + 1 && y + 9 <= contentBottom) {
					graphics.text(font, line.label, contentLeft + 7, y + 3, ACCENT, false);
				}
			} else {
				int renderedValueWidth = font.width(line.value);
				// The label gets whatever width the right-aligned value leaves, minus 10 pixels of
				// spacing and never under 40; lineHeight must use exactly this rule or the scroll
				// range would not match the drawn rows.
				int labelWidth = Math.max(40, valueWidth - renderedValueWidth - 10);
				List<FormattedCharSequence> wrappedLabel = font.split(line.label, labelWidth);

				// Wrapped label rows sit 10 pixels apart, each clipped on its own; the value stays
				// on the first row only.
				for (int labelIndex = 0; labelIndex < wrappedLabel.size(); labelIndex++) {
					int labelY = y + 2 + labelIndex * 10;
					if (labelY >= contentTop + 1 && labelY + 9 <= contentBottom) {
						graphics.text(font, wrappedLabel.get(labelIndex), contentLeft + 7, labelY, TEXT, false);
					}
				}

				int valueY = y + 2;
				if (valueY >= contentTop + 1 && valueY + 9 <= contentBottom) {
					// The value is right-aligned 7 pixels inside the content's right edge.
					graphics.text(font, line.value, contentRight - 7 - renderedValueWidth, valueY, ACCENT, false);
				}
			}
			y += height;
		}

		// A compact scrollbar shows the position within longer reports.
		if (maxScroll > 0) {
			int barX = contentRight - 4;
			int barTop = contentTop + 3;
			int barHeight = Math.max(1, contentBottom - contentTop - 6);
			// The thumb is scaled to the visible fraction: a 190-pixel bar with renderedHeight 380
			// gives 190 × 0.5 = 95, never below 16 pixels.
			int thumbHeight = Math.max(16, (int) (barHeight * (barHeight / (double) renderedHeight)));
			int thumbTravel = Math.max(0, barHeight - thumbHeight);
			// Example: travel 95 at half of maxScroll gives round(47.5) = 48 pixels below barTop.
			int thumbY = barTop + (int) Math.round(thumbTravel * (scrollOffset / maxScroll));
			graphics.fill(barX, barTop, barX + 2, barTop + barHeight, 0xff30353b);
			graphics.fill(barX, thumbY, barX + 2, thumbY + thumbHeight, ACCENT);
		}
	}

	// Compute the drawn height from the same wrapped text used while rendering so long
	// labels remain fully visible and reachable via the scrollbar.
	private int lineHeight(ReportLine line, int valueWidth) {
		// Headings have a fixed height of 16; data rows are 10 pixels per wrapped label row plus
		// 4, at least 13, so a one-row label takes 14.
		if (line.heading) {
			return 16;
		}
		int renderedValueWidth = font.width(line.value);
		int labelWidth = Math.max(40, valueWidth - renderedValueWidth - 10);
		int wrappedRows = font.split(line.label, labelWidth).size();
		return Math.max(13, wrappedRows * 10 + 4);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Only scrolling over the content box moves the report; elsewhere the event goes to the
		// default handling.
		if (mouseX >= contentLeft && mouseX < contentRight && mouseY >= contentTop && mouseY < contentBottom) {
			// Each notch moves 18 pixels; a positive scrollY (wheel up) reduces the offset toward
			// the top.
			scrollOffset = Math.clamp(scrollOffset - scrollY * 18.0, 0.0, maxScroll);
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	/**
	 * Summary, combat, exploration, resources and activities lists are rebuilt from the report on
	 * each call, meaning every render frame.
	 */
	private List<ReportLine> linesForSelectedTab() {
		return switch (selectedTab) {
			case SUMMARY -> summaryLines();
			case COMBAT -> combatLines();
			case EXPLORATION -> explorationLines();
			case RESOURCES -> resourceLines();
			case ACTIVITIES -> activityLines();
			case INTEGRITY -> integrityLines();
			case ALL -> allLines();
		};
	}

	/**
	 * Unlike the other tabs, the summary lists every counter even when it is zero.
	 */
	private List<ReportLine> summaryLines() {
		List<ReportLine> lines = new ArrayList<>();
		lines.add(line("report.hundreddayscounter.stat.status", Component.translatable("report.hundreddayscounter.value.completed")));
		lines.add(line("report.hundreddayscounter.stat.day", Component.translatable("report.hundreddayscounter.value.day", ChallengeSavedData.MAX_DAY, ChallengeSavedData.MAX_DAY)));
		lines.add(line("report.hundreddayscounter.stat.start_day", number(report.startDay())));
		lines.add(line("report.hundreddayscounter.stat.play_time", formatTime(report.metric(ChallengeReport.Metric.PLAY_TIME_TICKS))));
		lines.add(line("report.hundreddayscounter.stat.deaths", number(report.metric(ChallengeReport.Metric.DEATHS))));
		lines.add(line("report.hundreddayscounter.stat.mobs_killed", number(report.metric(ChallengeReport.Metric.MOBS_KILLED))));
		lines.add(line("report.hundreddayscounter.stat.blocks_mined", number(report.metric(ChallengeReport.Metric.BLOCKS_MINED))));
		lines.add(line("report.hundreddayscounter.stat.items_crafted", number(report.metric(ChallengeReport.Metric.ITEMS_CRAFTED))));
		lines.add(line("report.hundreddayscounter.stat.total_distance", formatDistance(report.metric(ChallengeReport.Metric.TOTAL_DISTANCE_CM))));
		lines.add(line("report.hundreddayscounter.stat.jumps", number(report.metric(ChallengeReport.Metric.JUMPS))));
		lines.add(line("report.hundreddayscounter.stat.sleeps", number(report.metric(ChallengeReport.Metric.SLEEPS))));
		return lines;
	}

	private List<ReportLine> combatLines() {
		List<ReportLine> lines = new ArrayList<>();
		addNonZero(lines, "report.hundreddayscounter.stat.mobs_killed", report.metric(ChallengeReport.Metric.MOBS_KILLED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.players_killed", report.metric(ChallengeReport.Metric.PLAYERS_KILLED), false);
		// The true flag makes damage values, stored in tenths, go through formatDamage.
		addNonZero(lines, "report.hundreddayscounter.stat.damage_dealt", report.metric(ChallengeReport.Metric.DAMAGE_DEALT_TENTHS), true);
		addNonZero(lines, "report.hundreddayscounter.stat.damage_taken", report.metric(ChallengeReport.Metric.DAMAGE_TAKEN_TENTHS), true);
		addNonZero(lines, "report.hundreddayscounter.stat.hostile_killed", report.metric(ChallengeReport.Metric.HOSTILE_KILLED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.passive_killed", report.metric(ChallengeReport.Metric.PASSIVE_KILLED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.dragons_killed", report.metric(ChallengeReport.Metric.DRAGONS_KILLED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.withers_killed", report.metric(ChallengeReport.Metric.WITHERS_KILLED), false);
		// Mob rows appear only for non-zero counters, followed by up to five kill entries under a
		// heading.
		addTopEntries(lines, "report.hundreddayscounter.heading.top_mobs", ChallengeReport.Category.ENTITY_KILLED);
		return lines;
	}

	private List<ReportLine> explorationLines() {
		List<ReportLine> lines = new ArrayList<>();
		// Each distance row is skipped when its centimetre counter is zero or negative.
		addDistance(lines, "report.hundreddayscounter.stat.walk", ChallengeReport.Metric.WALK_CM);
		addDistance(lines, "report.hundreddayscounter.stat.sprint", ChallengeReport.Metric.SPRINT_CM);
		addDistance(lines, "report.hundreddayscounter.stat.swim", ChallengeReport.Metric.SWIM_CM);
		addDistance(lines, "report.hundreddayscounter.stat.boat", ChallengeReport.Metric.BOAT_CM);
		addDistance(lines, "report.hundreddayscounter.stat.minecart", ChallengeReport.Metric.MINECART_CM);
		addDistance(lines, "report.hundreddayscounter.stat.mount", ChallengeReport.Metric.MOUNT_CM);
		addDistance(lines, "report.hundreddayscounter.stat.elytra", ChallengeReport.Metric.ELYTRA_CM);
		addDistance(lines, "report.hundreddayscounter.stat.total_distance", ChallengeReport.Metric.TOTAL_DISTANCE_CM);
		addNonZero(lines, "report.hundreddayscounter.stat.jumps", report.metric(ChallengeReport.Metric.JUMPS), false);
		addNonZero(lines, "report.hundreddayscounter.stat.sleeps", report.metric(ChallengeReport.Metric.SLEEPS), false);
		return lines;
	}

	private List<ReportLine> resourceLines() {
		List<ReportLine> lines = new ArrayList<>();
		addNonZero(lines, "report.hundreddayscounter.stat.blocks_mined", report.metric(ChallengeReport.Metric.BLOCKS_MINED), false);
		addTopEntries(lines, "report.hundreddayscounter.heading.top_blocks", ChallengeReport.Category.BLOCK_MINED);
		addNonZero(lines, "report.hundreddayscounter.stat.items_crafted", report.metric(ChallengeReport.Metric.ITEMS_CRAFTED), false);
		addTopEntries(lines, "report.hundreddayscounter.heading.top_crafted", ChallengeReport.Category.ITEM_CRAFTED);
		addNonZero(lines, "report.hundreddayscounter.stat.coal", report.metric(ChallengeReport.Metric.COAL_MINED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.iron", report.metric(ChallengeReport.Metric.IRON_MINED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.copper", report.metric(ChallengeReport.Metric.COPPER_MINED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.gold", report.metric(ChallengeReport.Metric.GOLD_MINED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.redstone", report.metric(ChallengeReport.Metric.REDSTONE_MINED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.lapis", report.metric(ChallengeReport.Metric.LAPIS_MINED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.diamond", report.metric(ChallengeReport.Metric.DIAMOND_MINED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.emerald", report.metric(ChallengeReport.Metric.EMERALD_MINED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.ancient_debris", report.metric(ChallengeReport.Metric.ANCIENT_DEBRIS_MINED), false);
		return lines;
	}

	private List<ReportLine> activityLines() {
		List<ReportLine> lines = new ArrayList<>();
		addNonZero(lines, "report.hundreddayscounter.stat.animals_bred", report.metric(ChallengeReport.Metric.ANIMALS_BRED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.fish_caught", report.metric(ChallengeReport.Metric.FISH_CAUGHT), false);
		addNonZero(lines, "report.hundreddayscounter.stat.villager_trades", report.metric(ChallengeReport.Metric.VILLAGER_TRADES), false);
		addNonZero(lines, "report.hundreddayscounter.stat.raids_won", report.metric(ChallengeReport.Metric.RAIDS_WON), false);
		addNonZero(lines, "report.hundreddayscounter.stat.items_picked_up", report.metric(ChallengeReport.Metric.ITEMS_PICKED_UP), false);
		addNonZero(lines, "report.hundreddayscounter.stat.items_dropped", report.metric(ChallengeReport.Metric.ITEMS_DROPPED), false);
		addNonZero(lines, "report.hundreddayscounter.stat.sleeps", report.metric(ChallengeReport.Metric.SLEEPS), false);
		addNonZero(lines, "report.hundreddayscounter.stat.deaths", report.metric(ChallengeReport.Metric.DEATHS), false);
		return lines;
	}

	/**
	 * The first call builds and caches the list; later calls, including copySummary, return the
	 * same immutable list.
	 */
	private List<ReportLine> integrityLines() {
		if (preparedIntegrityLines != null) {
			return preparedIntegrityLines;
		}

		ChallengeIntegrity integrity = report.integrity();
		List<ReportLine> lines = new ArrayList<>();

		// An untracked report only shows its status and no further integrity details.
		if (integrity.trackingState() == ChallengeIntegrity.TrackingState.UNTRACKED) {
			lines.add(line("report.hundreddayscounter.integrity.status",
					Component.translatable("report.hundreddayscounter.integrity.status.untracked_version")));
			preparedIntegrityLines = List.copyOf(lines);
			return preparedIntegrityLines;
		}

		Component status;
		// A partial state names the day tracking started; otherwise the status is either changes
		// detected or clean.
		if (integrity.trackingState() == ChallengeIntegrity.TrackingState.PARTIAL) {
			status = Component.translatable("report.hundreddayscounter.integrity.status.partial",
					integrity.trackingStartDay());
		} else {
			status = Component.translatable(integrity.changesDetected()
					? "report.hundreddayscounter.integrity.status.changes"
					: "report.hundreddayscounter.integrity.status.clean");
		}
		lines.add(line("report.hundreddayscounter.integrity.status", status));

		lines.add(heading("report.hundreddayscounter.integrity.heading.game_mode"));
		// The tracking state is passed on so an unused mode reads as not tracked when tracking was
		// not full.
		addModeUsage(lines, "creative", integrity.creative(), integrity.trackingState());
		addModeUsage(lines, "spectator", integrity.spectator(), integrity.trackingState());

		lines.add(heading("report.hundreddayscounter.integrity.heading.commands"));
		// Initial world-command permission is a three-way value, so it uses triState rather than
		// trackedBoolean.
		lines.add(line("report.hundreddayscounter.integrity.world_commands_initial",
				triState(integrity.worldCommandsInitiallyAllowed())));
		lines.add(line("report.hundreddayscounter.integrity.command_access",
				trackedBoolean(integrity.commandAccessDetected(), integrity.trackingState())));
		// First day and timing rows appear only once command access was actually detected.
		if (integrity.commandAccessDetected()) {
			lines.add(line("report.hundreddayscounter.integrity.command_access_first_day",
					Component.translatable("report.hundreddayscounter.integrity.day", integrity.commandAccessFirstDay())));
			lines.add(line("report.hundreddayscounter.integrity.command_access_timing",
					Component.translatable(integrity.commandAccessAtTrackingStart()
							? "report.hundreddayscounter.integrity.access.initial"
							: "report.hundreddayscounter.integrity.access.later")));
		}
		lines.add(line("report.hundreddayscounter.integrity.commands_total", number(integrity.totalCommandsDetected())));
		lines.add(line("report.hundreddayscounter.integrity.commands_unique", number(integrity.uniqueCommands())));
		// The extra count row appears only when some commands were counted but not saved in the
		// list.
		if (integrity.additionalCommandsNotListed() > 0) {
			lines.add(line("report.hundreddayscounter.integrity.commands_additional", number(integrity.additionalCommandsNotListed())));
		}

		lines.add(heading("report.hundreddayscounter.integrity.heading.detected_commands"));
		// An empty command list still produces one row so the heading is never left without a line
		// beneath it.
		if (integrity.commands().isEmpty()) {
			lines.add(new ReportLine(Component.translatable("report.hundreddayscounter.integrity.no_commands"),
					Component.empty(), false));
		} else {
			// Every saved command is listed with its day or day range and its count.
			for (ChallengeIntegrity.CommandUsage command : integrity.commands()) {
				Component commandText = commandDisplay(command);
				// Equal first and last days use the single-day label, otherwise the range label;
				// the count reads "once" for exactly 1 and uses the plural form otherwise.
				Component label = command.firstDay() == command.lastDay()
						? Component.translatable("report.hundreddayscounter.integrity.command.single_day",
								command.firstDay(), commandText)
						: Component.translatable("report.hundreddayscounter.integrity.command.day_range",
								command.firstDay(), command.lastDay(), commandText);
				Component count = Component.translatable(command.count() == 1
						? "report.hundreddayscounter.integrity.command.once"
						: "report.hundreddayscounter.integrity.command.times", command.count());
				lines.add(new ReportLine(label, count, false));
			}
		}

		preparedIntegrityLines = List.copyOf(lines);
		return preparedIntegrityLines;
	}

	/**
	 * Translation keys are built from the mode string, e.g. "creative" gives
	 * "report.hundreddayscounter.integrity.creative_used"; first day, entries and time rows follow
	 * only when the mode was used.
	 */
	private void addModeUsage(List<ReportLine> lines, String mode, ChallengeIntegrity.ModeUsage usage,
			ChallengeIntegrity.TrackingState trackingState) {
		lines.add(line("report.hundreddayscounter.integrity." + mode + "_used",
				trackedBoolean(usage.used(), trackingState)));
		if (!usage.used()) {
			return;
		}
		lines.add(line("report.hundreddayscounter.integrity." + mode + "_first_day",
				Component.translatable("report.hundreddayscounter.integrity.day", usage.firstDay())));
		lines.add(line("report.hundreddayscounter.integrity." + mode + "_entries",
				number(usage.entries())));
		lines.add(line("report.hundreddayscounter.integrity." + mode + "_time",
				formatTime(usage.ticks())));
	}

	private static Component trackedBoolean(boolean value, ChallengeIntegrity.TrackingState trackingState) {
		// Without full tracking a negative result is shown as not tracked rather than "no".
		if (!value && trackingState != ChallengeIntegrity.TrackingState.FULL) {
			return Component.translatable("report.hundreddayscounter.integrity.value.not_tracked");
		}
		return Component.translatable(value
				? "report.hundreddayscounter.integrity.value.yes"
				: "report.hundreddayscounter.integrity.value.no");
	}

	private static Component triState(ChallengeIntegrity.TriState state) {
		// The switch covers each TriState constant, mapping it to yes, no or unknown.
		return Component.translatable(switch (state) {
			case YES -> "report.hundreddayscounter.integrity.value.yes";
			case NO -> "report.hundreddayscounter.integrity.value.no";
			case UNKNOWN -> "report.hundreddayscounter.integrity.value.unknown";
		});
	}

	/**
	 * The command text is shown literally; for redacted commands, copy gives a component that can
	 * be appended to, and a space plus the arguments-hidden marker is added.
	 */
	private static Component commandDisplay(ChallengeIntegrity.CommandUsage command) {
		Component text = Component.literal(command.command());
		if (command.redacted()) {
			text = text.copy().append(" ").append(Component.translatable("report.hundreddayscounter.integrity.arguments_hidden"));
		}
		return text;
	}

	/**
	 * Entries are listed in report order, and a category heading is added each time the category
	 * differs from the previous kept entry, so a category split across non-adjacent runs gets a
	 * heading for each run.
	 */
	private List<ReportLine> allLines() {
		if (preparedAllLines != null) {
			return preparedAllLines;
		}
		List<ReportLine> lines = new ArrayList<>();
		ChallengeReport.Category previousCategory = null;
		for (ChallengeReport.Entry entry : report.entries()) {
			// Entries that fail validation or yield no name or value are skipped before they can
			// affect heading placement.
			if (!isValidEntry(entry)) {
				continue;
			}
			Component name = entryName(entry);
			Component value = formatEntryValue(entry);
			if (name == null || value == null) {
				continue;
			}
			if (entry.category() != previousCategory) {
				previousCategory = entry.category();
				// The heading key comes from the enum name, e.g. BLOCK_MINED gives
				// "report.hundreddayscounter.category.block_mined".
				lines.add(heading("report.hundreddayscounter.category." + previousCategory.name().toLowerCase(Locale.ROOT)));
			}
			lines.add(new ReportLine(name, value, false));
		}
		// The prepared lines are cached so the full report is not rebuilt on every render frame.
		preparedAllLines = List.copyOf(lines);
		return preparedAllLines;
	}

	/**
	 * Takes the first five valid entries of the category in the order report.entries() supplies
	 * them, without sorting here; the heading is added only when at least one matches.
	 */
	private void addTopEntries(List<ReportLine> lines, String headingKey, ChallengeReport.Category category) {
		List<ChallengeReport.Entry> matching = report.entries().stream()
				.filter(entry -> entry.category() == category && isValidEntry(entry))
				.limit(5)
				.toList();
		if (matching.isEmpty()) {
			return;
		}
		lines.add(heading(headingKey));
		for (ChallengeReport.Entry entry : matching) {
			lines.add(new ReportLine(entryName(entry), number(entry.value()), false));
		}
	}

	private void addDistance(List<ReportLine> lines, String labelKey, ChallengeReport.Metric metric) {
		long value = report.metric(metric);
		if (value > 0) {
			lines.add(line(labelKey, formatDistance(value)));
		}
	}

	/**
	 * Zero and negative values are omitted, so a tab can end up with no rows at all.
	 */
	private void addNonZero(List<ReportLine> lines, String labelKey, long value, boolean damage) {
		if (value > 0) {
			lines.add(line(labelKey, damage ? formatDamage(value) : number(value)));
		}
	}

	// Every optional value is validated before reaching Minecraft's registry and name helpers.
	private Component entryName(ChallengeReport.Entry entry) {
		// validatedIdentifier handles a null entry itself, so it can run before the null checks
		// below.
		Identifier id = validatedIdentifier(entry);
		if (entry == null || entry.category() == null || id == null) {
			return null;
		}
		return switch (entry.category()) {
			case BLOCK_MINED -> {
				// An identifier not found in the registry, or one whose description key has no
				// translation, falls back to a readable form of the identifier.
				var block = BuiltInRegistries.BLOCK.containsKey(id)
						? BuiltInRegistries.BLOCK.getValue(id)
						: null;
				yield block == null
						? readableIdentifier(id)
						: translatedOrFallback(block.getDescriptionId(), id);
			}
			case ITEM_CRAFTED, ITEM_USED, ITEM_PICKED_UP, ITEM_DROPPED -> {
				var item = BuiltInRegistries.ITEM.containsKey(id)
						? BuiltInRegistries.ITEM.getValue(id)
						: null;
				yield item == null
						? readableIdentifier(id)
						: translatedOrFallback(item.getDescriptionId(), id);
			}
			case ENTITY_KILLED -> {
				var type = BuiltInRegistries.ENTITY_TYPE.containsKey(id)
						? BuiltInRegistries.ENTITY_TYPE.getValue(id)
						: null;
				yield type == null
						? readableIdentifier(id)
						: translatedOrFallback(type.getDescriptionId(), id);
			}
			case CUSTOM -> {
				// Custom stats are registered as identifiers, and their vanilla translation key is
				// "stat." plus the identifier with ':' replaced by '.', e.g. minecraft:jump gives
				// stat.minecraft.jump.
				Identifier registered = BuiltInRegistries.CUSTOM_STAT.containsKey(id)
						? BuiltInRegistries.CUSTOM_STAT.getValue(id)
						: null;
				if (registered == null || BuiltInRegistries.CUSTOM_STAT.getKey(registered) == null) {
					yield readableIdentifier(id);
				}
				String translationKey = "stat." + registered.toString().replace(':', '.');
				yield translatedOrFallback(translationKey, id);
			}
		};
	}

	// Custom stats use vanilla's stat formatter so values such as ticks are shown with their units.
	private Component formatEntryValue(ChallengeReport.Entry entry) {
		if (!isValidEntry(entry)) {
			return null;
		}
		// Non-custom entries, and custom identifiers missing from the registry, are shown as plain
		// numbers.
		if (entry.category() != ChallengeReport.Category.CUSTOM) {
			return number(entry.value());
		}
		Identifier id = validatedIdentifier(entry);
		if (id == null || !BuiltInRegistries.CUSTOM_STAT.containsKey(id)) {
			return number(entry.value());
		}
		Identifier key = BuiltInRegistries.CUSTOM_STAT.getValue(id);
		if (key == null || BuiltInRegistries.CUSTOM_STAT.getKey(key) == null) {
			return number(entry.value());
		}
		// The vanilla formatter takes an int, so larger counts are capped: 3,000,000,000 is shown
		// as 2,147,483,647.
		int value = (int) Math.min(Integer.MAX_VALUE, entry.value());
		return Component.literal(Stats.CUSTOM.get(key).format(value));
	}

	/**
	 * A valid entry has a category, a positive value and an identifier that parses; this is the
	 * shared filter for the all tab, top entries and name and value lookups.
	 */
	private static boolean isValidEntry(ChallengeReport.Entry entry) {
		return entry != null
				&& entry.category() != null
				&& entry.value() > 0
				&& validatedIdentifier(entry) != null;
	}

	private static Identifier validatedIdentifier(ChallengeReport.Entry entry) {
		if (entry == null || entry.id() == null) {
			return null;
		}
		// The stored id is turned back into a string and parsed again, so a blank or unparsable
		// value gives null instead of an exception.
		String savedId = entry.id().toString();
		return savedId.isBlank() ? null : Identifier.tryParse(savedId);
	}

	private static Component translatedOrFallback(String translationKey, Identifier id) {
		// Checking the language table first keeps untranslated keys from appearing as raw text.
		return translationKey != null && Language.getInstance().has(translationKey)
				? Component.translatable(translationKey)
				: readableIdentifier(id);
	}

	// Turns an identifier path into capitalized words, falling back to the full identifier.
	private static Component readableIdentifier(Identifier id) {
		String path = id.getPath();
		// Hyphens, slashes and underscore runs all split words; e.g. "polished_blackstone_bricks"
		// becomes "Polished Blackstone Bricks" and "TNT" becomes "Tnt".
		String[] words = path.replace('-', '_').replace('/', '_').split("_+");
		StringBuilder readable = new StringBuilder();
		for (String word : words) {
			// Leading separators produce empty pieces from split, which are skipped here.
			if (word.isBlank()) {
				continue;
			}
			if (!readable.isEmpty()) {
				readable.append(' ');
			}
			readable.append(Character.toUpperCase(word.charAt(0)));
			if (word.length() > 1) {
				readable.append(word.substring(1).toLowerCase(Locale.ROOT));
			}
		}
		// A path made only of separators produces no words, so the full namespaced identifier is
		// shown.
		return Component.literal(readable.isEmpty() ? id.toString() : readable.toString());
	}

	private static ReportLine line(String labelKey, Component value) {
		return new ReportLine(Component.translatable(labelKey), value, false);
	}

	/**
	 * Headings carry an empty value, which copySummary and drawLines both rely on.
	 */
	private static ReportLine heading(String headingKey) {
		return new ReportLine(Component.translatable(headingKey), Component.empty(), true);
	}

	/**
	 * Plain digits with no grouping separators.
	 */
	private static Component number(long value) {
		return Component.literal(Long.toString(value));
	}

	private static Component formatDamage(long tenths) {
		// Whole values drop the decimal: 120 tenths gives "12", 45 gives "4.5"; Locale.ROOT keeps
		// the dot as the separator.
		if (tenths % 10 == 0) {
			return Component.literal(Long.toString(tenths / 10));
		}
		return Component.literal(String.format(Locale.ROOT, "%.1f", tenths / 10.0));
	}

	private static Component formatDistance(long centimeters) {
		// From 100,000 cm (1 km) up, kilometres with two decimals are shown: 250,000 gives "2.50";
		// below that, metres with one decimal: 12,340 gives "123.4".
		if (centimeters >= 100_000) {
			return Component.translatable("report.hundreddayscounter.unit.kilometers",
					String.format(Locale.ROOT, "%.2f", centimeters / 100_000.0));
		}
		return Component.translatable("report.hundreddayscounter.unit.meters",
				String.format(Locale.ROOT, "%.1f", centimeters / 100.0));
	}

	private static Component formatTime(long ticks) {
		// At 20 ticks per second, 90,000 ticks is 4,500 s, shown as 1 hour 15 minutes with the
		// seconds dropped; 1,500 ticks is 75 s, shown as 1 minute 15 seconds.
		long seconds = ticks / 20;
		long hours = seconds / 3_600;
		long minutes = (seconds % 3_600) / 60;
		long remainingSeconds = seconds % 60;
		if (hours > 0) {
			return Component.translatable("report.hundreddayscounter.time.hours", hours, minutes);
		}
		if (minutes > 0) {
			return Component.translatable("report.hundreddayscounter.time.minutes", minutes, remainingSeconds);
		}
		return Component.translatable("report.hundreddayscounter.time.seconds", remainingSeconds);
	}

	@Override
	public void onClose() {
		// Clears the current screen so the player returns straight to the game.
		minecraft.gui.setScreen(null);
	}

	@Override
	public boolean isInGameUi() {
		return true;
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game from pausing while the report is open.
		return false;
	}

	/**
	 * Declaration order sets each button's place in the grid and the ordinal used for the
	 * highlight outline, so reordering moves both together.
	 */
	private enum Tab {
		SUMMARY("report.hundreddayscounter.tab.summary"),
		COMBAT("report.hundreddayscounter.tab.combat"),
		EXPLORATION("report.hundreddayscounter.tab.exploration"),
		RESOURCES("report.hundreddayscounter.tab.resources"),
		ACTIVITIES("report.hundreddayscounter.tab.activities"),
		INTEGRITY("report.hundreddayscounter.tab.integrity"),
		ALL("report.hundreddayscounter.tab.all");

		private final String translationKey;

		Tab(String translationKey) {
			this.translationKey = translationKey;
		}
	}

	/**
	 * heading marks a section title: 16 pixels tall, never shaded, value empty.
	 */
	private record ReportLine(Component label, Component value, boolean heading) {
	}
}
