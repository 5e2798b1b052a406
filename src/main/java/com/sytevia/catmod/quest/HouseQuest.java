/*
 * Tracks each player's progress through a numbered quest stage stored in a per-player CompoundTag
 * attachment, and moves it forward from event handlers (player ticks, block placement, sleep
 * attempts, finished sleeps, login) and from public calls made by other quest classes. Timed steps
 * store a game-time deadline in the tag (startAt, guestsAt, visitAt), and the tick handler fires
 * each step once that time is reached. While the house stage is active and placed, the tick
 * handler re-reads the plan every 10 ticks to count built layers and detect completion. Most stage
 * changes are followed by sync, which sends the stage, placement flag, origin and rotation to that
 * player's client, where Client mirrors them in static fields and records when they changed.
 */
package com.sytevia.catmod.quest;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.CatParticles;
import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.entity.SeekerCat;
import com.sytevia.catmod.entity.VisitingCat;
import com.sytevia.catmod.house.HouseGame;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The per-player house quest: after the Cat falls, a blueprint is handed over; placing it lets
 * the house be built layer by layer; completing it fires confetti and moves on to the guest
 * visit and the later stages. Per-player stage lives in an attachment (copied on death).
 */
@EventBusSubscriber(modid = "catmod")
public final class HouseQuest {
    /**
     * The stage numbers are saved as plain ints in the player's tag, so renumbering them changes
     * what existing saved stages mean. Client.guestsStep also compares against them.
     */
    public static final int NONE = 0, PENDING = 1, ACTIVE = 2, DONE = 3, GUESTS = 4, VISIT = 5, GUESTS_DONE = 6, UPSTAIRS = 7, HS_DAY = 8, HS_WAIT = 9, HS_PLAY = 10, HS_SLEEP = 11, HS_GIFTS = 12, PINATA = 13, SPECIAL_GAME = 14, ESCAPED = 15, FINAL_GAME = 16;
    private static final int GUESTS_DELAY = 140; // 7s after completion before the guests stage
    private static final int VISIT_DELAY = 60;   // 3s after sleeping before the visit
    private static final int DELAY_TICKS = 100;  // ~5s after the Cat falls

    /**
     * DATA only resolves after this register has been attached to the mod event bus.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "catmod");

    /**
     * The tag starts empty on first access, is saved with the player, and copyOnDeath carries it
     * to the respawned player. Missing keys read as 0 or false, so a fresh tag reads as stage NONE
     * and not placed.
     */
    private static final DeferredHolder<AttachmentType<?>, AttachmentType<CompoundTag>> DATA =
            ATTACHMENTS.register("house_quest", () -> AttachmentType.builder(CompoundTag::new)
                    .serialize(CompoundTag.CODEC)
                    .copyOnDeath()
                    .build());

    private HouseQuest() {}

    /**
     * Every method here writes straight into this returned tag, so changes to it are the player's
     * stored quest state.
     */
    public static CompoundTag data(ServerPlayer p) {
        return p.getData(DATA);
    }

    /** Start the countdown once the Cat falls. */
    public static void scheduleAfterCat(ServerPlayer p) {
        CompoundTag d = data(p);
        // Only a player who has never started can be scheduled, so repeated calls never push the
        // start time back.
        if (d.getInt("stage") != NONE) return;
        d.putInt("stage", PENDING);
        // For example, at game time 5000 startAt becomes 5100, and onTick calls start on the first
        // tick at or after 5100. There is no sync here, so the client first sees a stage when
        // start runs.
        d.putLong("startAt", p.level().getGameTime() + DELAY_TICKS);
    }

    private static void start(ServerPlayer p) {
        CompoundTag d = data(p);
        // placed is cleared but origin and rotation are left in the tag; later code only trusts
        // them while placed is true.
        d.putInt("stage", ACTIVE);
        d.putBoolean("placed", false);
        d.putInt("layers", 0);
        ItemStack blueprint = new ItemStack(CatMod.HOUSE_BLUEPRINT.get());
        // With a full inventory the blueprint is dropped at the player instead of being lost.
        if (!p.getInventory().add(blueprint)) p.drop(blueprint, false);
        sound(p, CatSounds.CHIME, p.position(), 1.0F, 0.8F);
        sync(p);
    }

