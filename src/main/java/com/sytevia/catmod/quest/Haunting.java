package com.sytevia.catmod.quest;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.Decals;
import com.sytevia.catmod.entity.VisitingCat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The cat haunts the player's planned house. While the quest is at stage 2 and
 * the plan is placed, a due haunting gets a 1-in-4 chance every second in the
 * overworld, and only fires while the player is not watching the house.
 *
 * <p>Each haunting plays a dark laugh, glitches the player's screen, lets the
 * cat build part of the house and then runs one outcome:
 * <ul>
 *   <li><b>0 opener</b> — a bigger self-build and nothing else
 *   <li><b>1 grave</b> — mossy headstones with a dirt mound and sometimes a
 *       wither rose, up to {@link #MAX_GRAVES}
 *   <li><b>2 details</b> — 2–4 details from {@link #ODD}
 *   <li><b>3 blood</b> — a snaking trail out front that follows the terrain,
 *       plus a pool at the door step
 *   <li><b>4 scratch</b> — claw marks as {@link Decals} on the walls
 *   <li><b>5 cross</b> — dark oak crosses high above the house
 *   <li><b>6 sign</b> — blank signs in front of the house
 *   <li><b>7 stones</b> — stone blocks around the house
 *   <li><b>8 watcher</b> — a visiting cat that watches the player
 *   <li><b>9 dead yard</b> — grass around the house turns to coarse dirt
 * </ul>
 *
 * <p>{@code /cathaunt [0..9]} runs a random or chosen outcome by hand.
 */
@EventBusSubscriber(modid = "catmod")
public final class Haunting {

    /** Delay before the first haunting (one minute). */
    static final int FIRST_DELAY = 20 * 60;

    private static final int MIN_GAP = 20 * 90;   // 1.5 min (+ up to 1.5 min)
    private static final int MAX_GAP = 20 * 180;  // 3 min
    private static final int GLITCH_TICKS = 70;
    private static final int MAX_GRAVES = 3;

    /** Single-block details for outcome 2, keyed by house-local position. */
    private static final Map<BlockPos, BlockState> ODD = Map.of(
            new BlockPos(-2, 3, 6), Blocks.SKELETON_SKULL.defaultBlockState()
                    .setValue(SkullBlock.ROTATION, 4),
            new BlockPos(2, 3, 4), Blocks.COBWEB.defaultBlockState(),
            new BlockPos(2, 3, 10), Blocks.COBWEB.defaultBlockState(),
            new BlockPos(-2, 7, 10), Blocks.COBWEB.defaultBlockState(),
            new BlockPos(-2, 2, 1), Blocks.SOUL_LANTERN.defaultBlockState(),
            new BlockPos(2, 2, 1), Blocks.SOUL_LANTERN.defaultBlockState());

    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        // The handler only runs on the server, once every 20 ticks (one second) per player.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 20 != 0) return;

        CompoundTag d = HouseQuest.data(p);
        if (d.getInt("stage") != HouseQuest.ACTIVE || !d.getBoolean("placed")) return;
        // The plan is an overworld building; no crossing the portal to haunt it.
        if (p.level().dimension() != Level.OVERWORLD) return;
        long now = p.level().getGameTime();
        if (now < d.getLong("nextHaunt")) return;

        // nextFloat() is in [0, 1), so about one due check in four gets through.
        if (p.getRandom().nextFloat() > 0.25f) return; // not yet — but soon

        if (!lookingAway(p, center(d))) return;

        haunt(p);
    }

    /** True when the player is far from the house, or at mid range but not facing it. */
    private static boolean lookingAway(ServerPlayer p, Vec3 house) {
        // The target is 4 blocks above the house center, so the player's gaze is tested against
        // the body of the house, not its floor.
        Vec3 to = house.add(0, 4, 0).subtract(p.getEyePosition());
        double dist = to.length();
        if (dist < 10) return false; // not standing in the garden, thank you
        if (dist > 48) return true;  // over the hill
        Vec3 look = p.getLookAngle();
        // A dot product of 0.35 is close to cos 70° (about 0.342). A player whose view is within
        // about 70° of the house counts as watching it.
        return look.dot(to.normalize()) < 0.35; // the gate sits near a 70° cone
    }

    private static Vec3 center(CompoundTag d) {
        BlockPos origin = BlockPos.of(d.getLong("origin"));
        // The rotation is stored as the enum's ordinal index.
        return HousePlan.center(origin, Rotation.values()[d.getInt("rotation")]);
    }

    // #region Haunting

    /** Run one random haunting now and reschedule the next. */
    public static void haunt(ServerPlayer p) {
        haunt(p, p.getRandom().nextInt(10));
    }

    /** Run a specific outcome (0–9) and reschedule the next haunting. The laugh
        and the glitch come before the outcome. */
    public static void haunt(ServerPlayer p, int pick) {
        CompoundTag d = HouseQuest.data(p);
        ServerLevel level = p.serverLevel();
        RandomSource r = p.getRandom();

        BlockPos origin = BlockPos.of(d.getLong("origin"));
        Rotation rot = Rotation.values()[d.getInt("rotation")];
        List<HousePlan.Entry> plan = HousePlan.entries(origin, rot);

        // The next haunting is scheduled before any outcome runs, so an outcome that changes
        // nothing still pushes the next one back. The gap is 1800 ticks plus up to 1799 more, so
        // about 1.5 to just under 3 minutes.
        d.putLong("nextHaunt", level.getGameTime() + MIN_GAP + r.nextInt(MAX_GAP - MIN_GAP));

        Vec3 dir = center(d).subtract(p.position()).normalize();
        // The laugh plays 6 blocks from the player toward the house and 1 block up, so it seems to
        // come from that direction.
        Vec3 at = p.position().add(dir.scale(6)).add(0, 1, 0);
        level.playSound(null, at.x, at.y, at.z, CatSounds.LAUGH_DARK.get(),
                SoundSource.AMBIENT, 1.5f, 0.85f + r.nextFloat() * 0.2f);

        PacketDistributor.sendToPlayer(p, new Glitch(GLITCH_TICKS));

        // The cat builds part of the house every time; the opener (0) builds more.
        House h = new House(level, origin, rot, plan, positions(plan), r);
        // The opener builds 30–40 blocks, and every other outcome builds 10–18.
        int built = selfBuild(h, pick == 0 ? 30 + r.nextInt(11) : 10 + r.nextInt(9));
        String what = switch (pick) {
            case 1 -> d.getInt("graves") < MAX_GRAVES ? "graves " + graves(h, d) : null;
            case 2 -> count("cobwebs and a skull", oddDetails(h));
            case 3 -> count("blood trail", bloodTrail(h));
            case 4 -> count("claw scratches", scratches(h));
            case 5 -> count("crosses in the sky", crosses(h));
            case 6 -> count("blank signs", signs(h));
            case 7 -> count("stones", stones(h));
            case 8 -> count("cat at the door", watcher(h, p));
            case 9 -> count("dead ground", deadGround(h));
            // Values outside 1–9, including 0, add nothing beyond the self-build and are logged as
            // "nothing else".
            default -> null;
        };
        CatMod.LOGGER.info("Cat haunted {}'s house (#{}): built {}, {}",
                p.getName().getString(), pick, built, what == null ? "nothing else" : what);
    }

    private static String count(String what, int n) {
        // Zero results come back as null, so the log line reads "nothing else".
        return n > 0 ? what + " x" + n : null;
    }

    // #endregion

    // #region Outcomes

    /** Place up to {@code target} missing plan blocks, lowest layers first,
        skipping beds and doors and blocks that can't survive where they go. */
    private static int selfBuild(House h, int target) {
        List<HousePlan.Entry> open = new ArrayList<>(h.plan.stream()
                .filter(e -> !HousePlan.isBuilt(h.level, e)
                        && h.level.getBlockState(e.pos()).canBeReplaced()
                        && single(e.state()))
                .toList());
        // The shuffle followed by a stable sort by layer gives random order inside each layer
        // while keeping lower layers first. Swapping the two lines would lose the layer order.
        Util.shuffle(open, h.r);
        open.sort(Comparator.comparingInt(HousePlan.Entry::layer));

        int placed = 0;
        for (HousePlan.Entry e : open) {
            if (placed >= target) break;
            // Survival is checked at placement time, not in the filter above, so a block placed
            // earlier in this loop can support one later in the same layer order. Skipped entries
            // do not count toward the target.
            if (!e.state().canSurvive(h.level, e.pos())) continue;
            h.level.setBlock(e.pos(), e.state(), Block.UPDATE_ALL);
            placed++;
        }
        return placed;
    }

    /** Dig one or two graves in free slots at local z 15: a mossy cobblestone
        wall headstone, a coarse dirt mound and sometimes a wither rose.
        Returns the total number of graves. */
    private static int graves(House h, CompoundTag d) {
        // Bits 0–2 of graveMask mark which of the x slots -2, 0, 2 hold a grave. With three bits,
        // no more than three graves ever get a slot.
        int mask = d.getInt("graveMask");
        int[] xs = {-2, 0, 2};
        int count = 1 + h.r.nextInt(2);

        for (int i = 0; i < xs.length && count > 0; i++) {
            // Each step starts at a random slot out of the three. A slot whose bit is already set
            // is skipped, and count only drops when a grave is actually dug.
            int slot = (i + h.r.nextInt(xs.length)) % xs.length;
            if ((mask & (1 << slot)) != 0) continue;

            BlockPos stone = h.ground(xs[slot], 15);
            h.level.setBlock(stone, Blocks.MOSSY_COBBLESTONE_WALL.defaultBlockState(),
                    Block.UPDATE_ALL);
            for (int k = 1; k <= 2; k++) {
                BlockPos top = h.ground(xs[slot], 15 + k);
                // ground() returns the first free cell above the surface, so below() is the
                // surface block itself, which turns to coarse dirt. The wither rose may go in the
                // free cell above the far mound.
                h.level.setBlock(top.below(), Blocks.COARSE_DIRT.defaultBlockState(),
                        Block.UPDATE_ALL);
                if (k == 2 && h.r.nextBoolean())
                    h.level.setBlock(top, Blocks.WITHER_ROSE.defaultBlockState(),
                            Block.UPDATE_ALL);
            }
            mask |= 1 << slot;
            // The graves counter is kept across hauntings, next to the mask, so the MAX_GRAVES
            // check before calling this sees earlier graves.
            d.putInt("graves", d.getInt("graves") + 1);
            count--;
        }
        d.putInt("graveMask", mask);
        return d.getInt("graves");
    }

    /** Place 2–4 details from {@link #ODD} (each spot at most once per call). */
    private static int oddDetails(House h) {
        List<Map.Entry<BlockPos, BlockState>> spots = new ArrayList<>(ODD.entrySet());
        Util.shuffle(spots, h.r);
        int placed = 0, target = 2 + h.r.nextInt(3);
        for (Map.Entry<BlockPos, BlockState> spot : spots) {
            if (placed >= target) break;
            BlockPos local = spot.getKey();
            if (h.put(h.at(local.getX(), local.getY(), local.getZ()),
                    spot.getValue().rotate(h.rot)))
                placed++;
        }
        return placed;
    }

    /** A snaking blood trail out front that follows the terrain towards the
        door, and a pool on the door step. */
    private static int bloodTrail(House h) {
        List<Decals.Decal> marks = new ArrayList<>();
        // Trail: a sideways sine wander with a random phase, with gaps.
        double phase = h.r.nextDouble() * Math.PI * 2;
        for (int z = -16; z <= -2; z++) {
            if (h.r.nextInt(4) == 0) continue; // gaps
            // The sideways offset stays in -2..2. Example: with phase 0 at z = -16, sin(-7.2) ≈
            // -0.79, times 2 is -1.59, which rounds to -2.
            int x = (int) Math.round(Math.sin(z * 0.45 + phase) * 2);
            BlockPos ground = solidGround(h, x, z);
            if (ground == null) continue;
            // Variant 1 has a 1-in-3 chance, and variants 2 and 0 have 1-in-3 each.
            int variant = h.r.nextInt(3) == 0 ? Decals.BLOOD_DROPS
                    : h.r.nextBoolean() ? Decals.BLOOD_SMEAR : Decals.BLOOD_SPLAT;
            marks.add(new Decals.Decal(ground, Direction.UP, Decals.BLOOD, variant,
                    (float) (h.r.nextDouble() * Math.PI * 2), 0.6f + h.r.nextFloat() * 0.35f));
        }
        // Pool on the step under the door.
        BlockPos deck = h.at(0, 0, 2);
        // The pool is only added when the step has a sturdy top face and air above it to show on.
        if (h.level.getBlockState(deck).isFaceSturdy(h.level, deck, Direction.UP)
                && h.level.getBlockState(deck.above()).isAir())
            marks.add(new Decals.Decal(deck, Direction.UP, Decals.BLOOD, Decals.BLOOD_POOL,
                    (float) (h.r.nextDouble() * Math.PI * 2), 1.0f));
        Decals.add(h.level, marks);
        return marks.size();
    }

    /** The top full solid block under a house-local (x, z), or null if there is
        fluid above it or it isn't a full block. */
    private static BlockPos solidGround(House h, int x, int z) {
        // OCEAN_FLOOR finds the ground under water, which is then refused.
        BlockPos top = h.level.getHeightmapPos(Heightmap.Types.OCEAN_FLOOR, h.at(x, 0, z));
        BlockPos ground = top.below();
        // OCEAN_FLOOR stops at the seabed, so fluid in the cell above means the spot is under
        // water and gets no decal.
        if (!h.level.getFluidState(top).isEmpty()) return null;
        BlockState state = h.level.getBlockState(ground);
        return state.isCollisionShapeFullBlock(h.level, ground) ? ground : null;
    }

    /** 3–6 claw-mark decals on faces of built plank or log wall blocks that
        open onto air. */
    private static int scratches(House h) {
        List<Decals.Decal> spots = new ArrayList<>();
        for (HousePlan.Entry e : h.plan) {
            int height = e.pos().getY() - h.origin.getY();
            // Heights are counted from the origin's y, so only these four rows above the origin
            // take scratches.
            if (height != 1 && height != 2 && height != 5 && height != 6) continue; // only these wall rows
            BlockState state = h.level.getBlockState(e.pos());
            // Only built, full plank or log blocks take scratches.
            if (!HousePlan.isBuilt(h.level, e) || !(state.is(BlockTags.PLANKS) || state.is(BlockTags.LOGS))
                    || !state.isCollisionShapeFullBlock(h.level, e.pos()))
                continue;
            // A face only qualifies when the block next to it is air, so scratches never sit
            // between two solid blocks.
            for (Direction side : Direction.Plane.HORIZONTAL)
                if (h.level.getBlockState(e.pos().relative(side)).isAir())
                    spots.add(new Decals.Decal(e.pos(), side, Decals.SCRATCH, h.r.nextInt(Decals.SCRATCH_VARIANTS),
                            h.r.nextFloat() * 0.6f - 0.3f, 0.8f + h.r.nextFloat() * 0.15f));
        }
        Util.shuffle(spots, h.r);
        // This takes 3–6 marks, or fewer when fewer faces qualify. The list is a view of the
        // shuffled candidates.
        List<Decals.Decal> marks = spots.subList(0, Math.min(spots.size(), 3 + h.r.nextInt(4)));
        Decals.add(h.level, marks);
        return marks.size();
    }

    /** Three dark oak crosses high above the house, spaced along its length. */
    private static int crosses(House h) {
        int placed = 0;
        for (int i = -1; i <= 1; i++) {
            int z = 7 + i * 4;
            // Each cross is five logs tall with the crossbar at base + 3, at local z 3, 7 and 11.
            int base = 17 + h.r.nextInt(2); // 17 or 18 blocks up
            for (int k = 0; k < 5; k++) // vertical bar
                if (h.put(h.at(0, base + k, z), Blocks.DARK_OAK_LOG.defaultBlockState()))
                    placed++;
            for (int x : new int[]{-1, 1}) // crossbar at y = +3, along local x
                if (h.put(h.at(x, base + 3, z), Blocks.DARK_OAK_LOG.defaultBlockState()
                        .setValue(RotatedPillarBlock.AXIS, h.rot.rotate(Direction.EAST).getAxis())))
                    placed++;
        }
        return placed;
    }

    /** Blank oak signs at three spots in front of the house, each with a 2-in-3
        chance, set on the heightmap ground and turned to the house front. */
    private static int signs(House h) {
        int[][] spots = {{-2, -3}, {2, -4}, {0, -6}};
        int placed = 0;
        for (int[] spot : spots) {
            if (h.r.nextInt(3) == 0) continue;
            BlockState sign = Blocks.OAK_SIGN.defaultBlockState()
                    .setValue(StandingSignBlock.ROTATION, RotationSegment.convertToSegment(h.front()));
            if (h.put(h.ground(spot[0], spot[1]), sign)) placed++;
        }
        return placed;
    }

    /** 3–4 stone blocks on the ground 9–13 blocks from the house center. */
    private static int stones(House h) {
        Vec3 c = HousePlan.center(h.origin, h.rot);
        int placed = 0, target = 3 + h.r.nextInt(2);
        for (int tries = 0; tries < 20 && placed < target; tries++) {
            double a = h.r.nextDouble() * Math.PI * 2;
            double dist = 9 + h.r.nextDouble() * 4;
            BlockPos ground = h.level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.containing(c.x + Math.cos(a) * dist, c.y, c.z + Math.sin(a) * dist));
            if (h.put(ground, Blocks.STONE.defaultBlockState())) placed++;
        }
        return placed;
    }

    // #endregion

    // #region Watcher

    /** Send a visiting cat to watch the player, unless one is already within
        24 blocks of the house center. */
    private static int watcher(House h, ServerPlayer p) {
        Vec3 c = HousePlan.center(h.origin, h.rot);
        // The inflated box is a cube reaching 24 blocks along each axis from the center, not a
        // sphere.
        if (!h.level.getEntitiesOfClass(VisitingCat.class, new AABB(c, c).inflate(24)).isEmpty())
            return 0;
        VisitingCat.watch(p, h.origin, h.rot);
        return 1;
    }

    // #endregion

    // #region Dead yard

    /** Tries 40 random spots 7–12 blocks from the house center: grass that
        isn't part of the plan turns to coarse dirt, plants on it are cleared and
        a dead bush sometimes grows there. */
    private static int deadGround(House h) {
        Vec3 c = HousePlan.center(h.origin, h.rot);
        int changed = 0;
        for (int i = 0; i < 40; i++) {
            double a = h.r.nextDouble() * Math.PI * 2;
            double dist = 7 + h.r.nextDouble() * 5;
            BlockPos top = h.level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.containing(c.x + Math.cos(a) * dist, c.y, c.z + Math.sin(a) * dist));
            // getHeightmapPos returns the free cell, so the grass block is the one below it.
            BlockPos ground = top.below();
            if (h.planned.contains(ground) || !h.level.getBlockState(ground).is(Blocks.GRASS_BLOCK))
                continue;
            h.level.setBlock(ground, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_ALL);
            // Replaceable plants such as grass are removed so that the dead bush can take their
            // cell. Air is left alone.
            if (h.level.getBlockState(top).canBeReplaced()
                    && !h.level.getBlockState(top).isAir())
                h.level.removeBlock(top, false);
            if (h.r.nextInt(3) == 0)
                h.put(top, Blocks.DEAD_BUSH.defaultBlockState());
            // The spot counts as changed even if no bush grows on it.
            changed++;
        }
        return changed;
    }

    // #endregion

    // #region Helpers

    /** Beds and doors span two blocks, so the self-build leaves them out. */
    private static boolean single(BlockState s) {
        // Bed and door blocks are checked by class, so every colour of bed and every wood of door
        // is excluded.
        return !(s.getBlock() instanceof BedBlock) && !(s.getBlock() instanceof DoorBlock);
    }

    private static Set<BlockPos> positions(List<HousePlan.Entry> plan) {
        // A set gives fast lookups for the contains checks in put() and deadGround().
        return plan.stream().map(HousePlan.Entry::pos).collect(Collectors.toSet());
    }

    // #endregion

    // #region Glitch payload

    /** One-shot: the client shows the glitch effect for {@code ticks}. */
    public record Glitch(int ticks) implements CustomPacketPayload {
        public static final Type<Glitch> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("catmod", "glitch"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Glitch> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Glitch::ticks, Glitch::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    @SubscribeEvent
    static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the protocol version string for this payload registrar.
        event.registrar("1").playToClient(Glitch.TYPE, Glitch.CODEC,
                (payload, ctx) -> HouseQuest.Client.glitchUntil =
                        Util.getMillis() + payload.ticks() * 50L);
    }

    // #endregion

    // #region Debug command

    /** {@code /cathouse}: place the plan if needed, then build the whole house at once (test aid). */
    @SubscribeEvent
    static void onCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("cathouse")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    CompoundTag d = HouseQuest.data(p);
                    if (!d.getBoolean("placed"))
                        HousePlan.aim(p).ifPresent(at -> HouseQuest.place(p, at));
                    // placed is read again because place() may have set it just above. If aiming
                    // found nothing, it is still false.
                    if (!d.getBoolean("placed")) {
                        ctx.getSource().sendFailure(
                                Component.literal("Start the quest (/catquest) and look at the ground first."));
                        return 0;
                    }
                    for (HousePlan.Entry e : HousePlan.entries(
                            BlockPos.of(d.getLong("origin")),
                            Rotation.values()[d.getInt("rotation")]))
                        p.serverLevel().setBlock(e.pos(), e.state(), Block.UPDATE_CLIENTS);
                    return 1;
                }));
        // /cathaunt [n]: fire one haunting on yourself — a chosen outcome
        // (0–9) or a random one.
        event.getDispatcher().register(Commands.literal("cathaunt")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> hauntCommand(ctx.getSource(), -1))
                .then(Commands.argument("outcome", IntegerArgumentType.integer(0, 9))
                        .executes(ctx -> hauntCommand(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "outcome")))));
    }

    private static int hauntCommand(CommandSourceStack src, int pick) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        if (!HouseQuest.data(p).getBoolean("placed")) {
            src.sendFailure(Component.literal("Place the house plan first."));
            return 0;
        }
        // A pick of -1 from the bare command means a random outcome.
        if (pick < 0)
            haunt(p);
        else
            haunt(p, pick);
        return 1;
    }

    // #endregion

    private Haunting() {}

    /** The haunted house: level, placement, the plan and its positions, and
        the random source the outcomes share. */
    private static final class House {
        final ServerLevel level;
        final BlockPos origin;
        final Rotation rot;
        final List<HousePlan.Entry> plan;
        final Set<BlockPos> planned;
        final RandomSource r;

        House(ServerLevel level, BlockPos origin, Rotation rot,
              List<HousePlan.Entry> plan, Set<BlockPos> planned, RandomSource r) {
            this.level = level;
            this.origin = origin;
            this.rot = rot;
            this.plan = plan;
            this.planned = planned;
            this.r = r;
        }

        BlockPos at(int x, int y, int z) {
            // Local offsets are rotated with the house, then added to the origin, so local
            // coordinates keep their meaning in every rotation.
            return origin.offset(new BlockPos(x, y, z).rotate(rot));
        }

        /** Heightmap top (ignoring leaves) above a house-local (x, z). */
        BlockPos ground(int x, int z) {
            return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at(x, 0, z));
        }

        /** The direction the house front faces. */
        Direction front() {
            return rot.rotate(Direction.NORTH);
        }

        /** Place only on replaceable cells outside the plan where the block can survive. */
        boolean put(BlockPos pos, BlockState state) {
            // Outcomes never write into plan cells, so decorations cannot block or replace the
            // house itself.
            if (!planned.contains(pos) && level.getBlockState(pos).canBeReplaced() && state.canSurvive(level, pos)) {
                level.setBlock(pos, state, Block.UPDATE_ALL);
                return true;
            }
            return false;
        }
    }
}
