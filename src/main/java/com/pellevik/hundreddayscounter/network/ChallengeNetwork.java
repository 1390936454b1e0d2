/*
 * Registers the mod's four custom payloads and gives server code helpers that send to one player.
 * Three go to the client: the challenge day, the final report with an auto-open flag, and the
 * player's mini-challenge or NONE. The fourth comes from the client, carries no bytes, and its
 * handler passes the sending server player to ChallengeEvents.acknowledgeReportOpened. Each
 * payload record pairs a Type id in the "hundreddayscounter" namespace with a StreamCodec whose
 * read order must mirror its write order.
 */
package com.pellevik.hundreddayscounter.network;

import com.pellevik.hundreddayscounter.data.ChallengeReport;
import com.pellevik.hundreddayscounter.data.ChallengeSavedData;
import com.pellevik.hundreddayscounter.server.ChallengeEvents;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "hundreddayscounter")
public final class ChallengeNetwork {
    private ChallengeNetwork() {
    }

    @SubscribeEvent
    static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The string passed to registrar is the network version that NeoForge compares between
        // client and server, so any change to a payload's wire format should come with a new
        // value.
        PayloadRegistrar registrar = event.registrar("4");
        // Client-bound payloads are registered here with only their type and codec.
        registrar.playToClient(
                ChallengeStatePayload.TYPE,
                ChallengeStatePayload.STREAM_CODEC);
        registrar.playToClient(
                FinalReportPayload.TYPE,
                FinalReportPayload.STREAM_CODEC);
        registrar.playToClient(
                ActiveChallengePayload.TYPE,
                ActiveChallengePayload.STREAM_CODEC);
        registrar.playToServer(
                ReportOpenedPayload.TYPE,
                ReportOpenedPayload.STREAM_CODEC,
                (payload, context) -> {
                    // The acknowledgement is acted on only when the context player is a
                    // ServerPlayer; for any other sender it is ignored.
                    if (context.player() instanceof ServerPlayer player) {
                        ChallengeEvents.acknowledgeReportOpened(player);
                    }
                });
    }

    public static void sendState(ServerPlayer player, int day) {
        PacketDistributor.sendToPlayer(player, new ChallengeStatePayload(day));
    }

    public static void sendReport(ServerPlayer player, ChallengeReport report, boolean autoOpen) {
        PacketDistributor.sendToPlayer(player, new FinalReportPayload(report, autoOpen));
    }

    /**
     * The id must fit the 64-character limit in the codec, or encoding fails.
     */
    public static void sendChallenge(ServerPlayer player, boolean pending, String id, int progress, int objective, long remainingTicks) {
        PacketDistributor.sendToPlayer(player, new ActiveChallengePayload(pending, id, progress, objective, remainingTicks));
    }

    public static void sendNoActiveChallenge(ServerPlayer player) {
        // The shared NONE constant is sent, and on the client its empty id makes isPresent()
        // return false.
        PacketDistributor.sendToPlayer(player, ActiveChallengePayload.NONE);
    }

    public record ChallengeStatePayload(int day) implements CustomPacketPayload {
        public static final Type<ChallengeStatePayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("hundreddayscounter", "challenge_state"));
        /**
         * The day is written as a VarInt, which takes one byte for values below 128.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ChallengeStatePayload> STREAM_CODEC =
                StreamCodec.of(
                        (buffer, payload) -> buffer.writeVarInt(payload.day()),
                        buffer -> new ChallengeStatePayload(buffer.readVarInt()));

        /**
         * Decoding does not check this range, so this method is where a day outside 1 to
         * ChallengeSavedData.MAX_DAY can be detected.
         */
        public boolean isValid() {
            return day >= 1 && day <= ChallengeSavedData.MAX_DAY;
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record FinalReportPayload(ChallengeReport report, boolean autoOpen) implements CustomPacketPayload {
        public static final Type<FinalReportPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("hundreddayscounter", "final_report"));
        public static final StreamCodec<RegistryFriendlyByteBuf, FinalReportPayload> STREAM_CODEC =
                StreamCodec.of(
                        (buffer, payload) -> {
                            // The report is encoded before the flag, and the decoder reads
                            // ChallengeReport first and then the boolean in the same order.
                            payload.report().write(buffer);
                            buffer.writeBoolean(payload.autoOpen());
                        },
                        buffer -> new FinalReportPayload(
                                ChallengeReport.read(buffer),
                                buffer.readBoolean()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ReportOpenedPayload() implements CustomPacketPayload {
        /**
         * The single shared instance is what every decode returns, since the payload has no
         * fields.
         */
        public static final ReportOpenedPayload INSTANCE = new ReportOpenedPayload();
        public static final Type<ReportOpenedPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("hundreddayscounter", "report_opened"));
        /**
         * The encoder writes nothing and the decoder reads nothing, so the payload is only its
         * type id on the wire.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ReportOpenedPayload> STREAM_CODEC =
                StreamCodec.of(
                        (buffer, payload) -> {
                        },
                        buffer -> INSTANCE);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The player's running or pending mini-challenge; NONE, with an empty id, means there is none.
     */
    public record ActiveChallengePayload(boolean pending, String id, int progress, int objective, long remainingTicks)
            implements CustomPacketPayload {
        /**
         * An empty id is what marks "no challenge", and the other fields are zeroed so the value
         * encodes in a few bytes.
         */
        public static final ActiveChallengePayload NONE = new ActiveChallengePayload(false, "", 0, 0, 0L);
        public static final Type<ActiveChallengePayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("hundreddayscounter", "active_challenge"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ActiveChallengePayload> STREAM_CODEC =
                StreamCodec.of(
                        (buffer, payload) -> {
                            buffer.writeBoolean(payload.pending());
                            // The 64-character limit has to match the readUtf limit below; a
                            // longer string on either side makes encoding or decoding fail.
                            buffer.writeUtf(payload.id(), 64);
                            buffer.writeVarInt(payload.progress());
                            buffer.writeVarInt(payload.objective());
                            // remainingTicks is a long, so it uses a VarLong, and a negative value
                            // would take the full ten bytes.
                            buffer.writeVarLong(payload.remainingTicks());
                        },
                        buffer -> new ActiveChallengePayload(
                                buffer.readBoolean(),
                                buffer.readUtf(64),
                                buffer.readVarInt(),
                                buffer.readVarInt(),
                                buffer.readVarLong()));

        public boolean isPresent() {
            // Presence depends only on the id, so a pending challenge with zero progress still
            // counts as present.
            return !id.isEmpty();
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