    /** Anchors the house plan; only accepted while the quest is active. */
    public static boolean place(ServerPlayer p, HousePlan.Placement at) {
        CompoundTag d = data(p);
        // Returning false lets the caller refuse the placement. A placement made while already
        // placed is accepted again and moves the house.
        if (d.getInt("stage") != ACTIVE) return false;
        d.putBoolean("placed", true);
        // The origin is stored as a packed long and the rotation as an ordinal; every reader
        // rebuilds them with BlockPos.of and Rotation.values().
        d.putLong("origin", at.origin().asLong());
        d.putInt("rotation", at.rotation().ordinal());
        // Resetting the count makes a moved plan recount its layers from zero, so each layer
        // celebrates again.
        d.putInt("layers", 0);
        // First haunt a minute after placing.
        d.putLong("nextHaunt", p.level().getGameTime() + Haunting.FIRST_DELAY);
        sync(p);
        sound(p, CatSounds.CHIME, HousePlan.center(at.origin(), at.rotation()), 1.0F, 1.2F);
        for (HousePlan.Entry e : HousePlan.entries(at.origin(), at.rotation())) {
            // Only layer-0 entries sparkle, which outlines the footprint on the ground.
            if (e.layer() == 0) particles(p.serverLevel(), CatParticles.SPARKLE.get(), Vec3.atCenterOf(e.pos()), 1, 0.02, 0.12);
        }
        return true;
    }

    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        // Only server-side players carry the quest; client-side tick events are ignored.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        CompoundTag d = data(p);
        // The stage is read once, so a change made earlier in this tick, such as PENDING to
        // ACTIVE, is only acted on by the checks below from the next tick on.
        int stage = d.getInt("stage");
        long now = p.level().getGameTime();

        if (stage == PENDING && now >= d.getLong("startAt")) {
            start(p);
        }

        if (stage == DONE && now >= d.getLong("guestsAt")) {
            d.putInt("stage", GUESTS);
            // Dropping any old visitAt means only a sleep finished after reaching GUESTS can
            // schedule the visit.
            d.remove("visitAt");
            sync(p);
        }
        // The visit is scheduled by sleeping and only starts in the overworld.
        if (stage == GUESTS && d.contains("visitAt") && now >= d.getLong("visitAt")
                && p.level().dimension() == Level.OVERWORLD) {
            startVisit(p);
        }

        // Checked every 100 ticks of the player's own tickCount, not every tick.
        if (stage == ACTIVE && p.tickCount % 100 == 0
                && !p.getInventory().hasAnyMatching(s -> s.is(CatMod.HOUSE_BLUEPRINT.get()))
                && !p.containerMenu.getCarried().is(CatMod.HOUSE_BLUEPRINT.get())) {
            // Blueprint is neither in the inventory nor on the cursor: hand it back.
            ItemStack blueprint = new ItemStack(CatMod.HOUSE_BLUEPRINT.get());
            if (!p.getInventory().add(blueprint)) p.drop(blueprint, false);
        }

        // For example, a day time of 42000 gives 18000, the same point in the second day.
        long day = p.level().getDayTime() % 24000L;
        if (stage == HS_WAIT && p.level().dimension() == Level.OVERWORLD && day >= 13000L) {
            // At night, hold the clock at 18000 until the player sleeps, and keep reminding them.
            if (day > 18000L && p.level() instanceof ServerLevel sl) sl.setDayTime(sl.getDayTime() - (day - 18000L));
            if (p.tickCount % 40 == 0) {
                p.displayClientMessage(Component.translatable("quest.catmod.hs.need_sleep").withStyle(ChatFormatting.GRAY), true);
            }
        }
        // Once daytime comes around, start waiting for the night.
        if (stage == HS_DAY && day >= 4000L && day < 11000L) {
            d.putInt("stage", HS_WAIT);
            sync(p);
        }

