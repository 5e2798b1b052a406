package com.sytevia.catmod.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytevia.catmod.Session;
import com.sytevia.catmod.quest.HousePlan;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;

import org.junit.jupiter.api.Test;

/** J7/J8 on the client: quest HUD title and hint, progress as plan blocks go in, ghost as crosshair target. */
class BuildHudTest {

    static List<HousePlan.Entry> plan(Session s) {
        // The quest keeps the origin as a packed BlockPos and the rotation as an index into
        // Rotation.values().
        return HousePlan.entries(BlockPos.of(s.quest().getLong("origin")), Rotation.values()[s.quest().getInt("rotation")]);
    }

    static String place(HousePlan.Entry e) {
        BlockPos p = e.pos();
        // Keeps only the text before the first '[', dropping the state's property list.
        return "place " + e.state().toString().split("\\[")[0] + " " + p.getX() + " " + p.getY() + " " + p.getZ();
    }

    @Test
    void progressAndGhostPick() {
        Session s = new Session();
        String out = s.run("/catquest", "tick 3", "hud");
        assertTrue(out.contains("Build the House") && out.contains("Use the blueprint to place the"), out);

        out = s.run("look 0 63.5 -8", "use", "tick 2", "hud");
        // 1944 vertices are 24 per ghost block, so layer 1 shows 81 blocks.
        assertTrue(out.contains("0 / 532 blocks, layer 1 of 13"), out);
        assertTrue(out.contains("drawn entity_translucent[catmod:textures/misc/ghost.png] 1944 vertices"), out);

        List<HousePlan.Entry> plan = plan(s);
        out = s.run(place(plan.get(0)), place(plan.get(1)), place(plan.get(2)), "tick", "hud");
        assertTrue(out.contains("3 / 532 blocks, layer 1 of 13"), out);
        // 3 of 532 on the 182-pixel bar is 182 * 3 / 532 ≈ 1.03, drawn 1 pixel wide.
        assertTrue(out.contains("experience_bar_progress from 0,0 of 182x5") && out.contains(" 1x5"), out);

        // Straight above an unbuilt ghost block: an empty hand targets the ground under it and places nothing;
        // with its block in hand the crosshair targets the ghost, and use places the block there.
        BlockPos g = plan.get(3).pos();
        // Two blocks above the ghost block's centre, looking straight down at it.
        out = s.run("give " + plan.get(3).state().getBlock() + " 4", "tp " + (g.getX() + 0.5) + " " + (g.getY() + 2) + " " + (g.getZ() + 0.5),
                "look " + (g.getX() + 0.5) + " " + g.getY() + " " + (g.getZ() + 0.5), "hold 8", "tick", "hud", "use");
        // With an empty hand the ghost is not a target: the hit is the top face of the block
        // below.
        assertTrue(out.contains("target block " + g.getX() + " " + (g.getY() - 1) + " " + g.getZ() + " up"), out);
        assertTrue(s.player().level().getBlockState(g).isAir(), "nothing placed by an empty hand");
        out = s.run("hold 1", "tick", "hud", "use", "tick", "hud");
        // Holding the plan block, the target is the ghost position itself, which is still air.
        assertTrue(out.contains("target block " + g.getX() + " " + g.getY() + " " + g.getZ() + " up minecraft:air"), out);
        assertTrue(HousePlan.isBuilt(s.player().level(), plan.get(3)) && out.contains("fx.chime"), out);
        assertTrue(out.contains("4 / 532 blocks"), out);
    }
}
