/*
 * Holds the client's view of the challenge and updates it from key presses, server payloads and
 * each client tick. The three payload handlers store the day counter, the final report and the
 * active challenge in static fields, which the HUD and screens read through package-level
 * accessors. Each tick first wipes that state whenever the connection object differs from the last
 * one seen, so nothing carries over between servers or after leaving, and the handlers record the
 * current connection so that reset cannot discard freshly received data. The tick then opens a
 * pending final report once nothing covers the game, and handles the settings and show-counter
 * keys.
 */
package com.pellevik.hundreddayscounter.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.pellevik.hundreddayscounter.HundredDaysCounter;
import com.pellevik.hundreddayscounter.config.HundredDaysClientConfig;
import com.pellevik.hundreddayscounter.config.HundredDaysClientOptions;
import com.pellevik.hundreddayscounter.data.ChallengeReport;
import com.pellevik.hundreddayscounter.network.ChallengeNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

@EventBusSubscriber(modid = HundredDaysCounter.MOD_ID, value = Dist.CLIENT)
public final class HundredDaysClient {
    public static final KeyMapping.Category CATEGORY =
        new KeyMapping.Category(Identifier.fromNamespaceAndPath(HundredDaysCounter.MOD_ID, "settings"));
    public static final KeyMapping OPEN_SETTINGS = new KeyMapping(
        "key.hundreddayscounter.open_settings",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_K,
        CATEGORY
    );
    public static final KeyMapping SHOW_COUNTER = new KeyMapping(
        "key.hundreddayscounter.show_counter",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_H,
        CATEGORY
    );

    /**
     * Identity of the connection the stored state belongs to; it is compared by reference each
     * tick, so becoming null after a disconnect also triggers a reset.
     */
    private static ClientPacketListener lastConnection;
    /**
     * Day last received from the server; 0 means none yet, and the counter stays hidden while it
     * is 0.
     */
    private static int currentDay;
    /**
     * Time in Util.getMillis() units until which the counter is shown when it is not always
     * visible; 0 hides it at once.
     */
    private static long visibleUntilMillis;
    private static ChallengeReport finalReport;
    /**
     * Set by a report payload that asks to auto-open, and cleared only when the report is opened
     * or the state is reset.
     */
    private static boolean reportAutoOpenPending;
    private static ChallengeNetwork.ActiveChallengePayload activeChallenge = ChallengeNetwork.ActiveChallengePayload.NONE;

    private HundredDaysClient() {
    }

    @SubscribeEvent
    static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        event.register(OPEN_SETTINGS);
        event.register(SHOW_COUNTER);
    }

    @SubscribeEvent
    static void registerGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
            Identifier.fromNamespaceAndPath(HundredDaysCounter.MOD_ID, "counter"),
            HundredDaysHud::render
        );
    }

    @SubscribeEvent
    static void registerClientPayloadHandlers(RegisterClientPayloadHandlersEvent event) {
        event.register(
            ChallengeNetwork.ChallengeStatePayload.TYPE,
            (payload, context) -> receive(payload)
        );
        event.register(
            ChallengeNetwork.FinalReportPayload.TYPE,
            (payload, context) -> receiveReport(payload)
        );
        event.register(
            ChallengeNetwork.ActiveChallengePayload.TYPE,
            (payload, context) -> receiveChallenge(payload)
        );
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener connection = minecraft.getConnection();
        // A changed connection means a new session, so every field returns to its empty value
        // before anything else in the tick reads it.
        if (connection != lastConnection) {
            lastConnection = connection;
            currentDay = 0;
            visibleUntilMillis = 0L;
            finalReport = null;
            reportAutoOpenPending = false;
            activeChallenge = ChallengeNetwork.ActiveChallengePayload.NONE;
        }

        // Waits until the player is in a world with no screen or overlay, so the report never
        // replaces an open menu; the check repeats every tick until it passes.
        if (reportAutoOpenPending
            && finalReport != null
            && minecraft.level != null
            && minecraft.player != null
            && minecraft.gui.screen() == null
            && minecraft.gui.overlay() == null) {
            openFinalReport();
        }

        // Draining with while handles every queued press in one tick; presses made while a screen
        // is open are consumed and dropped, not deferred.
        while (OPEN_SETTINGS.consumeClick()) {
            if (minecraft.level != null
                && minecraft.player != null
                && minecraft.gui.screen() == null
                && minecraft.gui.overlay() == null) {
                minecraft.gui.setScreen(new HundredDaysSettingsScreen(null));
            }
        }

        while (SHOW_COUNTER.consumeClick()) {
            if (minecraft.level != null && minecraft.player != null) {
                revealTemporarily();
            }
        }
    }

    private static void receive(ChallengeNetwork.ChallengeStatePayload payload) {
        // Invalid state payloads are ignored entirely, leaving the day and its visibility as they
        // were.
        if (!payload.isValid()) {
            return;
        }
        // Without this, a payload arriving before the tick notices the new connection would be
        // reset on the next tick.
        lastConnection = Minecraft.getInstance().getConnection();
        currentDay = payload.day();
        // Every valid update shows the counter for the configured duration, e.g. received at 10000
        // with 5000 ms, it stays visible until 15000.
        visibleUntilMillis = Util.getMillis() + HundredDaysClientConfig.current().durationMillis();
    }

    private static void receiveReport(ChallengeNetwork.FinalReportPayload payload) {
        lastConnection = Minecraft.getInstance().getConnection();
        finalReport = payload.report();
        // OR-assignment: a later payload with autoOpen false does not cancel an auto-open that is
        // still pending.
        reportAutoOpenPending |= payload.autoOpen();
    }

    private static void receiveChallenge(ChallengeNetwork.ActiveChallengePayload payload) {
        lastConnection = Minecraft.getInstance().getConnection();
        // NONE replaces the previous challenge, so a completed, failed or reset one leaves the HUD.
        activeChallenge = payload;
    }

    static ChallengeNetwork.ActiveChallengePayload activeChallenge() {
        return activeChallenge;
    }

    static boolean hasFinalReport() {
        return finalReport != null;
    }

    static void openFinalReport() {
        // Nothing opens without a connection, since the opened notice below could not be sent.
        if (finalReport == null || Minecraft.getInstance().getConnection() == null) {
            return;
        }
        // Cleared before opening so the tick check does not open the report again on the next
        // tick.
        reportAutoOpenPending = false;
        Minecraft.getInstance().gui.setScreen(new HundredDaysReportScreen(finalReport));
        // Sent on every opening, whether triggered automatically or through a manual call.
        ClientPacketDistributor.sendToServer(
            ChallengeNetwork.ReportOpenedPayload.INSTANCE
        );
    }

    private static void revealTemporarily() {
        HundredDaysClientOptions options = HundredDaysClientConfig.current();
        // Does nothing before the first day is known, or when the counter is always shown anyway.
        if (currentDay > 0 && !options.alwaysVisible()) {
            visibleUntilMillis = Util.getMillis() + options.durationMillis();
        }
    }

    static int currentDay() {
        return currentDay;
    }

    static boolean shouldRender(long nowMillis) {
        // Day 0 hides the counter in every case; otherwise, with a deadline of 15000, it shows at
        // 14999 but not at 15000.
        return currentDay > 0 && (HundredDaysClientConfig.current().alwaysVisible() || nowMillis < visibleUntilMillis);
    }
}