        // Everything below runs only for a placed, active house and only on every 10th tick.
        if (stage != ACTIVE || !d.getBoolean("placed") || p.tickCount % 10 != 0) return;
        List<HousePlan.Entry> plan = HousePlan.entries(BlockPos.of(d.getLong("origin")),
                Rotation.values()[d.getInt("rotation")]);
        int built = 0;
        // One missing count per layer; every entry's layer must be below LAYER_COUNT.
        int[] missing = new int[HousePlan.LAYER_COUNT];
        for (HousePlan.Entry e : plan) {
            if (HousePlan.isBuilt(p.level(), e)) built++;
            else missing[e.layer()]++;
        }
        // Count the fully built layers from the bottom up; celebrate each newly finished one.
        int layers = 0;
        while (layers < HousePlan.LAYER_COUNT && missing[layers] == 0) layers++;
        // The stored count only grows here, so breaking and rebuilding a finished layer does not
        // celebrate it again.
        if (layers > d.getInt("layers")) {
            d.putInt("layers", layers);
            for (HousePlan.Entry e : plan) {
                if (e.layer() == layers - 1) {
                    particles(p.serverLevel(), CatParticles.SPARKLE.get(), Vec3.atCenterOf(e.pos()).add(0, 0.6, 0), 1, 0.03, 0.08);
                }
            }
            // Pitch rises 0.08 per finished layer, for example 1.24 after the third.
            sound(p, CatSounds.DING, p.position(), 0.6F, 1.0F + layers * 0.08F);
        }
        // Completion needs every entry built, which is checked apart from the layer count.
        if (built == plan.size()) complete(p, plan);
    }

    @SubscribeEvent
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // This only gives feedback for a correct block; it never changes quest state.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        CompoundTag d = data(p);
        if (d.getInt("stage") != ACTIVE || !d.getBoolean("placed")) return;
        List<HousePlan.Entry> plan = HousePlan.entries(BlockPos.of(d.getLong("origin")),
                Rotation.values()[d.getInt("rotation")]);
        for (HousePlan.Entry e : plan) {
            if (e.pos().equals(event.getPos()) && HousePlan.matches(e.state(), event.getPlacedBlock())) {
                long built = plan.stream().filter(x -> HousePlan.isBuilt(p.level(), x)).count();
                particles(p.serverLevel(), CatParticles.SPARKLE.get(), Vec3.atCenterOf(e.pos()), 5, 0.12, 0.05);
                // Pitch climbs from 0.8 to 1.6 with the fraction built; with 30 of 60 entries
                // built it is 1.2.
                sound(p, CatSounds.CHIME, Vec3.atCenterOf(e.pos()), 0.3F, 0.8F + 0.8F * built / plan.size());
                // Returning here stops after the first entry matching the placed position and
                // block.
                return;
            }
        }
    }

    private static void complete(ServerPlayer p, List<HousePlan.Entry> plan) {
        CompoundTag d = data(p);
        d.putInt("stage", DONE);
        // The guests stage begins 140 ticks later, when onTick sees guestsAt reached.
        d.putLong("guestsAt", p.level().getGameTime() + GUESTS_DELAY);
        sync(p);
        // Effects play six blocks above the plan's centre.
        Vec3 top = HousePlan.center(BlockPos.of(d.getLong("origin")), Rotation.values()[d.getInt("rotation")]).add(0, 6, 0);
        ServerLevel level = p.serverLevel();
        particles(level, CatParticles.CONFETTI.get(), top, 90, 0.25, 0.4);
        particles(level, CatParticles.SPARKLE.get(), top, 25, 0.3, 0.1);
        particles(level, CatParticles.PUFF.get(), top, 12, 0.3, 0.05);
        sound(p, CatSounds.POP, top, 2.0F, 1.0F);
        sound(p, CatSounds.CHIME, top, 2.0F, 1.0F);
        sound(p, CatSounds.DING, p.position(), 1.0F, 1.2F);
    }

    @SubscribeEvent
    static void onSleepFinished(SleepFinishedTimeEvent event) {
        // Only players in the level whose sleep finished are checked.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        for (ServerPlayer p : level.players()) {
            CompoundTag d = data(p);
            if (d.getInt("stage") == GUESTS) {
                // The stage stays GUESTS; onTick starts the visit 60 ticks later, and only once
                // the player is in the overworld.
                d.putLong("visitAt", level.getGameTime() + VISIT_DELAY);
            }
            if (d.getInt("stage") == HS_SLEEP) {
                d.putInt("stage", HS_GIFTS);
                GiftScene.setup(p);
                sync(p);
            }
        }
    }

    private static void startVisit(ServerPlayer p) {
        CompoundTag d = data(p);
        d.putInt("stage", VISIT);
        // The visiting cat is placed using the stored house origin and rotation.
        VisitingCat.arrive(p, BlockPos.of(d.getLong("origin")), Rotation.values()[d.getInt("rotation")]);
        sync(p);
    }

    /** The visitor is waiting upstairs. */
    public static void waitingUpstairs(ServerPlayer p) {
        data(p).putInt("stage", UPSTAIRS);
        sync(p);
    }

    /** The visit is over; hide-and-seek waits for the next day. */
    public static void guestsDone(ServerPlayer p) {
        data(p).putInt("stage", HS_DAY);
        sync(p);
    }

    // ---- the night game: no sleeping while the hunt is on ----

    @SubscribeEvent
    static void onTrySleep(CanPlayerSleepEvent event) {
        // The checks run in a fixed order. HS_PLAY blocks every sleep. GUESTS and HS_SLEEP block
        // only a sleep vanilla would allow but far from home. HS_WAIT is handled last.
        ServerPlayer p = event.getEntity();
        CompoundTag d = data(p);
        if (d.getInt("stage") == HS_PLAY) {
            // No sleeping mid-hunt.
            event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
            p.displayClientMessage(Component.translatable("quest.catmod.hs.no_sleep").withStyle(ChatFormatting.WHITE), true);
            return;
        }
        int st = d.getInt("stage");
        // A null vanilla problem means vanilla would let the player sleep, so vanilla's own
        // messages, such as daytime, still appear for other failures.
        if ((st == GUESTS || st == HS_SLEEP) && event.getVanillaProblem() == null && !nearHome(p, event.getPos())) {
            // These stages only advance when sleeping near home.
            event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
            p.displayClientMessage(Component.translatable("quest.catmod.sleep_home").withStyle(ChatFormatting.WHITE), true);
            return;
        }
        // In HS_WAIT the player never actually sleeps: the blocked attempt itself starts
        // hide-and-seek.
        if (d.getInt("stage") != HS_WAIT) return;
        Player.BedSleepingProblem problem = event.getVanillaProblem();
        // Unless armed, a daytime attempt is left to vanilla.
        if (problem == Player.BedSleepingProblem.NOT_POSSIBLE_NOW && !d.getBoolean("hsArmed")) return;
        // Let vanilla report distance and obstruction problems itself.
        if (problem == Player.BedSleepingProblem.TOO_FAR_AWAY || problem == Player.BedSleepingProblem.OBSTRUCTED) return;
        event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
        if (!nearHome(p, event.getPos())) {
            p.displayClientMessage(Component.translatable("quest.catmod.sleep_home").withStyle(ChatFormatting.WHITE), true);
            return;
        }
        // The arm is used up by the first successful trigger.
        d.remove("hsArmed");
        startHideAndSeek(p);
    }

    private static boolean nearHome(ServerPlayer p, BlockPos bed) {
        CompoundTag d = data(p);
        // False outside the overworld or before a plan is placed.
        if (p.level().dimension() != Level.OVERWORLD || !d.getBoolean("placed")) return false;
        Vec3 home = HousePlan.center(BlockPos.of(d.getLong("origin")), Rotation.values()[d.getInt("rotation")]);
        // The distance is measured from the bed block's centre to the plan centre; a bed 10 blocks
        // east and 12 north of it is about 15.6 away, which counts as near.
        return Vec3.atCenterOf(bed).distanceTo(home) < 16;
    }

    private static void startHideAndSeek(ServerPlayer p) {
        CompoundTag d = data(p);
        p.displayClientMessage(Component.translatable("quest.catmod.hs.cant_sleep").withStyle(ChatFormatting.WHITE), true);
        // The seeker cat is placed using the stored house origin and rotation.
        SeekerCat.summonBehind(p, BlockPos.of(d.getLong("origin")), Rotation.values()[d.getInt("rotation")]);
        d.putInt("stage", HS_PLAY);
        sync(p);
    }

    /** The pinata finale has started. */
    public static void pinataStarted(ServerPlayer p) {
        data(p).putInt("stage", PINATA);
        sync(p);
    }

    /** The special game has started. */
    public static void specialGame(ServerPlayer p) {
        data(p).putInt("stage", SPECIAL_GAME);
        sync(p);
    }

    public static int stage(ServerPlayer p) {
        return data(p).getInt("stage");
    }

    /** Whether the player is in the special or the final game. */
    public static boolean inSpecialGame(ServerPlayer p) {
        // Reads the stored stage and accepts either of the two game stages.
        return data(p).getInt("stage") == SPECIAL_GAME || data(p).getInt("stage") == FINAL_GAME;
    }

    /** Back to the gifts stage. */
    public static void backToGifts(ServerPlayer p) {
        data(p).putInt("stage", HS_GIFTS);
        sync(p);
    }

    /** The final game has started. */
    public static void finalGame(ServerPlayer p) {
        data(p).putInt("stage", FINAL_GAME);
        sync(p);
    }

    /** The player escaped the game. */
    public static void escaped(ServerPlayer p) {
        data(p).putInt("stage", ESCAPED);
        sync(p);
    }

    public static @Nullable Vec3 home(ServerPlayer p) {
        CompoundTag d = data(p);
        if (!d.getBoolean("placed")) return null;
        Rotation rot = Rotation.values()[d.getInt("rotation")];
        // A fixed spot inside the house, rotated along with it.
        return Vec3.atBottomCenterOf(BlockPos.of(d.getLong("origin")).offset(new BlockPos(0, 5, 6).rotate(rot)));
    }

    public static void hideDone(ServerPlayer p) {
        data(p).putInt("stage", HS_SLEEP);
        sync(p);
    }

    private static void particles(ServerLevel level, ParticleOptions type, Vec3 at, int n, double speed, double up) {
        for (int i = 0; i < n; i++) {
            // Each particle gets a random horizontal direction with speed up to speed, and an
            // upward speed between 0.5 and 1.5 times up.
            double angle = level.random.nextDouble() * Math.PI * 2;
            double spread = speed * level.random.nextDouble();
            // A count of 0 makes vanilla treat the three offsets as the particle's velocity
            // instead of a spawn spread.
            level.sendParticles(type, at.x, at.y, at.z, 0, Math.cos(angle) * spread, up * (0.5 + level.random.nextDouble()), Math.sin(angle) * spread, 1);
        }
    }

    private static void sound(ServerPlayer p, java.util.function.Supplier<net.minecraft.sounds.SoundEvent> sound, Vec3 at, float volume, float pitch) {
        // Passing null as the player makes the sound go to every nearby player, the quest owner
        // included.
        p.serverLevel().playSound(null, at.x, at.y, at.z, sound.get(), SoundSource.PLAYERS, volume, pitch);
    }

    // ---- sync to client ----

    public record Sync(int stage, boolean placed, BlockPos origin, int rotation) implements CustomPacketPayload {
        public static final Type<Sync> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("catmod", "house_quest"));
        /**
         * Fields are written and read in the listed order, so the record, this list and the
         * client's apply must change together.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Sync::stage,
                ByteBufCodecs.BOOL, Sync::placed,
                BlockPos.STREAM_CODEC, Sync::origin,
                ByteBufCodecs.VAR_INT, Sync::rotation,
                Sync::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    static void sync(ServerPlayer p) {
        CompoundTag d = data(p);
        // origin is sent even when not placed; the client only uses it for placement checks while
        // placed is true.
        PacketDistributor.sendToPlayer(p, new Sync(d.getInt("stage"), d.getBoolean("placed"),
                BlockPos.of(d.getLong("origin")), d.getInt("rotation")));
    }

    @SubscribeEvent
    static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // The payload is client-bound only and is registered under version string 1; the client
        // hands it straight to Client.apply.
        event.registrar("1").playToClient(Sync.TYPE, Sync.CODEC, (payload, ctx) -> Client.apply(payload));
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Sending on login fills the client's static mirror from the saved stage.
        if (event.getEntity() instanceof ServerPlayer p) {
            // A player saved mid-pinata who logs in outside the house level is returned to the
            // gifts stage and its scene is rebuilt.
            if (stage(p) == PINATA && !com.sytevia.catmod.house.CatHouse.isHouse(p.level())) {
                // Logged in mid-pinata outside the house: fall back to the gifts stage.
                data(p).putInt("stage", HS_GIFTS);
                GiftScene.setup(p);
            }
            sync(p);
        }
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // After respawn the data has already been copied, so only the client mirror needs
        // refreshing.
        if (event.getEntity() instanceof ServerPlayer p) sync(p);
    }

    @SubscribeEvent
    static void onCommands(RegisterCommandsEvent event) {
        // Each command needs permission level 2 and a player source; getPlayerOrException makes
        // console use fail.
        event.getDispatcher().register(Commands.literal("catquest").requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    // Resetting to NONE first lets start run from any stage; it hands over a fresh
                    // blueprint and clears placed.
                    data(p).putInt("stage", NONE);
                    start(p);
                    return 1;
                }));
        // Debug: jump straight to the gifts stage.
        event.getDispatcher().register(Commands.literal("catgifts").requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    // Commands that use the house position refuse until a plan has been placed,
                    // since origin and rotation mean nothing before that.
                    if (!data(p).getBoolean("placed")) {
                        ctx.getSource().sendFailure(Component.literal("Place the house plan first."));
                        return 0;
                    }
                    data(p).putInt("stage", HS_GIFTS);
                    GiftScene.setup(p);
                    sync(p);
                    return 1;
                }));
        // Debug: enter the house game directly.
        event.getDispatcher().register(Commands.literal("catgame").requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    HouseGame.enter(ctx.getSource().getPlayerOrException());
                    return 1;
                }));
        // Debug: arm hide-and-seek so even a daytime sleep attempt starts it.
        event.getDispatcher().register(Commands.literal("cathide").requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    if (!data(p).getBoolean("placed")) {
                        ctx.getSource().sendFailure(Component.literal("Place the house plan first."));
                        return 0;
                    }
                    CompoundTag d = data(p);
                    d.putInt("stage", HS_WAIT);
                    // hsArmed lets the next sleep attempt start hide-and-seek even during the day.
                    d.putBoolean("hsArmed", true);
                    sync(p);
                    return 1;
                }));
        // Debug: start the visit right now.
        event.getDispatcher().register(Commands.literal("catvisit").requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    if (!data(p).getBoolean("placed")) {
                        ctx.getSource().sendFailure(Component.literal("Place the house plan first."));
                        return 0;
                    }
                    // The visit begins at once, without waiting for a sleep.
                    startVisit(p);
                    return 1;
                }));
    }

    /**
     * Client-side copy of the last synced state; apply is the only code here that writes stage,
     * placed, origin and rotation.
     */
    public static final class Client {
        public static int stage;
        public static boolean placed;
        public static BlockPos origin = BlockPos.ZERO;
        public static Rotation rotation = Rotation.NONE;
        /** Client millis when the stage last changed. */
        public static long stageChangedAt;
        /** Client millis when the house was placed or moved. */
        public static long placedAt;
        /** Client millis until which glitching() is true. */
        public static long glitchUntil;

        // The guest stages count as one step, so moving between them keeps stageChangedAt.
        public static boolean guestsStep(int s) {
            return s == GUESTS || s == VISIT || s == UPSTAIRS;
        }

        public static boolean glitching() {
            // True while the client clock is still before glitchUntil.
            return net.minecraft.Util.getMillis() < glitchUntil;
        }

        static void apply(Sync s) {
            // For example, GUESTS to VISIT keeps stageChangedAt, while UPSTAIRS to HS_DAY updates
            // it.
            if (s.stage != stage && !(guestsStep(stage) && guestsStep(s.stage))) {
                stageChangedAt = net.minecraft.Util.getMillis();
            }
            // placedAt updates when a placement first arrives or the origin or rotation changes;
            // resending the same placement, such as on login, leaves it alone.
            if (s.placed && (!placed || !s.origin.equals(origin) || s.rotation != rotation.ordinal())) {
                placedAt = net.minecraft.Util.getMillis();
            }
            // The comparisons above read the old values, so they must run before these fields are
            // overwritten.
            stage = s.stage;
            placed = s.placed;
            origin = s.origin;
            rotation = Rotation.values()[s.rotation];
        }
    }
}
