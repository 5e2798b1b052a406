// Stand-in for NeoForge's RenderLevelStageEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

/** Fired at each stage of drawing the level, with the camera and its model-view matrix. */
public class RenderLevelStageEvent extends Event {
    /** The stages, in the order a frame reaches them. */
    public enum Stage {
        AFTER_CUTOUT_BLOCKS,
        AFTER_TRANSLUCENT_BLOCKS,
        AFTER_LEVEL
    }

    private final Stage stage;
    private final DeltaTracker partialTick;
    private final Camera camera;
    private final Matrix4f modelViewMatrix;

    public RenderLevelStageEvent(Stage stage, DeltaTracker partialTick, Camera camera, Matrix4f modelViewMatrix) {
        this.stage = stage;
        this.partialTick = partialTick;
        this.camera = camera;
        this.modelViewMatrix = modelViewMatrix;
    }

    public Stage getStage() {
        return stage;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    public Camera getCamera() {
        return camera;
    }

    public Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }
}
