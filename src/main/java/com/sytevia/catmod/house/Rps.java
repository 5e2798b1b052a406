package com.sytevia.catmod.house;

import com.sytevia.catmod.entity.CatRig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** The rock-paper-scissors game with the stalker cat, synced between server and client. */
@EventBusSubscriber(modid = "catmod")
public final class Rps {

    public static final int ROCK = 0;
    public static final int PAPER = 1;
    public static final int SCISSORS = 2;

    /** Rounds waiting for the player's choice, keyed by player. */
    private static final Map<UUID, StalkerCat> PLAYING = new HashMap<>();

    // --- Timings of the cat's gestures and the shuffle, in milliseconds on the client. ---
    public static final long WHITE_MS = 1400L;
    public static final long SHUFFLE_MS = 3000L;
    public static final long SETTLE_MS = 1800L;
    public static final long BLACK_MS = 4800L;
    public static final long BURN_MS = 1250L;
    public static final long DARK_MS = 1000L;

    private static final int OPEN = 0, CHOICE = 1, RESULT = 2, BEAT = 3, END = 4;

    /** Server ticks until the reveal is over, counted from the throw; a loss takes longer. */
    public static int resultDelayTicks(int outcome) {
        // A draw or win waits BLACK_MS: 4800 / 50 = 96 ticks. A loss adds the black, burn and dark
        // phases: (4800 + 4800 + 1250 + 1000) / 50 = 237 ticks.
        long ms = BLACK_MS + (outcome < 0 ? BLACK_MS + BURN_MS + DARK_MS : 0L);
        return (int) (ms / 50L);
    }

    /** Opens a round and turns the player to face the cat. */
    public static void start(ServerPlayer player, StalkerCat cat) {
        PLAYING.put(player.getUUID(), cat);
        // Points the player's eyes at a spot above the cat's feet.
        player.lookAt(EntityAnchorArgument.Anchor.EYES,
                cat.position().add(0.0, CatRig.HEAD_Y, 0.0));
        PacketDistributor.sendToPlayer(player, new Msg(OPEN, 0, 0, 0));
    }

    /** Tells the client how many ticks the beat lasts. */
    public static void beat(ServerPlayer player, int ticks) {
        PacketDistributor.sendToPlayer(player, new Msg(BEAT, ticks, 0, 0));
    }

    /** 0 = a draw, 1 = you win, -1 = you lose. */
    public static int outcome(int you, int cat) {
        // (you - cat + 3) % 3 is 1 when you beat the cat. For example, paper (1) against rock (0)
        // gives 1, a win. Rock against paper gives 2, a loss.
        return you == cat ? 0 : ((you - cat + 3) % 3 == 1 ? 1 : -1);
    }

    private static void choose(ServerPlayer player, int choice) {
        // The round is removed before it is checked, so a round is answered at most once. A second
        // or late CHOICE finds nothing.
        StalkerCat cat = PLAYING.remove(player.getUUID());
        // The choice is ignored unless the cat is alive and in state 4.
        if (cat == null || cat.isRemoved() || cat.state() != StalkerCat.RPS) {
            return;
        }
        // The cat's card is drawn on the server. The client only learns it in the RESULT packet.
        int catChoice = player.getRandom().nextInt(3);
        // floorMod maps any sent int into 0..2, so -1 becomes 2 (scissors) and 4 becomes 1
        // (paper).
        int outcome = outcome(Math.floorMod(choice, 3), catChoice);
        PacketDistributor.sendToPlayer(player, new Msg(RESULT, Math.floorMod(choice, 3), catChoice, outcome));
        cat.rpsPlayed(outcome);
    }

    /** Tells the client the game is over. */
    public static void theEnd(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new Msg(END, 0, 0, 0));
    }

    @SubscribeEvent
    static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // The same channel carries both directions. The server only acts on CHOICE; every other
        // kind is handled on the client.
        event.registrar("1").playBidirectional(Msg.TYPE, Msg.CODEC, (msg, ctx) -> {
            Player player = ctx.player();
            if (player instanceof ServerPlayer serverPlayer) {
                if (msg.kind() == CHOICE) {
                    choose(serverPlayer, msg.a());
                }
                return;
            }
            switch (msg.kind()) {
                case OPEN -> {
                    // Each OPEN bumps the round counter and clears both cards, so the last round's
                    // result isn't shown again.
                    Client.round++;
                    Client.cat = -1;
                    Client.you = -1;
                }
                case RESULT -> {
                    Client.you = msg.a();
                    Client.cat = msg.b();
                    Client.outcome = msg.c();
                    Client.resultAt = Util.getMillis();
                }
                case BEAT -> {
                    Client.beatFrom = Util.getMillis();
                    // The beat length arrives in ticks and is turned into client milliseconds at
                    // 50 ms per tick.
                    Client.beatUntil = Client.beatFrom + msg.a() * 50L;
                }
                case END -> Client.endAt = Util.getMillis();
                default -> {}
            }
        });
    }

    private Rps() {
    }

    /** OPEN: no data. CHOICE: a = the chosen card.
     *  RESULT: a = your card, b = the cat's card, c = the outcome.
     *  BEAT: a = the length of the beat in ticks.
     *  END: no data. */
    public record Msg(int kind, int a, int b, int c) implements CustomPacketPayload {
        public static final Type<Msg> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("catmod", "rps"));
        /**
         * Both ends must keep this field order. c is a fixed-width INT and carries the outcome,
         * which may be -1.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Msg> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Msg::kind,
                ByteBufCodecs.VAR_INT, Msg::a,
                ByteBufCodecs.VAR_INT, Msg::b,
                ByteBufCodecs.INT, Msg::c,
                Msg::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client-side state of the current round. */
    public static final class Client {
        public static int round;
        public static int openedRound;
        public static int you = -1;
        public static int cat = -1;
        public static int outcome;
        public static long resultAt;
        public static long beatFrom;
        public static long beatUntil;
        public static long endAt;

        /**
         * Only sends the card; the server keeps the round and picks the cat's card.
         */
        public static void choose(int card) {
            PacketDistributor.sendToServer(new Msg(CHOICE, card, 0, 0));
        }
    }
}
