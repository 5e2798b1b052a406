package com.sytevia.catmod.quest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A small wooden house encoded as layer-major glyph grids and converted to concrete
 * {@link BlockState}s once.
 *
 * <p>One glyph = one block: x runs -4 (left) to +4 (right), y runs 0 to 12 (one layer each),
 * z runs 0 to 12 (one row each). Placement is a pure function of (origin, rotation).
 */
public final class HousePlan {

    public record Entry(BlockPos pos, BlockState state, int layer) {}

    /** 9 wide x 13 deep x 13 tall. Palette legend:
     *
     * <p>C cobblestone · F spruce planks · P oak planks · L spruce log · W glass ·
     * d door lower half · D door upper half · e/w/n/u spruce stairs (east/west/south/south) ·
     * b spruce slab · A/E/S open spruce trapdoor shutters (west/east/south) · o oak fence ·
     * l oak pressure plate · N/Q/r oak stairs (north/south/east) · H ladder ·
     * K bookshelf · j hanging lantern · k campfire · R red carpet ·
     * f furnace · t crafting table · c chest · p potted poppy · B red bed foot · h red bed head ·
     * &lt; &gt; wall torches (facing south/north). */
    private static final String[][] LAYERS = {
        // layer 0 — plinth and floor
        {
            "...uuu...",
            ".FFFFFFF.",
            ".FFFFFFF.",
            ".CCCCCCC.",
            ".CFFFFFC.",
            ".CFFFFFC.",
            ".CFFFFFC.",
            ".CFFFFFC.",
            ".CFFFFFCC",
            ".CFFFFFC.",
            ".CFFFFFC.",
            ".CCCCCCC.",
            ".........",
        },
        // layer 1 — ground floor
        {
            ".........",
            ".ooo.ooo.",
            ".........",
            ".LPWdWPL.", // door at x=0
            "APRRRRRPE",
            ".WRRRRRW.",
            "APKRRRrPE",
            ".LKRRRrL.",
            "APor...PC",
            ".WQ....W.",
            "APH.tfcPE",
            ".LPPPPPL.",
            ".........",
        },
        // layer 2 — ground floor, upper half
        {
            ".........",
            ".o.....o.",
            ".........",
            ".LPWDWPL.", // door upper half at x=0
            "AP.....PE",
            ".W.....W.",
            "APK....PE",
            ".LK....L.",
            "APl....PC",
            ".W.....W.",
            "APH...pPE",
            ".LPPWPPL.",
            "...S.S...",
        },
        // layer 3 — top of the ground floor walls
        {
            ".........",
            ".o.....o.",
            ".........",
            ".LPPWPPL.",
            ".P.....P.",
            ".P..j..P.",
            ".P.....P.",
            ".L.....L.",
            ".P.....PC",
            ".P.....P.",
            ".PH....P.",
            ".LPPPPPL.",
            ".........",
        },
        // layer 4 — loft floor
        {
            ".........",
            ".nnnnnnn.",
            ".PPPPPPP.",
            ".LLLLLLL.",
            ".LFFFFFL.",
            ".LFFFFFL.",
            ".LFFFFFL.",
            ".LFFFFFL.",
            ".LFFFFFLC",
            ".LFFFFFL.",
            ".LHFFFFL.",
            ".LLLLLLL.",
            ".........",
        },
        // layer 5 — loft
        {
            ".........",
            ".........",
            ".nnnnnnn.",
            ".LPPPPPL.",
            ".P.....P.",
            ".Pc.R..P.",
            ".PK.R..P.",
            ".L..R..L.",
            ".P.....PC",
            ".P...B.P.",
            ".P...hKP.", // B foot at z=9, h head at z=10
            ".LPPPPPL.",
            ".........",
        },
        // layer 6 — loft walls
        {
            ".........",
            ".........",
            ".........",
            ".LWPPPWL.",
            ".P..<..P.",
            ".W.....W.",
            ".P.....P.",
            ".L.....L.",
            ".P.....PC",
            ".W.....W.",
            ".P..>.lP.",
            ".LPWPWPL.",
            ".........",
        },
        // layer 7 — roof eaves
        {
            ".........",
            ".........",
            "e.......w",
            "eLPPPPPLw",
            "eP.....Pw",
            "eP.....Pw",
            "eP.....Pw",
            "eL.....Lw",
            "eP.....PC",
            "eP.....Pw",
            "eP.....Pw",
            "eLPPPPPLw",
            "e.......w",
        },
        // layer 8 — roof
        {
            ".........",
            ".........",
            ".e.....w.",
            ".ePPPPPw.",
            ".e.....w.",
            ".e.....w.",
            ".e.....w.",
            ".e.....w.",
            ".e.....wC",
            ".e.....w.",
            ".e.....w.",
            ".ePPPPPw.",
            ".e.....w.",
        },
        // layer 9 — roof
        {
            ".........",
            ".........",
            "..e...w..",
            "..ePWPw..",
            "..e...w..",
            "..e...w..",
            "..e...w..",
            "..e...w..",
            "..e...w.C",
            "..e...w..",
            "..e...w..",
            "..ePPPw..",
            "..e...w..",
        },
        // layer 10 — roof
        {
            ".........",
            ".........",
            "...e.w...",
            "...ePw...",
            "...e.w...",
            "...e.w...",
            "...e.w...",
            "...e.w...",
            "...e.w..C",
            "...e.w...",
            "...e.w...",
            "...ePw...",
            "...e.w...",
        },
        // layer 11 — ridge cap
        {
            ".........",
            ".........",
            "....b....",
            "....b....",
            "....b....",
            "....b....",
            "....b....",
            "....b....",
            "....b...C",
            "....b....",
            "....b....",
            "....b....",
            "....b....",
        },
        // layer 12 — campfire on top of the cobblestone column
        {
            ".........",
            ".........",
            ".........",
            ".........",
            ".........",
            ".........",
            ".........",
            ".........",
            "........k",
            ".........",
            ".........",
            ".........",
            ".........",
        },
    };

