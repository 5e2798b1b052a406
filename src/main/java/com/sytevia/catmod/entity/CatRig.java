package com.sytevia.catmod.entity;

import net.minecraft.world.phys.Vec3;

/**
 * Implemented by custom cats so the renderer, the camera and the VHS post-chain can treat them
 * uniformly. Every hook except {@link #face()} and {@link #stare(float)} has a neutral default.
 */
public interface CatRig {

    /**
     * These constants are shared by everything that draws or aims at a rig.
     */
    float SCALE = 0.7F;
    float HEAD_Y = 2.66875F;

    /** Face frame to draw. */
    int face();

    /** Whether the VHS "censor bar" covers this body. */
    default boolean censored() {
        return false;
    }

    /** 0 = not staring at the camera, 1 = dead-on. */
    float stare(float partialTick);

    /**
     * The stare as seen from a given eye position and look direction. The screen effects take
     * max() over nearby rigs. Defaults to {@link #stare(float)}.
     */
    default float stareFor(Vec3 eye, Vec3 look, float partialTick) {
        // Rigs that ignore the viewer's position inherit this and stare the same from every angle.
        return stare(partialTick);
    }

    /** How close this cat is to the hard frame break: 0 none, higher means stronger. */
    default float glitch(float partialTick) {
        return 0f;
    }

    /** Smaller tape shiver while this cat is on screen; 0 by default. */
    default float noise(float partialTick) {
        return 0f;
    }

    /** How much this cat aims at the player. Defaults to {@link #stare(float)}. */
    default float lookWeight(float partialTick) {
        // By default a rig aims at the player exactly as hard as it stares.
        return stare(partialTick);
    }

    /** Face only — the body is not drawn. */
    default boolean headOnly() {
        return false;
    }

    /** How far the body leans toward the regard point this frame; 0 by default. */
    default float lean(float partialTick) {
        return 0f;
    }

    /** Whether the cat hangs head-down. */
    default boolean upsideDown() {
        return false;
    }

    /** Whether the scary skin is shown. */
    default boolean scarySkin() {
        return false;
    }

    /** How far the cat has emerged: 0 = hidden below, 1 = fully up (the default). */
    default float emerge(float partialTick) {
        // Returning 1 means rigs that never emerge are drawn fully up.
        return 1f;
    }

    /** Concealed: no model is drawn. */
    default boolean hidden() {
        return false;
    }

    /** 0 = bright coat, 1 = swallowed by the dark. */
    default float darkness(float partialTick) {
        return 0f;
    }
}
