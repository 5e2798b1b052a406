// Stand-in for net.minecraft.world.level.block.Blocks (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

/** One block for each Blocks constant catmod names, plus bedrock, dirt and water for the flat world. */
public final class Blocks {
    /**
     * Blocks are registered by name in this stub's own map, whereas the game registers them in
     * BuiltInRegistries.BLOCK.
     */
    private static final Map<String, Block> BY_NAME = new LinkedHashMap<>();

    public static final Block AIR = register(new Block("minecraft:air", Block.Properties.of().air()));
    public static final Block STONE = register(new Block("minecraft:stone", Block.Properties.of()));
    public static final Block BEDROCK = register(new Block("minecraft:bedrock", Block.Properties.of()));  // stand-in extra (flat world)
    public static final Block DIRT = register(new Block("minecraft:dirt", Block.Properties.of()));  // stand-in extra (flat world)
    public static final Block GRASS_BLOCK = register(new Block("minecraft:grass_block", Block.Properties.of()));
    public static final Block COARSE_DIRT = register(new Block("minecraft:coarse_dirt", Block.Properties.of()));
    /**
     * Water is a plain Block flagged liquid here, with no fluid level property; in the game it is
     * a LiquidBlock.
     */
    public static final Block WATER = register(new Block("minecraft:water", Block.Properties.of().liquid()));  // stand-in extra (fluids)
    public static final Block COBBLESTONE = register(new Block("minecraft:cobblestone", Block.Properties.of()));
    /**
     * The wall is a plain Block with one fixed post box here, unlike the game's WallBlock, whose
     * shape follows its connection state.
     */
    public static final Block MOSSY_COBBLESTONE_WALL = register(new Block("minecraft:mossy_cobblestone_wall", Block.Properties.of().box(4, 0, 4, 12, 24, 12)));
    public static final Block BRICKS = register(new Block("minecraft:bricks", Block.Properties.of()));
    public static final Block BONE_BLOCK = register(new RotatedPillarBlock("minecraft:bone_block", Block.Properties.of()));
    public static final Block BOOKSHELF = register(new Block("minecraft:bookshelf", Block.Properties.of()));
    public static final Block CRAFTING_TABLE = register(new Block("minecraft:crafting_table", Block.Properties.of()));
    public static final Block PINK_TERRACOTTA = register(new Block("minecraft:pink_terracotta", Block.Properties.of()));
    public static final Block RED_WOOL = register(new Block("minecraft:red_wool", Block.Properties.of()));
    public static final Block GLASS = register(new Block("minecraft:glass", Block.Properties.of().seeThrough()));
    /**
     * The pane keeps a fixed centre post here, while the game's IronBarsBlock grows arms toward
     * its neighbours.
     */
    public static final Block GLASS_PANE = register(new Block("minecraft:glass_pane", Block.Properties.of().box(7, 0, 7, 9, 16, 9).seeThrough()));
    public static final Block OAK_PLANKS = register(new Block("minecraft:oak_planks", Block.Properties.of()), BlockTags.PLANKS);
    public static final Block SPRUCE_PLANKS = register(new Block("minecraft:spruce_planks", Block.Properties.of()), BlockTags.PLANKS);
    public static final Block BIRCH_PLANKS = register(new Block("minecraft:birch_planks", Block.Properties.of()), BlockTags.PLANKS);
    public static final Block CHERRY_PLANKS = register(new Block("minecraft:cherry_planks", Block.Properties.of()), BlockTags.PLANKS);
    public static final Block DARK_OAK_PLANKS = register(new Block("minecraft:dark_oak_planks", Block.Properties.of()), BlockTags.PLANKS);
    public static final Block OAK_LOG = register(new RotatedPillarBlock("minecraft:oak_log", Block.Properties.of()), BlockTags.LOGS);
    public static final Block SPRUCE_LOG = register(new RotatedPillarBlock("minecraft:spruce_log", Block.Properties.of()), BlockTags.LOGS);
    public static final Block DARK_OAK_LOG = register(new RotatedPillarBlock("minecraft:dark_oak_log", Block.Properties.of()), BlockTags.LOGS);
    public static final Block STRIPPED_BIRCH_LOG = register(new RotatedPillarBlock("minecraft:stripped_birch_log", Block.Properties.of()), BlockTags.LOGS);
    public static final Block STRIPPED_DARK_OAK_LOG = register(new RotatedPillarBlock("minecraft:stripped_dark_oak_log", Block.Properties.of()), BlockTags.LOGS);
    public static final Block OAK_LEAVES = register(new LeavesBlock("minecraft:oak_leaves", Block.Properties.of()), BlockTags.LEAVES);
    public static final Block OAK_STAIRS = register(new StairBlock("minecraft:oak_stairs", Block.Properties.of()), BlockTags.WOODEN_STAIRS);
    public static final Block SPRUCE_STAIRS = register(new StairBlock("minecraft:spruce_stairs", Block.Properties.of()), BlockTags.WOODEN_STAIRS);
    public static final Block BIRCH_STAIRS = register(new StairBlock("minecraft:birch_stairs", Block.Properties.of()), BlockTags.WOODEN_STAIRS);
    public static final Block CHERRY_STAIRS = register(new StairBlock("minecraft:cherry_stairs", Block.Properties.of()), BlockTags.WOODEN_STAIRS);
    public static final Block DARK_OAK_STAIRS = register(new StairBlock("minecraft:dark_oak_stairs", Block.Properties.of()), BlockTags.WOODEN_STAIRS);
    /**
     * Slabs are plain Blocks fixed as bottom halves here, with no slab type property, unlike the
     * game's SlabBlock.
     */
    public static final Block SPRUCE_SLAB = register(new Block("minecraft:spruce_slab", Block.Properties.of().box(0, 0, 0, 16, 8, 16)), BlockTags.WOODEN_SLABS);
    public static final Block CHERRY_SLAB = register(new Block("minecraft:cherry_slab", Block.Properties.of().box(0, 0, 0, 16, 8, 16)), BlockTags.WOODEN_SLABS);
    public static final Block SPRUCE_TRAPDOOR = register(new TrapDoorBlock("minecraft:spruce_trapdoor", Block.Properties.of()), BlockTags.WOODEN_TRAPDOORS);
    public static final Block CHERRY_TRAPDOOR = register(new TrapDoorBlock("minecraft:cherry_trapdoor", Block.Properties.of()), BlockTags.WOODEN_TRAPDOORS);
    public static final Block OAK_DOOR = register(new DoorBlock("minecraft:oak_door", Block.Properties.of(), true), BlockTags.WOODEN_DOORS);
    public static final Block CHERRY_DOOR = register(new DoorBlock("minecraft:cherry_door", Block.Properties.of(), true), BlockTags.WOODEN_DOORS);
    public static final Block IRON_DOOR = register(new DoorBlock("minecraft:iron_door", Block.Properties.of(), false));
    /**
     * Fences keep one fixed post box here, with no connection properties, unlike the game's
     * FenceBlock.
     */
    public static final Block OAK_FENCE = register(new Block("minecraft:oak_fence", Block.Properties.of().box(6, 0, 6, 10, 24, 10)), BlockTags.WOODEN_FENCES);
    public static final Block BIRCH_FENCE = register(new Block("minecraft:birch_fence", Block.Properties.of().box(6, 0, 6, 10, 24, 10)), BlockTags.WOODEN_FENCES);
    public static final Block DARK_OAK_FENCE = register(new Block("minecraft:dark_oak_fence", Block.Properties.of().box(6, 0, 6, 10, 24, 10)), BlockTags.WOODEN_FENCES);
    public static final Block OAK_PRESSURE_PLATE = register(new Block("minecraft:oak_pressure_plate", Block.Properties.of().box(1, 0, 1, 15, 1, 15).noCollision().support(Block.Support.BELOW_CENTER)), BlockTags.WOODEN_PRESSURE_PLATES);
    public static final Block CHERRY_PRESSURE_PLATE = register(new Block("minecraft:cherry_pressure_plate", Block.Properties.of().box(1, 0, 1, 15, 1, 15).noCollision().support(Block.Support.BELOW_CENTER)), BlockTags.WOODEN_PRESSURE_PLATES);
    public static final Block DARK_OAK_PRESSURE_PLATE = register(new Block("minecraft:dark_oak_pressure_plate", Block.Properties.of().box(1, 0, 1, 15, 1, 15).noCollision().support(Block.Support.BELOW_CENTER)), BlockTags.WOODEN_PRESSURE_PLATES);
    public static final Block RED_BED = register(new BedBlock("minecraft:red_bed", Block.Properties.of()), BlockTags.BEDS);
    public static final Block PINK_BED = register(new BedBlock("minecraft:pink_bed", Block.Properties.of()), BlockTags.BEDS);
    public static final Block LADDER = register(new LadderBlock("minecraft:ladder", Block.Properties.of()));
    public static final Block LANTERN = register(new LanternBlock("minecraft:lantern", Block.Properties.of()));
    public static final Block SOUL_LANTERN = register(new LanternBlock("minecraft:soul_lantern", Block.Properties.of()));
    public static final Block CAMPFIRE = register(new CampfireBlock("minecraft:campfire", Block.Properties.of()));
    public static final Block RED_CARPET = register(new Block("minecraft:red_carpet", Block.Properties.of().box(0, 0, 0, 16, 1, 16).support(Block.Support.BELOW_NOT_AIR)));
    public static final Block PINK_CARPET = register(new Block("minecraft:pink_carpet", Block.Properties.of().box(0, 0, 0, 16, 1, 16).support(Block.Support.BELOW_NOT_AIR)));
    public static final Block BROWN_CARPET = register(new Block("minecraft:brown_carpet", Block.Properties.of().box(0, 0, 0, 16, 1, 16).support(Block.Support.BELOW_NOT_AIR)));
    /**
     * Furnace and smoker here only face a direction, with no block entity or LIT property, unlike
     * the game's FurnaceBlock and SmokerBlock.
     */
    public static final Block FURNACE = register(new HorizontalDirectionalBlock("minecraft:furnace", Block.Properties.of()));
    public static final Block SMOKER = register(new HorizontalDirectionalBlock("minecraft:smoker", Block.Properties.of()));
    public static final Block WALL_TORCH = register(new HorizontalDirectionalBlock("minecraft:wall_torch", Block.Properties.of().box(5, 3, 5, 11, 13, 11).noCollision().support(Block.Support.WALL)));
    public static final Block CHEST = register(new ChestBlock("minecraft:chest", Block.Properties.of()));
    public static final Block BARREL = register(new BarrelBlock("minecraft:barrel", Block.Properties.of()));
    /**
     * Potted plants are plain Blocks here, not the game's FlowerPotBlock.
     */
    public static final Block POTTED_POPPY = register(new Block("minecraft:potted_poppy", Block.Properties.of().box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_PINK_TULIP = register(new Block("minecraft:potted_pink_tulip", Block.Properties.of().box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_WITHER_ROSE = register(new Block("minecraft:potted_wither_rose", Block.Properties.of().box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_ALLIUM = register(new Block("minecraft:potted_allium", Block.Properties.of().box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_FERN = register(new Block("minecraft:potted_fern", Block.Properties.of().box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_RED_TULIP = register(new Block("minecraft:potted_red_tulip", Block.Properties.of().box(5, 0, 5, 11, 6, 11)));
    /**
     * The cake has no BITES property here, unlike the game's CakeBlock.
     */
    public static final Block CAKE = register(new Block("minecraft:cake", Block.Properties.of().box(1, 0, 1, 15, 8, 15).support(Block.Support.BELOW_NOT_AIR)));
    public static final Block FLOWERING_AZALEA = register(new Block("minecraft:flowering_azalea", Block.Properties.of().support(Block.Support.SOIL)));
    public static final Block PINK_PETALS = register(new PinkPetalsBlock("minecraft:pink_petals", Block.Properties.of()));
    public static final Block DEAD_BUSH = register(new Block("minecraft:dead_bush", Block.Properties.of().box(2, 0, 2, 14, 13, 14).noCollision().replaceable().support(Block.Support.SOIL)));
    public static final Block WITHER_ROSE = register(new Block("minecraft:wither_rose", Block.Properties.of().box(5, 0, 5, 11, 10, 11).noCollision().support(Block.Support.SOIL)));
    public static final Block COBWEB = register(new Block("minecraft:cobweb", Block.Properties.of().noCollision()));
    public static final Block SKELETON_SKULL = register(new SkullBlock("minecraft:skeleton_skull", Block.Properties.of()));
    public static final Block OAK_SIGN = register(new StandingSignBlock("minecraft:oak_sign", Block.Properties.of()));
    public static final Block WATER_CAULDRON = register(new LayeredCauldronBlock("minecraft:water_cauldron", Block.Properties.of()));
    public static final Block LIGHT = register(new LightBlock("minecraft:light", Block.Properties.of()));
    public static final Block RED_CANDLE = register(new CandleBlock("minecraft:red_candle", Block.Properties.of()));
    public static final Block WHITE_CANDLE = register(new CandleBlock("minecraft:white_candle", Block.Properties.of()));
    public static final Block PINK_CANDLE = register(new CandleBlock("minecraft:pink_candle", Block.Properties.of()));

    /** Every block by name ("minecraft:oak_planks"), in declaration order (stand-in lookup). */
    public static Map<String, Block> standinByName() {
        // Lookup by name exists only in this stub; the game finds blocks through
        // BuiltInRegistries.BLOCK.
        return Collections.unmodifiableMap(BY_NAME);
    }

    @SafeVarargs
    private static Block register(Block block, TagKey<Block>... tags) {
        BY_NAME.put(block.toString(), block);
        // Tags are fixed in code when each block is registered; in the game, block tags are loaded
        // from data pack tag files.
        Collections.addAll(block.standinTags(), tags);
        return block;
    }

    private Blocks() {}
}
