package com.sytevia.catmod.house;

import com.sytevia.catmod.CatMod;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The cat's house.
 *
 * It's described here as text: a downstairs and an upstairs floor, each string
 * one row, one character per block. The same grids draw the house when it's built
 * and locate the containers the key can be hidden in.
 *
 *     #  wall                     W  wall with a window in it
 *     D  doorway                  E  front entrance
 *     O  stairwell (no floor)     .  floor
 *     B  bed, foot                H  bed, head
 *     C  chest                    R  barrel
 *     N  barrel with a candle     K  bookshelf
 *     F  furnace                  m  smoker
 *     k  crafting table           n  water cauldron
 *     P  campfire under bricks    b  brick column
 *     c  spruce stair seat        f  fence
 *     T  fence table              U  fence table with candles
 *     l  fence with a lantern     p  potted plant
 *     h  brown carpet             r  red carpet
 *     y  pink carpet              s  red wool
 *
 * Any other character is just floor.
 */
public final class CatHouse {

	/** The dimension the house lives in. */
	public static final ResourceKey<Level> DIMENSION = ResourceKey.create(
			Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("catmod", "house"));

	/** Where the downstairs floor goes. The upstairs floor sits directly above it. */
	public static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

	/** Relative y of the downstairs floor. */
	public static final int GROUND_Y = 0;

	/** Relative y of the upstairs floor. */
	public static final int UPSTAIRS_Y = 5;

	/** Relative y of the ceiling. */
	public static final int ROOF_Y = 10;

	/** House size in blocks, along x and along z. */
	public static final int WIDTH  = 23;
	public static final int DEPTH  = 15;

	/** One row per string, one character per block, starting at the north-west corner. */
	private static final String[] GROUND = {
		/* 0 */ "##########W#######W####",
		/* 1 */ "#FmknRR#KKK..bPb...lCR#",
		/* 2 */ "#......#............c.#",
		/* 3 */ "W..c...#...rrrrrrr..T.W",
		/* 4 */ "#..UT..#...rrrUrrr....#",
		/* 5 */ "W...c..#...rrrrrrr...pW",
		/* 6 */ "#......#...lsssl......#",
		/* 7 */ "#R....p#p............C#",
		/* 8 */ "####D##########D#######",
		/* 9 */ "#.......KK...........R#",
		/*10 */ "#......hhhhhhhhhhhhhh.#",
		/*11 */ "#......hhhhhhhhhhhhhh.#",
		/*12 */ "#.SSSS...............l#",
		/*13 */ "#.SSSS.p.............C#",
		/*14 */ "##############E########",
	};

	private static final String[] UPSTAIRS = {
		/* 0 */ "#####W#########W#######",
		/* 1 */ "#NHN...C.#p..NHHN...KK#",
		/* 2 */ "#.B......#....BB......#",
		/* 3 */ "W...yyy..#...yyyy.....W",
		/* 4 */ "#...yyy..#...yyyy....l#",
		/* 5 */ "#KK.....l#.C........C.#",
		/* 6 */ "####D###########D######",
		/* 7 */ "#.hhhhhhhhhhhhhhhhhhh.#",
		/* 8 */ "#.hhhhhhhhhhhhhhhhhhh.#",
		/* 9 */ "#######D########D######",
		/*10 */ "#.R......p#.........CC#",
		/*11 */ "#fffff....#...U.......#",
		/*12 */ "#.OOOO....#...........#",
		/*13 */ "#.OOOO....#.R..R.....R#",
		/*14 */ "#######################",
	};

	/** Where the cat starts, standing on the upstairs floor. */
	public static final Vec3 START = rel(5.5, UPSTAIRS_Y + 1.0, 4.5);

	/** The lower half of the front door, downstairs. */
	public static final BlockPos FRONT_DOOR = abs(14, GROUND_Y + 1, 14);

