// Stand-in for Minecraft's game renderer (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Owns the camera and the crosshair pick; catmod's mixin injects at the end of pick(float). */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return POSITION_TEX_COLOR;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /**
     * Sets minecraft.hitResult to the block the camera entity looks at within its block reach, and
     * crosshairPickEntity (and hitResult) to the nearest pickable entity whose box the same ray enters
     * within 3 blocks and before that block.
     */
    public void pick(float partialTicks) {
        // Always the player here; Minecraft picks from its camera entity.
        Entity camera = minecraft.player;
        if (camera == null || minecraft.level == null) return;
        HitResult block = camera.pick(minecraft.player.blockInteractionRange(), partialTicks, false);
        minecraft.hitResult = block;
        minecraft.crosshairPickEntity = null;

        Vec3 eye = camera.getEyePosition(partialTicks);
        Vec3 view = camera.getViewVector(partialTicks);
        // Fixed at 3 here; Minecraft uses the player's entity interaction range attribute.
        double limit = ENTITY_REACH;
        if (block != null && block.getType() != HitResult.Type.MISS) {
            limit = Math.min(limit, block.getLocation().distanceTo(eye));
        }
        Entity best = null;
        for (Entity e : minecraft.level.getEntities(camera, camera.getBoundingBox().inflate(ENTITY_REACH + 1), x -> !x.isSpectator() && x.isPickable())) {
            // Boxes are not grown by the entity's pick radius, unlike Minecraft.
            double d = rayEnters(e.getBoundingBox(), eye, view);
            if (d >= 0 && d <= limit) {
                best = e;
                limit = d;
            }
        }
        minecraft.crosshairPickEntity = best;
        if (best != null) minecraft.hitResult = new EntityHitResult(best, eye.add(view.scale(limit)));
    }

    private static final double ENTITY_REACH = 3.0;

    /** Distance along the unit ray from p in direction d at which it enters the box, or -1. */
    private static double rayEnters(AABB b, Vec3 p, Vec3 d) {
        double tMin = 0, tMax = Double.MAX_VALUE;
        double[][] axes = {{p.x, d.x, b.minX, b.maxX}, {p.y, d.y, b.minY, b.maxY}, {p.z, d.z, b.minZ, b.maxZ}};
        for (double[] a : axes) {
            if (Math.abs(a[1]) < 1e-9) {
                if (a[0] < a[2] || a[0] > a[3]) return -1;
            } else {
                double t1 = (a[2] - a[0]) / a[1], t2 = (a[3] - a[0]) / a[1];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
                if (tMin > tMax) return -1;
            }
        }
        return tMin;
    }
}
