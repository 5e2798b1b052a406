// The stand-in launcher (plain stand-in for the game's start; only what the mod's jobs need).
package dev.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandinLoader;
import net.minecraft.world.Container;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.StandinRegistry;

/** Reads one command a line and plays the host's part: server, player, ticks and what is printed. */
public class Launcher {
    public StandinLoader loader;
    public ClientHost client;
    public MinecraftServer server;
    public ServerPlayer player;
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public static void main(String[] args) throws Exception {
        // The game runs inside the transforming loader, so the mod's mixins apply (STANDIN.md §2).
        if (!(Launcher.class.getClassLoader() instanceof dev.standin.mixin.TransformingClassLoader)) {
            dev.standin.mixin.TransformingClassLoader.enter(Launcher.class.getName(), args);
            return;
        }
        Launcher launcher = new Launcher();
        launcher.boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!launcher.exec(line)) break;
        }
    }

    /** Loads the mod. */
    public void boot() {
        client = new ClientHost(this);
        loader = client.boot();
        System.out.println("[boot] " + loader.modId() + " loaded");
    }

    /** Runs one line; false on quit. */
    public boolean exec(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        String[] w = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                command(line.substring(1));
                return true;
            }
            switch (w[0]) {
                case "quit" -> {
                    if (player != null) leave(player); // quitting leaves the world first, as the game does
                    return false;
                }
                case "play" -> play(w.length > 1 ? w[1] : "Dev");
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "tp" -> tp(w);
                case "look" -> look(new Vec3(d(w[1]), d(w[2]), d(w[3])));
                case "use" -> use();
                case "attack" -> attack();
                case "sneak" -> player.setShiftKeyDown(w[1].equals("on"));
                case "sprint" -> player.setSprinting(w[1].equals("on"));
                case "say" -> say(line.substring(3).strip());
                case "take" -> take(pos(w, 1));
                case "give" -> give(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                case "hold" -> player.getInventory().selected = Integer.parseInt(w[1]);
                case "place" -> place(block(w[1]).defaultBlockState(), pos(w, 2));
                case "break" -> breakBlock(pos(w, 1));
                case "relog" -> relog();
                case "die" -> die();
                case "block" -> System.out.println("[block] " + player.level().getBlockState(pos(w, 1)));
                case "entities" -> entities(w.length > 1 ? d(w[1]) : 32);
                case "inv" -> inv();
                case "data" -> data();
                case "key", "click", "esc", "scroll", "turn", "hud" -> client.exec(w);
                case "volume" -> client.mc.options.getSoundSourceOptionInstance(net.minecraft.sounds.SoundSource.MASTER).set(d(w[1]));
                default -> System.out.println("[launcher] unknown line: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("[launcher] " + line + ": " + e);
        }
        return true;
    }

    // --- server and player ---

    public void play(String name) {
        client.awaitTitle();
        if (server == null) {
            server = new MinecraftServer();
            for (ResourceLocation id : dimensions(loader.modId())) {
                server.standinAddLevel(ResourceKey.create(Registries.DIMENSION, id));
            }
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        }
        ServerLevel level = server.overworld();
        player = new ServerPlayer(server, level, name);
        BlockPos spawn = level.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        join(player);
    }

    private void join(ServerPlayer p) {
        p.level().addFreshEntity(p);
        client.follow();
        System.out.println("[play] " + p.getGameProfile().getName() + " joined " + p.level().dimension().location()
                + " at " + fmt(p.position()));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    private void leave(ServerPlayer p) {
        // The client leaves the world first, as the game's disconnect does; a respawn keeps it.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        p.discard();
    }

    /** Logs out and in again: a new player object takes over the saved data of the old one. */
    public void relog() {
        ServerPlayer old = player;
        leave(old);
        player = new ServerPlayer(server, old.serverLevel(), old.getGameProfile().getName());
        player.restoreFrom(old, true);
        player.moveTo(old.getX(), old.getY(), old.getZ(), old.getYRot(), old.getXRot());
        join(player);
    }

    /** Dies and respawns at the world spawn; only copy-on-death data survives. */
    public void die() {
        ServerPlayer old = player;
        old.kill();
        old.discard();
        ServerLevel level = server.overworld();
        player = new ServerPlayer(server, level, old.getGameProfile().getName());
        player.restoreFrom(old, false);
        BlockPos spawn = level.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        level.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        System.out.println("[play] respawned at " + fmt(player.position()));
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            Util.standinAdvanceMillis(50);
            if (server != null) server.standinTick();
            client.tick();
        }
    }

    public void command(String line) {
        try {
            commands.execute(line, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            System.out.println("[cmd-fail] " + e.getMessage());
        }
    }

    // --- moving and looking ---

    private void tp(String[] w) {
        float yaw = w.length > 4 ? Float.parseFloat(w[4]) : player.getYRot();
        float pitch = w.length > 5 ? Float.parseFloat(w[5]) : player.getXRot();
        player.teleportTo(d(w[1]), d(w[2]), d(w[3]));
        player.setYRot(yaw);
        player.setXRot(pitch);
        player.yHeadRot = player.yBodyRot = yaw;
        System.out.println("[tp] " + fmt(player.position()) + " yaw " + yaw + " pitch " + pitch);
    }

    public void look(Vec3 at) {
        Vec3 d = at.subtract(player.getEyePosition());
        float yaw = (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        player.setYRot(yaw);
        player.setXRot(pitch);
        player.yHeadRot = player.yBodyRot = yaw;
        System.out.println(String.format(Locale.ROOT, "[look] yaw %.1f pitch %.1f", yaw, pitch));
    }

    /** What the client's crosshair rests on, as the game's use and attack act on it; an entity hit names the server's entity. */
    public HitResult target() {
        HitResult hit = client.crosshair();
        if (hit instanceof EntityHitResult eh) return new EntityHitResult(player.level().getEntity(eh.getEntity().getId()), eh.getLocation());
        return hit;
    }

    // --- using, placing, breaking ---

    /** Right click: on an entity, on a block, then the item in the air, firing what vanilla fires first. */
    public void use() {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        HitResult hit = target();
        if (hit instanceof EntityHitResult eh) {
            PlayerInteractEvent.EntityInteract ev = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, eh.getEntity()));
            if (ev.isCanceled()) return;
        } else if (hit instanceof BlockHitResult bh && hit.getType() == HitResult.Type.BLOCK) {
            PlayerInteractEvent.RightClickBlock ev = NeoForge.EVENT_BUS.post(
                    new PlayerInteractEvent.RightClickBlock(player, hand, bh.getBlockPos(), bh));
            if (ev.isCanceled()) return;
            // Only a block item is tried on the clicked block; any other held item gets no useOn
            // here, unlike the game, which tries it before the item's use in the air.
            if (ev.getUseBlock() != TriState.FALSE && useBlock(bh)) return;
            ItemStack held = player.getItemInHand(hand);
            if (ev.getUseItem() != TriState.FALSE && held.getItem() instanceof BlockItem bi) {
                // A replaceable clicked block (air, as a ghost block is) takes the block in its own place.
                BlockPos at = player.level().getBlockState(bh.getBlockPos()).canBeReplaced() ? bh.getBlockPos() : bh.getBlockPos().relative(bh.getDirection());
                place(bi.getBlock().defaultBlockState(), at);
                return;
            }
        }
        PlayerInteractEvent.RightClickItem ev = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (ev.isCanceled()) return;
        ItemStack held = player.getItemInHand(hand);
        InteractionResultHolder<ItemStack> r = held.getItem().use(player.level(), player, hand);
        System.out.println("[use] " + held.getItem() + " -> " + r.getResult());
    }

    /** Places a block as the player would, through EntityPlaceEvent. */
    public void place(BlockState state, BlockPos pos) {
        Level level = player.level();
        if (!level.getBlockState(pos).canBeReplaced()) {
            System.out.println("[place] " + str(pos) + " is taken");
            return;
        }
        BlockState before = level.getBlockState(pos);
        // Facing blocks face the player, and doors and beds get their second half, as in vanilla.
        Direction facing = player.getDirection();
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, state.getBlock() instanceof BedBlock ? facing : facing.getOpposite());
        }
        level.setBlock(pos, state, 3);
        if (state.getBlock() instanceof DoorBlock) {
            level.setBlock(pos.above(), state.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        } else if (state.getBlock() instanceof BedBlock) {
            level.setBlock(pos.relative(facing), state.setValue(BedBlock.PART, BedPart.HEAD), 3);
        }
        BlockEvent.EntityPlaceEvent ev = NeoForge.EVENT_BUS.post(
                new BlockEvent.EntityPlaceEvent(level, pos, state, level.getBlockState(pos.below()), player));
        if (ev.isCanceled()) {
            level.setBlock(pos, before, 3);
            System.out.println("[place] refused");
        } else {
            System.out.println("[place] " + level.getBlockState(pos) + " at " + str(pos));
        }
    }

    public void breakBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        BlockEvent.BreakEvent ev = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
        if (ev.isCanceled()) {
            System.out.println("[break] refused");
            return;
        }
        // removeBlock takes the block away with no drops, no tool check and no break time, unlike
        // breaking a block in survival.
        level.removeBlock(pos, false);
        System.out.println("[break] " + state + " at " + str(pos));
    }

    public void give(String name, int count) {
        Item item = Item.standinByName(name.contains(":") ? name : "minecraft:" + name);
        if (item == null) item = Item.standinByName(name);
        if (item == null) throw new IllegalArgumentException("no item " + name);
        ItemStack stack = new ItemStack(item, count);
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        System.out.println("[give] " + count + " " + item);
    }

    /** What using a block does by itself before the held item is tried; true when it was used. */
    private boolean useBlock(BlockHitResult hit) {
        // As in vanilla, sneaking with something in hand skips the block's own use.
        if (player.isShiftKeyDown() && !player.getMainHandItem().isEmpty()) return false;
        BlockPos pos = hit.getBlockPos();
        BlockState state = player.level().getBlockState(pos);
        // Only beds and wooden doors react to a right click here, unlike the game, where every
        // block's own use runs.
        if (state.getBlock() instanceof BedBlock) {
            player.standinTrySleep(pos);
            return true;
        }
        if (state.getBlock() instanceof DoorBlock door && door.standinWooden()) {
            door.setOpen(player, player.level(), state, pos, !state.getValue(DoorBlock.OPEN));
            System.out.println("[use] " + player.level().getBlockState(pos) + " at " + str(pos));
            return true;
        }
        return false;
    }

    /** Left click: hits the entity looked at with the player's attack, or clicks the block. */
    public void attack() {
        HitResult hit = target();
        if (hit instanceof EntityHitResult eh) {
            player.attack(eh.getEntity());
            System.out.println("[attack] " + eh.getEntity() + " data " + eh.getEntity().getEntityData().standinValues());
        } else if (hit instanceof BlockHitResult bh && hit.getType() == HitResult.Type.BLOCK) {
            // Only the event is posted: the block takes no damage and no breaking starts, unlike a
            // left click in the game.
            boolean refused = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, bh.getBlockPos(), bh.getDirection())).isCanceled();
            System.out.println("[attack] block " + str(bh.getBlockPos()) + (refused ? " refused" : ""));
        }
    }

    /** Chat: ServerChatEvent, then the (maybe replaced) message goes to everyone. */
    public void say(String text) {
        Component msg = Component.literal("<" + player.getGameProfile().getName() + "> " + text);
        ServerChatEvent ev = NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text, msg));
        if (ev.isCanceled()) return;
        for (ServerPlayer p : server.standinPlayers()) p.sendSystemMessage(ev.getMessage());
    }

    /** Opens the chest or barrel at pos as a right click would, and takes all it holds. */
    public void take(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit)).isCanceled()) return;
        if (!(player.level().getBlockEntity(pos) instanceof Container box)) {
            System.out.println("[take] no container at " + str(pos));
            return;
        }
        for (int i = 0; i < box.getContainerSize(); i++) {
            ItemStack s = box.getItem(i);
            if (s.isEmpty()) continue;
            System.out.println("[take] " + s);
            if (!player.getInventory().add(s)) player.drop(s, false);
            box.setItem(i, ItemStack.EMPTY);
        }
    }

    // --- printing ---

    private void entities(double r) {
        AABB box = player.getBoundingBox().inflate(r);
        List<Entity> list = new ArrayList<>(player.level().getEntities((Entity) null, box, e -> true));
        list.sort(Comparator.comparingDouble(e -> e.distanceToSqr(player)));
        for (Entity e : list) {
            System.out.println(String.format(Locale.ROOT, "[entity] #%d %s @%s yaw %.0f%s%s data %s", e.getId(),
                    e.getType().standinName(), fmt(e.position()), e.getYRot(), e.isInvisible() ? " invisible" : "",
                    e.getVehicle() != null ? " riding #" + e.getVehicle().getId() : "", e.getEntityData().standinValues()));
        }
    }

    private void inv() {
        var inv = player.getInventory();
        for (int i = 0; i < inv.items.length; i++) {
            ItemStack s = inv.items[i];
            if (s.isEmpty()) continue;
            System.out.println("[inv] " + i + (i == inv.selected ? "*" : "") + ": " + s);
            List<Component> lines = s.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL);
            for (Component c : lines.subList(Math.min(1, lines.size()), lines.size())) System.out.println("[inv]     " + c.getString());
        }
    }

    private void data() {
        for (Map.Entry<?, Object> e : player.standinAttachments().entrySet()) {
            System.out.println("[data] " + StandinRegistry.getKey(e.getKey()) + " " + e.getValue());
        }
        System.out.println("[data] persistent " + player.getPersistentData());
    }

    // --- helpers ---

    /** The dimensions a mod ships under data/<modid>/dimension/. */
    static List<ResourceLocation> dimensions(String modid) {
        List<ResourceLocation> out = new ArrayList<>();
        String dir = "data/" + modid + "/dimension/";
        try {
            URL url = Launcher.class.getClassLoader().getResource(dir);
            if (url == null) return out;
            List<String> names = new ArrayList<>();
            if (url.getProtocol().equals("jar")) {
                var jar = ((JarURLConnection) url.openConnection()).getJarFile();
                jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(dir) && n.endsWith(".json"))
                        .forEach(n -> names.add(n.substring(dir.length())));
            } else {
                try (var files = Files.list(Paths.get(url.toURI()))) {
                    files.map(Path::getFileName).map(Path::toString).filter(n -> n.endsWith(".json")).forEach(names::add);
                }
            }
            names.sort(null);
            for (String n : names) out.add(ResourceLocation.fromNamespaceAndPath(modid, n.substring(0, n.length() - 5)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot list " + dir, e);
        }
        return out;
    }

    static String str(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    private static Block block(String name) {
        Block b = Blocks.standinByName().get(name.contains(":") ? name : "minecraft:" + name);
        if (b == null) throw new IllegalArgumentException("no block " + name);
        return b;
    }

    private BlockPos pos(String[] w, int at) {
        return BlockPos.containing(d(w[at]), d(w[at + 1]), d(w[at + 2]));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    static String fmt(Vec3 v) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", v.x, v.y, v.z);
    }
}