	/** Patrol waypoints: a loop downstairs, then a loop upstairs. */
	public static final List<BlockPos> PATROL = List.of(
			/* downstairs */ abs(17, 1, 2), abs(10, 1, 5), abs(4, 1, 6),
			                 abs(12, 1, 11), abs(19, 1, 11), abs(6, 1, 10),
			/* upstairs   */ abs(7, 6, 12), abs(11, 6, 7), abs(5, 6, 3),
			                 abs(11, 6, 7), abs(15, 6, 3), abs(18, 6, 8),
			                 abs(15, 6, 11), abs(7, 6, 12));

	/** Paintings: {x, floor, z, facing} */
	private static final Object[][] PAINTINGS = {
		{12, 0, 9, Direction.SOUTH}, {18, 0, 9, Direction.SOUTH},
		{10, 0, 13, Direction.NORTH}, {17, 0, 13, Direction.NORTH},
		{8, 0, 4, Direction.EAST}, {6, 0, 3, Direction.WEST},
		{8, 1, 7, Direction.SOUTH}, {12, 1, 7, Direction.SOUTH},
		{11, 1, 8, Direction.NORTH}, {19, 1, 8, Direction.NORTH},
		{1, 1, 4, Direction.EAST}, {21, 1, 2, Direction.WEST},
	};

	private static BlockPos abs(int x, int y, int z) {
		return ORIGIN.offset(x, y, z);
	}

	private static Vec3 rel(double x, double y, double z) {
		return new Vec3(ORIGIN.getX() + x, ORIGIN.getY() + y, ORIGIN.getZ() + z);
	}

	/** The grid for a floor index: 0 = downstairs, 1 = up. */
	public static String[] floor(int floorIndex) {
		// Any index other than 0 gives the upstairs grid.
		return floorIndex == 0 ? GROUND : UPSTAIRS;
	}

	/** Which floor an absolute y is on: 0 = downstairs, 1 = up. */
	public static int floorAt(double y) {
		// Anything at or above the upstairs floor block counts as upstairs, including the floor
		// block itself.
		return y >= ORIGIN.getY() + UPSTAIRS_Y ? 1 : 0;
	}

	/** The house level; null if the house dimension isn't loaded. */
	@Nullable
	public static ServerLevel level(MinecraftServer server) {
		return server.getLevel(DIMENSION);
	}

	public static boolean isHouse(Level level) {
		return level.dimension() == DIMENSION;
	}

	// ---- The building -----------------------------------------------------------

	private static final BlockState WAINSCOT = Blocks.DARK_OAK_PLANKS.defaultBlockState();
	private static final BlockState WALLPAPER = Blocks.PINK_TERRACOTTA.defaultBlockState();
	private static final BlockState TRIM = Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState()
			.setValue(RotatedPillarBlock.AXIS, Direction.Axis.X);
	private static final BlockState FLOOR = Blocks.DARK_OAK_PLANKS.defaultBlockState();
	private static final BlockState CEILING = Blocks.SPRUCE_PLANKS.defaultBlockState();
	private static final BlockState BRICK = Blocks.BRICKS.defaultBlockState();

	/** The marker block sits one below the house; finding it there means the house is built. */
	private static final BlockPos MARKER = ORIGIN.below();
	private static final BlockState VERSION = Blocks.BONE_BLOCK.defaultBlockState();

	/** The upstairs window in the east wall that the ending opens up. */
	private static final int WINDOW_X = WIDTH - 1;
	private static final int WINDOW_Z0 = 7, WINDOW_Z1 = 8;