    private static final Map<Character, BlockState> PALETTE = Map.ofEntries(
        Map.entry('C', Blocks.COBBLESTONE.defaultBlockState()),
        Map.entry('F', Blocks.SPRUCE_PLANKS.defaultBlockState()),
        Map.entry('P', Blocks.OAK_PLANKS.defaultBlockState()),
        Map.entry('L', Blocks.SPRUCE_LOG.defaultBlockState()),
        Map.entry('W', Blocks.GLASS.defaultBlockState()),
        Map.entry('d', Blocks.OAK_DOOR.defaultBlockState()
            .setValue(DoorBlock.FACING, Direction.SOUTH)
            .setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER)),
        Map.entry('D', Blocks.OAK_DOOR.defaultBlockState()
            .setValue(DoorBlock.FACING, Direction.SOUTH)
            .setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER)),
        Map.entry('e', stairs(Blocks.SPRUCE_STAIRS, Direction.EAST, Half.BOTTOM)),
        Map.entry('w', stairs(Blocks.SPRUCE_STAIRS, Direction.WEST, Half.BOTTOM)),
        Map.entry('n', stairs(Blocks.SPRUCE_STAIRS, Direction.SOUTH, Half.BOTTOM)),
        Map.entry('u', stairs(Blocks.SPRUCE_STAIRS, Direction.SOUTH, Half.BOTTOM)),
        Map.entry('b', Blocks.SPRUCE_SLAB.defaultBlockState()),
        Map.entry('A', shutter(Direction.WEST)),
        Map.entry('E', shutter(Direction.EAST)),
        Map.entry('S', shutter(Direction.SOUTH)),
        Map.entry('o', Blocks.OAK_FENCE.defaultBlockState()),
        Map.entry('l', Blocks.OAK_PRESSURE_PLATE.defaultBlockState()),
        Map.entry('N', stairs(Blocks.OAK_STAIRS, Direction.NORTH, Half.BOTTOM)),
        Map.entry('Q', stairs(Blocks.OAK_STAIRS, Direction.SOUTH, Half.BOTTOM)),
        Map.entry('r', stairs(Blocks.OAK_STAIRS, Direction.EAST, Half.BOTTOM)),
        Map.entry('H', Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.NORTH)),
        Map.entry('K', Blocks.BOOKSHELF.defaultBlockState()),
        Map.entry('j', Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true)),
        Map.entry('k', Blocks.CAMPFIRE.defaultBlockState()),
        Map.entry('R', Blocks.RED_CARPET.defaultBlockState()),
        Map.entry('f', Blocks.FURNACE.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH)),
        Map.entry('t', Blocks.CRAFTING_TABLE.defaultBlockState()),
        Map.entry('c', Blocks.CHEST.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH)),
        Map.entry('p', Blocks.POTTED_POPPY.defaultBlockState()),
        Map.entry('B', Blocks.RED_BED.defaultBlockState()
            .setValue(BedBlock.FACING, Direction.SOUTH)
            .setValue(BedBlock.PART, BedPart.FOOT)),
        Map.entry('h', Blocks.RED_BED.defaultBlockState()
            .setValue(BedBlock.FACING, Direction.SOUTH)
            .setValue(BedBlock.PART, BedPart.HEAD)),
        Map.entry('<', Blocks.WALL_TORCH.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH)),
        Map.entry('>', Blocks.WALL_TORCH.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH)));

    private static BlockState stairs(Block block, Direction facing, Half half) {
        return block.defaultBlockState()
            .setValue(StairBlock.FACING, facing)
            .setValue(StairBlock.HALF, half);
    }

    /** Wall shutter: an open spruce trapdoor facing the given way. */
    private static BlockState shutter(Direction facing) {
        return Blocks.SPRUCE_TRAPDOOR.defaultBlockState()
            .setValue(TrapDoorBlock.FACING, facing)
            .setValue(TrapDoorBlock.OPEN, true);
    }

    private static final List<TagKey<Block>> ANY_WOOD = List.of(
        BlockTags.BEDS,
        BlockTags.PLANKS,
        BlockTags.LOGS,
        BlockTags.WOODEN_STAIRS,
        BlockTags.WOODEN_SLABS,
        BlockTags.WOODEN_FENCES,
        BlockTags.WOODEN_DOORS,
        BlockTags.WOODEN_TRAPDOORS,
        BlockTags.WOODEN_PRESSURE_PLATES);

    /**
     * Built after PALETTE and ANY_WOOD because static fields initialize in textual order; moving
     * this above PALETTE would make build() see a null map and fail class loading.
     */
    private static final List<Entry> LOCAL = build();

    public static final int LAYER_COUNT = LAYERS.length;
    /**
     * Counts every non-'.' glyph, including door upper halves and bed heads, so it is the number
     * of positions to check, not the number of items to supply.
     */
    public static final int SIZE = LOCAL.size();

    /**
     * Layer-major order, y then z then x, so a caller that places entries in list order builds
     * floors before walls and roofs. Any malformed row or glyph throws here, during class
     * initialization, so a bad plan fails on first use rather than mid-build.
     */
    private static List<Entry> build() {
        List<Entry> out = new ArrayList<>();
        // Every row must match the first row's width; with 9 columns, width / 2 = 4, so local x
        // runs -4 to +4 and column 4 sits on the origin's axis.
        int width = LAYERS[0][0].length();
        for (int y = 0; y < LAYERS.length; y++) {
            for (int z = 0; z < LAYERS[y].length; z++) {
                String row = LAYERS[y][z];
                if (row.length() != width) {
                    throw new IllegalStateException("House plan layer " + y + " row " + z
                        + " is not " + width + " wide: " + row);
                }
                for (int x = 0; x < width; x++) {
                    char c = row.charAt(x);
                    BlockState state = PALETTE.get(c);
                    // '.' is the only glyph absent from the palette on purpose; it leaves that
                    // position untouched rather than placing air.
                    if (state == null) {
                        if (c == '.') {
                            continue;
                        }
                        throw new IllegalStateException("House plan: unknown block '" + c + "'");
                    }
                    // A hanging lantern needs the block above it, so it belongs to the next layer.
                    boolean hangs = state.hasProperty(LanternBlock.HANGING)
                        && state.getValue(LanternBlock.HANGING);
                    // Example: the lantern 'j' in layer 3 gets layer 4, so it is grouped with the
                    // loft floor it hangs from; its position keeps y = 3.
                    out.add(new Entry(new BlockPos(x - width / 2, y, z), state, hangs ? y + 1 : y));
                }
            }
        }
        return out;
    }

    /** The plan rotated around the origin and moved onto it; block states are rotated too. */
    public static List<Entry> entries(BlockPos origin, Rotation rotation) {
        // Only the positions and states are rotated; the layer number is kept so layer grouping
        // does not depend on rotation.
        List<Entry> out = new ArrayList<>(LOCAL.size());
        for (Entry e : LOCAL) {
            out.add(new Entry(
                origin.offset(e.pos.rotate(rotation)),
                e.state.rotate(rotation),
                e.layer));
        }
        return out;
    }

    /** Whether the world already holds a matching block at the entry's position. */
    public static boolean isBuilt(Level level, Entry e) {
        // A match is by block or wood family, never by full state, so a door or stair with a
        // different facing or half still counts as built.
        return matches(e.state, level.getBlockState(e.pos));
    }

    /**
     * Exact block first; otherwise, when the expected block is a wood material, any block
     * of the first wood family it belongs to counts.
     */
    public static boolean matches(BlockState expected, BlockState actual) {
        if (actual.is(expected.getBlock())) {
            return true;
        }
        // List order matters: the first tag the expected block carries decides, and later tags are
        // never tried even if the actual block would match them.
        for (TagKey<Block> wood : ANY_WOOD) {
            if (expected.is(wood)) {
                return actual.is(wood);
            }
        }
        return false;
    }

    /** The first wood family the item's block belongs to, if the item is a block item. */
    public static Optional<TagKey<Block>> woodTag(Item item) {
        // Non-block items such as the flower pot item or a poppy never get a wood family, so they
        // are only counted as the exact item.
        if (item instanceof BlockItem b) {
            // Uses the same first-match order as matches(), so the family counted in the inventory
            // agrees with the family accepted when checking the world.
            return ANY_WOOD.stream().filter(b.getBlock().defaultBlockState()::is).findFirst();
        }
        return Optional.empty();
    }

    /** How many of the material the player carries: the exact item, or ANY
     * matching wood when the named item is a wood material. */
    public static int count(Player player, Item material) {
        Optional<TagKey<Block>> wood = woodTag(material);
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            // The exact-item test comes first so non-wood materials still count; a wood match
            // never needs the exact item.
            boolean ok = stack.is(material)
                || (wood.isPresent()
                    && stack.getItem() instanceof BlockItem b
                    && b.getBlock().defaultBlockState().is(wood.get()));
            if (ok) {
                n += stack.getCount();
            }
        }
        return n;
    }

    /** Aim the plan: origin is the block next to the face the player points at (within 12
     * blocks), rotation turns the plan to the player's facing. */
    public static Optional<Placement> aim(Player player) {
        // Reach is 12 blocks with a full partial tick and fluids ignored, so aiming through water
        // picks the block behind it; a miss gives no placement.
        HitResult hit = player.pick(12.0, 1.0f, false);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return Optional.empty();
        }
        BlockHitResult block = (BlockHitResult) hit;
        // Both branches give the adjacent block on the hit face; the upward face is split out only
        // for readability, since relative(UP) equals above().
        BlockPos origin = block.getDirection() == Direction.UP
            ? block.getBlockPos().above()
            : block.getBlockPos().relative(block.getDirection());
        // The plan's front is the row z = 0, which has the porch steps and door; with no rotation
        // the front faces north, so rotating by the opposite of the player's facing turns the door
        // toward the player. Example: facing south puts the front to the north, rotation NONE.
        Direction front = player.getDirection().getOpposite();
        Rotation rotation = switch (front) {
            case EAST -> Rotation.CLOCKWISE_90;
            case SOUTH -> Rotation.CLOCKWISE_180;
            case WEST -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
        return Optional.of(new Placement(origin, rotation));
    }

    /** Bottom center of the plan's local block (0, 0, 7), rotated and moved onto the origin. */
    public static Vec3 center(BlockPos origin, Rotation rotation) {
        // Local (0, 0, 7) lies near the middle of the 13 rows on the axis column; rotating it
        // keeps the centre under the same building part for any rotation.
        return Vec3.atBottomCenterOf(origin.offset(new BlockPos(0, 0, 7).rotate(rotation)));
    }

    /** Materials for the whole plan; upper door halves and bed heads are skipped, since
     * placing the other half makes them. */
    public static Map<Item, Integer> materials() {
        // Tallies the whole plan without excluding blocks already standing; callers that want what
        // is still missing must filter the entries first.
        return materials(LOCAL);
    }

    /** Tally the materials for a specific set of entries (full plan or one layer). */
    public static Map<Item, Integer> materials(List<Entry> entries) {
        Map<Item, Integer> out = new LinkedHashMap<>();
        for (Entry e : entries) {
            BlockState s = e.state;
            // The skipped halves are exactly those whose block item places both parts, so the list
            // asks for one door and one bed, not two each.
            if ((s.hasProperty(DoorBlock.HALF) && s.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER)
                || (s.hasProperty(BedBlock.PART) && s.getValue(BedBlock.PART) == BedPart.HEAD)) {
                continue; // placed together with the other half, not asked of you
            }
            // A potted poppy has no item of its own to ask for, so it is split into its two
            // ingredients.
            if (s.is(Blocks.POTTED_POPPY)) {
                out.merge(Items.FLOWER_POT, 1, Integer::sum); // a potted poppy takes
                out.merge(Items.POPPY, 1, Integer::sum);      // a pot and a poppy
                continue;
            }
            // LinkedHashMap keeps the first-seen order, so materials appear in build order: floor
            // blocks first, roof last.
            out.merge(s.getBlock().asItem(), 1, Integer::sum);
        }
        return out;
    }

    /** A concrete aim: where the plan lands and how it is turned. */
    public record Placement(BlockPos origin, Rotation rotation) {}

    private HousePlan() {}
}