	/** Build the house into the level, unless the marker shows it's already built. */
	public static void ensureBuilt(ServerLevel level) {
		// Comparing states by identity works because default block states are shared instances;
		// any other block here, such as air on a fresh level, triggers a full rebuild.
		if (level.getBlockState(MARKER) == VERSION) {
			return;
		}
		// Clearing first lets a half-finished build be redone, and it also empties containers so
		// their items don't drop when the blocks are replaced.
		clear(level);
		for (int floor = 0; floor < 2; floor++) {
			buildFloor(level, floor);
		}

		// Ceiling over the whole upstairs.
		for (int x = 0; x < WIDTH; x++) {
			for (int z = 0; z < DEPTH; z++) {
				set(level, abs(x, ROOF_Y, z), CEILING);
			}
		}

		// The stairs: two blocks wide, climbing east up to the stairwell.
		for (int z = 12; z <= 13; z++) {
			// Step n sits at x = 2 + n and y = 1 + n, so the top step takes the place of the
			// upstairs floor block at x 6, y 5, its top face level with the upstairs floor, just
			// past the 'O' stairwell cells at x 2 to 5.
			for (int step = 0; step < 5; step++) {
				// The step fills down to the floor, so the stairs read as a solid ramp
				// rather than risers floating over a hole.
				for (int y = 1; y < 1 + step; y++) {
					set(level, abs(2 + step, y, z), FLOOR);
				}
				set(level, abs(2 + step, 1 + step, z), Blocks.DARK_OAK_STAIRS.defaultBlockState()
						.setValue(StairBlock.FACING, Direction.EAST));
			}
		}

		// The front door, an iron door facing north.
		set(level, FRONT_DOOR, Blocks.IRON_DOOR.defaultBlockState()
				.setValue(DoorBlock.FACING, Direction.NORTH)
				.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
		set(level, FRONT_DOOR.above(), Blocks.IRON_DOOR.defaultBlockState()
				.setValue(DoorBlock.FACING, Direction.NORTH)
				.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));

		// Hanging lanterns: {x, z, floor}.
		for (int[] lamp : new int[][] {{4, 4, 0}, {14, 4, 0}, {11, 11, 0}, {5, 3, 1}, {15, 3, 1}, {11, 7, 1}, {15, 11, 1}, {6, 12, 1}}) {
			// Four above the floor puts the lantern just under the next floor or ceiling, so it
			// can hang from it.
			int y = (lamp[2] == 0 ? GROUND_Y : UPSTAIRS_Y) + 4;
			set(level, abs(lamp[0], y, lamp[1]), Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
		}

		// The paintings, two blocks above their floor.
		for (Object[] paint : PAINTINGS) {
			// Both the floor index and the coordinates are unboxed casts, so each entry must hold
			// three Integers and a Direction in that order.
			int floorY = ((int) paint[1] == 0 ? GROUND_Y : UPSTAIRS_Y) + 2;
			Painting.create(level, abs((int) paint[0], floorY, (int) paint[2]), (Direction) paint[3])
					.ifPresent(level::addFreshEntity);
		}

		set(level, MARKER, VERSION);
	}

	/** Empty a previous attempt first — paintings especially, since they don't replace. */
	private static void clear(ServerLevel level) {
		// The box spans the whole footprint up to one above the ceiling; inflating it by one
		// catches paintings hanging on the outer face of a wall.
		AABB box = new AABB(Vec3.atLowerCornerOf(ORIGIN), Vec3.atLowerCornerOf(abs(WIDTH, ROOF_Y + 1, DEPTH)));
		level.getEntitiesOfClass(Painting.class, box.inflate(1.0)).forEach(Entity::discard);
		for (BlockPos pos : BlockPos.betweenClosed(ORIGIN, abs(WIDTH - 1, ROOF_Y, DEPTH - 1))) {
			if (level.getBlockEntity(pos) instanceof Container container) {
				container.clearContent();
			}
			if (!level.getBlockState(pos).isAir()) {
				// Air is already skipped, so a mostly empty level costs few block updates.
				level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
			}
		}
	}

	private static void buildFloor(ServerLevel level, int floorIndex) {
		String[] grid = floor(floorIndex);
		int floorY = floorIndex == 0 ? GROUND_Y : UPSTAIRS_Y;

		for (int z = 0; z < DEPTH; z++) {
			for (int x = 0; x < WIDTH; x++) {
				// Every row must be exactly WIDTH characters and there must be DEPTH rows, or this
				// index throws.
				char kind = grid[z].charAt(x);
				BlockPos head = abs(x, floorY + 1, z);

				// 'O' is the stairwell and stays open. Everything else gets a floor.
				if (kind != 'O') {
					set(level, abs(x, floorY, z), FLOOR);
				}

				switch (kind) {
					case '#' -> wall(level, x, floorY, z, false);
					// The window is glass you can see through, framed like a wall.
					case 'W' -> wall(level, x, floorY, z, true);
					case 'D' -> {
						// Trim above the doorway.
						set(level, abs(x, floorY + 4, z), TRIM);
					}
					case 'E' -> {
						// The front entrance: trim above the door.
						set(level, abs(x, floorY + 3, z), TRIM);
						set(level, abs(x, floorY + 4, z), TRIM);
					}
					// The foot and the head are set as separate cells; a bed only looks right if
					// the grid puts 'H' directly north of its 'B'.
					case 'B' -> set(level, head, Blocks.RED_BED.defaultBlockState()
							.setValue(BedBlock.FACING, Direction.NORTH).setValue(BedBlock.PART, BedPart.FOOT));
					case 'H' -> set(level, head, Blocks.RED_BED.defaultBlockState()
							.setValue(BedBlock.FACING, Direction.NORTH).setValue(BedBlock.PART, BedPart.HEAD));
					case 's' -> set(level, head, Blocks.RED_WOOL.defaultBlockState());
					case 'C' -> set(level, head, Blocks.CHEST.defaultBlockState()
							.setValue(HorizontalDirectionalBlock.FACING, facingIn(x, z)));
					case 'R' -> set(level, head, Blocks.BARREL.defaultBlockState());
					case 'K' -> column(level, x, floorY, z, Blocks.BOOKSHELF.defaultBlockState(), 1, 2);
					case 'm' -> set(level, head, Blocks.SMOKER.defaultBlockState()
							.setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH));
					case 'k' -> set(level, head, Blocks.CRAFTING_TABLE.defaultBlockState());
					case 'c' -> set(level, head, Blocks.SPRUCE_STAIRS.defaultBlockState()
							.setValue(StairBlock.FACING, Direction.NORTH));
					case 'F' -> set(level, head, Blocks.FURNACE.defaultBlockState()
							.setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH));
					case 'b' -> column(level, x, floorY, z, BRICK, 1, 4);
					case 'l' -> {
						set(level, head, Blocks.DARK_OAK_FENCE.defaultBlockState());
						set(level, head.above(), Blocks.LANTERN.defaultBlockState());
					}
					case 'f' -> set(level, head, Blocks.DARK_OAK_FENCE.defaultBlockState());
					case 'P' -> {
						set(level, head, Blocks.CAMPFIRE.defaultBlockState()
								.setValue(CampfireBlock.LIT, true).setValue(CampfireBlock.FACING, Direction.SOUTH));
						// The campfire fills the first block, and the bricks stack from two to
						// four above it.
						column(level, x, floorY, z, BRICK, 2, 4);
					}
					// A fence post topped with a pressure plate makes a small table;
					// 'U' also gets candles on it.
					case 'T', 'U' -> {
						set(level, head, Blocks.DARK_OAK_FENCE.defaultBlockState());
						set(level, head.above(), Blocks.DARK_OAK_PRESSURE_PLATE.defaultBlockState());
						if (kind == 'U') {
							set(level, head.above(2), candle(Blocks.RED_CANDLE, 3));
						}
					}
					case 'n' -> set(level, head, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
					case 'N' -> {
						set(level, head, Blocks.BARREL.defaultBlockState());
						set(level, head.above(), candle(Blocks.WHITE_CANDLE, 1));
					}
					// Rugs.
					case 'h' -> set(level, head, Blocks.BROWN_CARPET.defaultBlockState());
					case 'y' -> set(level, head, Blocks.PINK_CARPET.defaultBlockState());
					case 'r' -> set(level, head, Blocks.RED_CARPET.defaultBlockState());
					// Potted plants alternate between fern and red tulip by position.
					case 'p' -> set(level, head, ((x + z) % 2 == 0)
							? Blocks.POTTED_FERN.defaultBlockState()
							: Blocks.POTTED_RED_TULIP.defaultBlockState());
					default -> { }
				}
			}
		}
	}

	/** A wall column: wainscot, two panels (glass for a window), trim on top. */
	private static void wall(ServerLevel level, int x, int floorY, int z, boolean glass) {
		set(level, abs(x, floorY + 1, z), WAINSCOT);
		BlockState panel = glass ? Blocks.GLASS_PANE.defaultBlockState() : WALLPAPER;
		set(level, abs(x, floorY + 2, z), panel);
		set(level, abs(x, floorY + 3, z), panel);
		set(level, abs(x, floorY + 4, z), TRIM);
	}

	/** A lit candle block holding the given number of candles. */
	private static BlockState candle(Block block, int count) {
		return block.defaultBlockState().setValue(CandleBlock.CANDLES, count).setValue(CandleBlock.LIT, true);
	}

	/** Fill a column of blocks from fromY to toY above the floor. */
	private static void column(ServerLevel level, int x, int floorY, int z, BlockState state, int fromY, int toY) {
		for (int y = fromY; y <= toY; y++) {
			set(level, abs(x, floorY + y, z), state);
		}
	}

	/** Face a chest into the room. */
	private static Direction facingIn(int x, int z) {
		// Rows are checked before columns, so a chest in a corner faces along z.
		if (z <= 1) {
			return Direction.SOUTH;
		}
		if (z >= DEPTH - 2) {
			return Direction.NORTH;
		}
		if (x <= 1) {
			return Direction.EAST;
		}
		return Direction.WEST;
	}

	private static void set(ServerLevel level, BlockPos pos, BlockState state) {
		// No neighbour updates: this is decoration.
		level.setBlock(pos, state, Block.UPDATE_CLIENTS);
	}

	// ---- The front door ---------------------------------------------------------

	/** Brick up the outside of the front doorway, then open the door onto the bricks. */
	public static void openDoorOntoWall(ServerLevel level) {
		// z = DEPTH is just outside the south wall, so the bricks fill the outside of the doorway
		// and don't replace the door.
		for (int y = 1; y <= 3; y++) {
			set(level, abs(14, GROUND_Y + y, DEPTH), BRICK);
		}
		BlockState lower = level.getBlockState(FRONT_DOOR);
		BlockState upper = level.getBlockState(FRONT_DOOR.above());
		// The door is only opened if it's still a door; a broken or replaced door is left as it
		// is.
		if (lower.getBlock() instanceof DoorBlock) {
			set(level, FRONT_DOOR, lower.setValue(DoorBlock.OPEN, true));
		}
		if (upper.getBlock() instanceof DoorBlock) {
			set(level, FRONT_DOOR.above(), upper.setValue(DoorBlock.OPEN, true));
		}
	}

	/** Knock out the upstairs window and light the opening. */
	public static void openWindow(ServerLevel level) {
		for (int z = WINDOW_Z0; z <= WINDOW_Z1; z++) {
			set(level, abs(WINDOW_X, UPSTAIRS_Y + 2, z), Blocks.AIR.defaultBlockState());
			set(level, abs(WINDOW_X, UPSTAIRS_Y + 3, z), Blocks.AIR.defaultBlockState());
			// A full-strength light block just inside the opening.
			set(level, abs(WINDOW_X - 1, UPSTAIRS_Y + 2, z), Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15));
		}
	}

	/** Undo openDoorOntoWall and openWindow. */
	public static void resetEnding(ServerLevel level) {
		for (int y = 1; y <= 3; y++) {
			set(level, abs(14, GROUND_Y + y, DEPTH), Blocks.AIR.defaultBlockState());
		}
		BlockState lower = level.getBlockState(FRONT_DOOR);
		BlockState upper = level.getBlockState(FRONT_DOOR.above());
		if (lower.getBlock() instanceof DoorBlock) {
			set(level, FRONT_DOOR, lower.setValue(DoorBlock.OPEN, false));
		}
		if (upper.getBlock() instanceof DoorBlock) {
			set(level, FRONT_DOOR.above(), upper.setValue(DoorBlock.OPEN, false));
		}
		for (int z = WINDOW_Z0; z <= WINDOW_Z1; z++) {
			// The wall is rebuilt as plain wall rather than a window: the grids show 'D' in that
			// column for rows 7 and 8 upstairs.
			wall(level, WINDOW_X, UPSTAIRS_Y, z, false);
			set(level, abs(WINDOW_X - 1, UPSTAIRS_Y + 2, z), Blocks.AIR.defaultBlockState());
		}
	}

	/**
	 * Whether a world position is in the upstairs window opening: on the upper
	 * floor, at least 0.05 into the window wall's block, and within its z span.
	 */
	public static boolean inWindow(Vec3 pos) {
		double x = pos.x - ORIGIN.getX();
		double z = pos.z - ORIGIN.getZ();
		// Works in relative coordinates: x must be past the inner face of the east wall by 0.05,
		// and z covers rows 7 and 8 up to but not including 9.
		return floorAt(pos.y) == 1 && x >= WINDOW_X + 0.05 && z >= WINDOW_Z0 && z < WINDOW_Z1 + 1;
	}

	/** The box around the window opening. */
	public static AABB windowBox() {
		// The box is two blocks tall, matching the two panels that openWindow removes.
		return new AABB(Vec3.atLowerCornerOf(abs(WINDOW_X, UPSTAIRS_Y + 2, WINDOW_Z0)),
				Vec3.atLowerCornerOf(abs(WINDOW_X + 1, UPSTAIRS_Y + 4, WINDOW_Z1 + 1)));
	}

	// ---- Containers -------------------------------------------------------------

	/** Every chest and barrel — where the key can go to hide. */
	public static List<BlockPos> containers() {
		List<BlockPos> out = new ArrayList<>();
		for (int floor = 0; floor < 2; floor++) {
			String[] grid = floor(floor);
			// Containers sit one above the floor block, where buildFloor places them.
			int floorY = (floor == 0 ? GROUND_Y : UPSTAIRS_Y) + 1;
			for (int z = 0; z < DEPTH; z++) {
				for (int x = 0; x < WIDTH; x++) {
					// 'N' is included because it is a barrel with a candle on top.
					if ("CRN".indexOf(grid[z].charAt(x)) >= 0) {
						out.add(abs(x, floorY, z));
					}
				}
			}
		}
		return out;
	}

	/**
	 * Empty every container, put the house key in a random slot of a random one,
	 * and return where.
	 */
	public static BlockPos hideKey(ServerLevel level) {
		List<BlockPos> spots = containers();
		for (BlockPos pos : spots) {
			if (level.getBlockEntity(pos) instanceof Container container) {
				container.clearContent();
			}
		}
		// Throws if the grids hold no 'C', 'R' or 'N'; with the grids as drawn the list is never
		// empty.
		BlockPos spot = spots.get(level.random.nextInt(spots.size()));
		if (level.getBlockEntity(spot) instanceof Container container) {
			// Any slot from 0 to size - 1 can hold the key, so it is not always the first slot the
			// player sees.
			container.setItem(level.random.nextInt(container.getContainerSize()), new ItemStack(CatMod.HOUSE_KEY.get()));
		}
		return spot;
	}

	private CatHouse() {
	}
}
