/*
 * Renders a timed loading intro in which a lit 3D room with a TV and VCR is drawn offscreen, then
 * run through a warping, noisy post pass before it is blended onto the main target. render drives
 * each frame in a fixed order. tvState sets the shared glow and TV_COLOR, sounds fires audio cues
 * by elapsed time, and drawScreenContent paints the tube picture into the fixed 512x384 screen
 * target. draw3d then renders the room into scene, and compose builds post from scene through the
 * small and soft downsamples. The clock starts on the first call to time(), and mayEnd reports
 * whether the minimum show time has passed. Static fields keep targets, baked meshes, texture ids
 * and the cue index across frames, and dispose stops the audio and frees the targets.
 */
package com.sytevia.catmod.client;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.sytevia.catmod.CatMod;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;

/** VHS loading intro: a small 3D room with a TV playing a tape, run through a VHS/CRT filter. */
public final class VhsLoadingScene {

    // timeline (seconds)
    private static final float INSERT_FROM = 1.2F, INSERT_TO = 4.2F;
    /**
     * The tube is dark before POWER_ON. From then until LINE_TO a horizontal line grows, and until
     * OPEN_TO the picture opens to full height. The blue screen shows until PLAY_TO, the studio
     * ident until LOGO_TO, and the title after that.
     */
    private static final float POWER_ON = 5.0F;
    private static final float LINE_TO = 5.25F, OPEN_TO = 5.7F;
    private static final float PLAY_TO = 7.0F, LOGO_TO = 10.8F;
    /**
     * mayEnd stays false until this many seconds have passed, so the intro holds even if loading
     * finishes earlier; the last camera key is placed relative to this value.
     */
    private static final float MIN_SHOW = 13.5F;

    /**
     * -1 means the clock has not started. time() sets it on its first call, so the timeline counts
     * from whichever of render or mayEnd runs first.
     */
    private static long start = -1L;
    /**
     * GL texture ids by name, filled lazily by texture(). A failed load stores 0, and
     * computeIfAbsent then returns that 0 without trying the load again.
     */
    private static final Map<String, Integer> TEXTURES = new HashMap<>();

    /**
     * scene holds the 3D room with depth at window size, and screen holds the TV picture at a
     * fixed 512x384. small and soft are 1/8 and 1/3 window-size copies used for bloom and for the
     * warped picture, and post holds the composed frame.
     */
    private static TextureTarget scene, screen, small, post, soft;
    /**
     * Unseeded, so jitter, snow offsets, tears and glitches differ every frame; drawDust uses its
     * own fixed-seed Random instead.
     */
    private static final Random RND = new Random();
    private static List<Mesh> room;
    /**
     * Index of the next cue in sounds(). It only ever increases, so each cue plays at most once
     * for as long as this class stays loaded.
     */
    private static int cue;
    /**
     * Tube brightness for the current frame. tvState sets it, and drawMesh, drawLights, drawDust
     * and compose read it; it is zero before POWER_ON.
     */
    private static float glow;

    private VhsLoadingScene() {}

    /**
     * Elapsed seconds since the first call, with millisecond resolution from Util.getMillis.
     */
    public static float time() {
        if (start < 0L) start = Util.getMillis();
        return (Util.getMillis() - start) / 1000.0F;
    }

    public static boolean mayEnd() {
        return time() >= MIN_SHOW;
    }

    /**
     * progress is the load fraction drawn on the title screen, scaled by 224 px and by 100 for the
     * percentage, so it is expected in 0 to 1. fade is the final alpha of the whole overlay and is
     * also applied to the sounds.
     */
    public static void render(Minecraft mc, float progress, float fade) {
        float t = time();
        int w = mc.getWindow().getWidth();
        int h = mc.getWindow().getHeight();
        // A minimised window can report zero size. Returning here avoids zero-sized targets and a
        // divide by h in the camera's aspect ratio.
        if (w <= 0 || h <= 0) return;

        // 9729 = GL_LINEAR
        if (scene == null) {
            // The targets are created on the first frame. screen keeps its fixed size, and the
            // other four follow the window.
            scene = new TextureTarget(w, h, true, Minecraft.ON_OSX);
            post = new TextureTarget(w, h, false, Minecraft.ON_OSX);
            // Math.max keeps the downsamples at least one pixel. For example, a window 5 pixels
            // wide gives 5 / 8 = 0, which is raised to 1.
            small = new TextureTarget(Math.max(1, w / 8), Math.max(1, h / 8), false, Minecraft.ON_OSX);
            soft = new TextureTarget(Math.max(1, w / 3), Math.max(1, h / 3), false, Minecraft.ON_OSX);
            soft.setFilterMode(9729);
            screen = new TextureTarget(512, 384, false, Minecraft.ON_OSX);
            scene.setFilterMode(9729);
            post.setFilterMode(9729);
            small.setFilterMode(9729);
            screen.setFilterMode(9729);
        } else if (scene.width != w || scene.height != h) {
            // Only the window-sized targets are resized; screen stays at 512x384.
            scene.resize(w, h, Minecraft.ON_OSX);
            post.resize(w, h, Minecraft.ON_OSX);
            small.resize(Math.max(1, w / 8), Math.max(1, h / 8), Minecraft.ON_OSX);
            soft.resize(Math.max(1, w / 3), Math.max(1, h / 3), Minecraft.ON_OSX);
        }

        // The room and its baked lighting are built once, because buildRoom casts shadow rays for
        // every vertex.
        if (room == null) room = buildRoom();

        // projection and model-view are restored at the end of this pass
        RenderSystem.backupProjectionMatrix();
        // Pushed here and popped after the final blit, because camera() and ortho() overwrite the
        // stack with new matrices during the frame.
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        mv.pushMatrix();

        // tvState must run first so that glow and TV_COLOR are current for the screen, room and
        // post passes of this frame.
        tvState(t);
        sounds(mc, t, fade);
        // drawTube samples screen only while the tube is on, so the picture is not painted before
        // POWER_ON.
        if (t >= POWER_ON) drawScreenContent(t, progress);

        // 1 -- the room, at window resolution
        scene.setClearColor(0, 0, 0, 1);
        scene.clear(Minecraft.ON_OSX);
        // bindWrite(true) also sets the viewport to the target's size, which the 3D pass relies
        // on.
        scene.bindWrite(true);
        draw3d(t, w, h);

        // 2 -- VHS filter reads the scene and presents it
        compose(t, w, h);
        // compose leaves post bound for writing, so the main target is rebound and given a
        // window-sized ortho before post is drawn onto it.
        mc.getMainRenderTarget().bindWrite(true);
        ortho(w, h);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // v runs from 1 to 0 because render-target textures are stored bottom-up while ortho puts
        // y = 0 at the top. fade goes into alpha, so the intro can fade out over whatever is
        // beneath it.
        quad2d(post.getColorTextureId(), 0, 0, w, h, 0, 1, 1, 0, 1, 1, 1, fade);
        RenderSystem.disableBlend();
        // ortho() turned the depth test off, so it is turned back on before the matrices are
        // restored.
        RenderSystem.enableDepthTest();
        mv.popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.restoreProjectionMatrix();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    // =====================================================================
    //  audio: one-shot cues from LoadingSounds, fading out with the overlay
    // =====================================================================

    private static void sounds(Minecraft mc, float t, float fade) {
        // Runs every frame with the current master volume, so the sounds can load while the first
        // cues are still pending.
        LoadingSounds.preload(mc.options.getSoundSourceVolume(SoundSource.MASTER));
        // The three arrays are parallel: names[i] starts at at[i] seconds and loops if loop[i] is
        // set. The times must stay in ascending order because cues are taken strictly in sequence.
        String[] names = {"hiss", "tape_in", "crt_on", "beep", "ident", "tune"};
        float[] at = {0.05F, 2.0F, POWER_ON, OPEN_TO, PLAY_TO, LOGO_TO};
        boolean[] loop = {true, false, false, false, false, true};
        // Several cues can start in one frame when time has jumped past them. For example, a first
        // frame that stalls until t = 2.1 plays both hiss and tape_in.
        while (cue < names.length && t >= at[cue]) {
            // While a cue is not ready and is less than 0.5 s late, the break also holds back
            // every later cue, which keeps the cues in order.
            if (!LoadingSounds.ready(names[cue])) {
                if (t - at[cue] < 0.5F) break;   // not ready yet: wait up to half a second, then skip
            } else {
                LoadingSounds.play(names[cue], loop[cue], fade);
            }
            cue++;
        }
        // Applies the current overlay alpha to whatever is playing, on every frame and not just
        // when a cue starts.
        LoadingSounds.fade(fade);
    }

    /** Stops the sounds and frees the render targets. */
    public static void dispose() {
        LoadingSounds.stopAll();
        // The targets are destroyed and nulled so that the next render recreates them. room,
        // TEXTURES, cue and the clock are left as they are.
        for (TextureTarget t : new TextureTarget[]{scene, screen, small, post, soft}) if (t != null) t.destroyBuffers();
        soft = post = small = screen = scene = null;
    }

    // =====================================================================
    //  TV state: power-on ramp, tube color, flicker
    // =====================================================================

    private static final float[] TV_COLOR = new float[3];

    /**
     * Picks brightness k and tint r, g, b for the current phase. drawMesh multiplies glow and
     * TV_COLOR into each vertex's baked TV term, so a single bake serves every phase.
     */
    private static void tvState(float t) {
        // The product of the two sines lies in -1 to 1, so flicker stays between 0.84 and 1.0.
        float flicker = 0.92F + 0.08F * (float) Math.sin(t * 41.0F) * (float) Math.sin(t * 17.3);
        float k, r, g, b;
        if (t < POWER_ON) {
            k = 0.0F; r = g = b = 0.0F;
        } else if (t < OPEN_TO) {
            // p runs from 0 to 1 across the power-on window, so k falls from 1.6 to 0.96. For
            // example, t = 5.35 gives p = 0.5 and k = 1.6 * 0.8 = 1.28.
            float p = (t - POWER_ON) / (OPEN_TO - POWER_ON);
            k = 1.6F * (1.0F - p * 0.4F); r = g = b = 1.0F;   // white power-on flash
        } else if (t < PLAY_TO) {
            k = 1.15F; r = 0.25F; g = 0.38F; b = 1.0F;                 // VHS blue screen
        } else if (t < LOGO_TO) {
            k = 0.75F; r = 0.95F; g = 0.60F; b = 0.42F;               // studio warm white
        } else {
            // k swings between 0.73 and 0.97 in time with the title cat's bob.
            k = 0.85F + 0.12F * (float) Math.sin(t * 2.2); r = 0.95F; g = 0.55F; b = 0.62F; // CatMod title
        }
        // glow can exceed 1, for example 1.6 times flicker at power-on. drawMesh caps vertex
        // colors at 1, and compose caps its bloom boost with Math.min.
        glow = k * flicker;
        TV_COLOR[0] = r; TV_COLOR[1] = g; TV_COLOR[2] = b;
    }

    // =====================================================================
    //  camera: keyframed eye/target path, Y up
    // =====================================================================

    private record Key(float t, float ex, float ey, float ez, float tx, float ty, float tz) {}

    /**
     * Keys must be in ascending t, and the eye and target are eased between neighbouring keys. The
     * last key lies past MIN_SHOW, so the camera keeps drifting while the title holds.
     */
    private static final Key[] CAMERA = {
            new Key(0.0F, 0.80F, 0.90F, 1.55F, 0.05F, 0.72F, -0.10F),
            new Key(4.4F, 0.42F, 0.98F, 1.20F, 0.00F, 0.74F, -0.15F),
            new Key(7.6F, 0.35F, 1.50F, 3.30F, -0.10F, 1.38F, -0.50F),
            new Key(MIN_SHOW + 4.5F, -0.08F, 1.52F, 1.90F, -0.15F, 1.53F, -0.40F),
    };

    /**
     * Takes the last key whose time has passed and eases toward the next key. Past the final key's
     * time, it stays on the last segment with k clamped to 1.
     */
    private static void camera(float t, int w, int h) {
        Key a = CAMERA[0], b = CAMERA[0];
        // The loop stops one short of the end, so b is always a real key. For example, t = 6.0
        // selects key 1 (4.4) and key 2 (7.6), giving a raw fraction of 0.5, and ease(0.5) = 0.5.
        for (int i = 0; i < CAMERA.length - 1; i++) if (t >= CAMERA[i].t) {
            a = CAMERA[i]; b = CAMERA[i + 1];
        }
        float k = b == a ? 1.0F : ease(Mth.clamp((t - a.t) / (b.t - a.t), 0.0F, 1.0F));
        Vector3f eye = new Vector3f(Mth.lerp(k, a.ex, b.ex), Mth.lerp(k, a.ey, b.ey), Mth.lerp(k, a.ez, b.ez));
        Vector3f tgt = new Vector3f(Mth.lerp(k, a.tx, b.tx), Mth.lerp(k, a.ty, b.ty), Mth.lerp(k, a.tz, b.tz));
        // Small sine offsets at unrelated frequencies add a handheld drift on top of the
        // keyframes.
        eye.add(0.012F * (float) Math.sin(t * 0.83), 0.009F * (float) Math.sin(t * 1.27 + 1.0), 0.006F * (float) Math.sin(t * 0.61));
        tgt.add(0.008F * (float) Math.sin(t * 0.71 + 2.0), 0.006F * (float) Math.sin(t * 1.05), 0.0F);
        // A 50-degree vertical field of view, with the aspect taken from the window and a near
        // plane of 0.03.
        RenderSystem.setProjectionMatrix(new Matrix4f().perspective((float) Math.toRadians(50.0), (float) w / h, 0.03F, 40.0F), VertexSorting.DISTANCE_TO_ORIGIN);
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        // Resetting the stack here is undone by the pop in render, which pushed it.
        mv.identity();
        mv.lookAt(eye, tgt, new Vector3f(0, 1, 0));
        // positiveX and positiveY write the world-space directions of the view's right and up axes
        // into the shared vectors, and drawShaft uses them to face its sprites toward this frame's
        // camera.
        mv.positiveX(CAM_RIGHT);   // view basis used by the camera-facing shaft sprites
        mv.positiveY(CAM_UP);
        RenderSystem.applyModelViewMatrix();
    }

    /**
     * camera() writes these every frame; their initial values matter only before its first call.
     */
    private static final Vector3f CAM_RIGHT = new Vector3f(1, 0, 0), CAM_UP = new Vector3f(0, 1, 0);

    // =====================================================================
    //  room: baked grids with analytic light + TV baking, shadow-tested
    // =====================================================================

    private static final float WALL_X = -3.0F;   // west wall plane
    /**
     * The window opening in the west wall spans z from WZ0 to WZ1 and y from WY0 to WY1, and
     * moonlight reaches a point only when its ray toward the moon crosses the wall inside this
     * rectangle.
     */
    private static final float WZ0 = -0.5F, WZ1 = 1.3F, WY0 = 1.0F, WY1 = 2.55F;
    /**
     * A unit vector from a surface toward the moon. Its x is negative, so it points out through
     * the west wall.
     */
    private static final Vector3f MOON = new Vector3f(-1.0F, 0.62F, 0.18F).normalize(); // toward moon
    /**
     * A constant floor added to every lit vertex, so a vertex with no other light comes out a very
     * dark blue rather than pure black.
     */
    private static final float[] AMBIENT = {0.035F, 0.038F, 0.055F};
    private static final float[] MOON_C = {0.70F, 0.80F, 1.10F};
    // color of the soft fill light
    private static final float[] FILL_C = {0.060F, 0.065F, 0.095F};

    // screen rectangle on the TV front
    private static final float SX0 = -0.692F, SX1 = 0.384F, SY0 = 1.112F, SY1 = 1.97F, SZ = -0.135F;
    /**
     * The point light sits at the screen rectangle's centre, with x = (SX0 + SX1) / 2 and y = (SY0
     * + SY1) / 2, and slightly in front of the glass.
     */
    private static final Vector3f TV_LIGHT = new Vector3f(-0.15399998F, 1.541F, 0.05F);

    // occluder boxes for light rays: desk, VCR, TV and curtains
    private static final float[][] OCCLUDERS = {
            {-1.10F, 0.00F, -1.25F, 1.10F, 0.62F, 0.05F},
            {-0.70F, 0.62F, -0.95F, 0.70F, 0.80F, -0.05F},
            {-0.82F, 0.80F, -1.15F, 0.82F, 2.10F, -0.10F},
            {-2.98F, 0.90F, -1.00F, -2.90F, 2.80F, -0.35F},  // curtains
            {-2.98F, 0.90F, 1.15F, -2.90F, 2.80F, 1.80F},
    };

    /**
     * Every four consecutive vertices form one quad. Lighting is baked per vertex in the
     * constructor, so a mesh rebuilt each frame, such as the cassette, pays the shadow-ray cost
     * each time.
     */
    private static final class Mesh {
        final String tex;
        final float[] p;   // x,y,z per vertex
        final float[] uv;  // u,v
        final float[] moon, tv, fill; // baked light terms (zeros for unlit emissive)
        final float[] emit;          // non-null: fixed emission color, unlit
        /**
         * The vertex count, a multiple of four when the mesh is built through cells().
         */
        final int n;

        /**
         * Each input vertex is x, y, z, u, v and then the normal nx, ny, nz. The normal is used
         * only for baking and is not stored.
         */
        Mesh(String tex, List<float[]> verts, float[] emit) {
            this.tex = tex; this.emit = emit; this.n = verts.size();
            p = new float[n * 3];
            uv = new float[n * 2];
            moon = new float[n]; tv = new float[n]; fill = new float[n];
            for (int i = 0; i < n; i++) {
                float[] v = verts.get(i);
                p[i * 3] = v[0]; p[i * 3 + 1] = v[1]; p[i * 3 + 2] = v[2];
                uv[i * 2] = v[3]; uv[i * 2 + 1] = v[4];
                // Emissive meshes skip baking and leave moon, tv and fill at zero; drawMesh uses
                // emit for them instead.
                if (emit == null) {
                    Vector3f pos = new Vector3f(v[0], v[1], v[2]), nor = new Vector3f(v[5], v[6], v[7]);
                    moon[i] = moonlight(pos, nor);
                    tv[i] = tvLight(pos, nor);
                    // soft fill by normal, so surfaces facing away from the moon stay visible
                    fill[i] = 0.55F + 0.45F * Math.max(0, nor.y) + 0.35F * Math.max(0, nor.z) - 0.30F * Math.max(0, -nor.y);
                }
            }
        }
    }

    /**
     * Y is up, the TV faces +Z with its glass near z = -0.135, the back wall is at z = -1.6 and
     * the window wall at x = -3. Each surface is a grid, box, frustum or rod whose corner order
     * sets its normal for baking.
     */
    private static List<Mesh> buildRoom() {
        List<Mesh> m = new ArrayList<>();
        // floor, rug, ceiling
        m.add(grid("wood", v(-3, 0, 4), v(3.6F, 0, 4), v(-3, 0, -1.6F), 0, 0, 5.5F, 5, 30, 28));
        m.add(grid("rug", v(-1.7F, 0.004F, 1.9F), v(1.7F, 0.004F, 1.9F), v(-1.7F, 0.004F, -0.7F), 0, 0, 1, 1, 18, 14));
        // The ceiling's corners run in the opposite direction from the floor's, so its normal, eu
        // cross ev, points down into the room.
        m.add(grid("wood_dark", v(-3, 3, -1.6F), v(3.6F, 3, -1.6F), v(-3, 3, 4), 0, 0, 4, 4, 12, 12));
        // walls; the west wall leaves an opening for the window, its pieces run from +z to -z so
        // their normals face into the room
        m.add(grid("wallpaper", v(-3, 0, -1.6F), v(3.6F, 0, -1.6F), v(-3, 3, -1.6F), 0, 2.6F, 5.6F, 0, 34, 16));
        // The four west-wall pieces fill the areas below, above and on either side of the window
        // rectangle, and each has a +X normal.
        m.add(grid("wallpaper", v(-3, 0, 4), v(-3, 0, -1.6F), v(-3, 1.0F, 4), 4.6F, 2.6F, 0, 1.73F, 24, 5));
        m.add(grid("wallpaper", v(-3, 2.55F, 4), v(-3, 2.55F, -1.6F), v(-3, 3, 4), 4.6F, 0.39F, 0, 0, 24, 3));
        m.add(grid("wallpaper", v(-3, 1.0F, -0.5F), v(-3, 1.0F, -1.6F), v(-3, 2.55F, -0.5F), 0.9F, 1.73F, 0, 0.39F, 6, 8));
        m.add(grid("wallpaper", v(-3, 1.0F, 4), v(-3, 1.0F, 1.3F), v(-3, 2.55F, 4), 4.6F, 1.73F, 2.4F, 0.39F, 12, 8));
        // The sky pane sits 0.2 behind the wall plane and is emissive, so it keeps its fixed
        // color.
        m.add(flat("window_sky", v(-3.2F, 1.0F, -0.5F), v(-3.2F, 1.0F, 1.3F), v(-3.2F, 2.55F, -0.5F), new float[]{0.70F, 0.75F, 0.95F}));
        // Mullion centres: zm is the midpoint of WZ0 and WZ1, and ym is the midpoint of WY0 and
        // WY1. moonlight repeats the same values for the mullion shadows.
        float zm = 0.39999998F, ym = 1.775F;
        // window frame: moldings and mullions
        box(m, "wood_dark", -3.12F, 0.94F, -0.56F, -2.97F, 1.00F, 1.3599999F, 1, 1, 4); // bottom sill
        box(m, "wood_dark", -3.12F, 2.55F, -0.56F, -2.97F, 2.61F, 1.3599999F, 1, 1, 4); // top header
        box(m, "wood_dark", -3.12F, 1.00F, -0.56F, -2.97F, 2.55F, -0.50F, 1, 1, 4); // near jamb
        box(m, "wood_dark", -3.12F, 1.00F, 1.30F, -2.97F, 2.55F, 1.3599999F, 1, 1, 4); // far jamb
        box(m, "wood_dark", -3.10F, 1.00F, zm - 0.025F, -3.04F, 2.55F, zm + 0.025F, 1, 1, 4); // vertical mullion
        box(m, "wood_dark", -3.10F, ym - 0.025F, -0.50F, -3.04F, ym + 0.025F, 1.30F, 1, 1, 4); // horizontal mullion
        box(m, "wood_dark", -3.00F, 0.92F, -0.65F, -2.84F, 0.98F, 1.4499999F, 1, 1, 4); // sill + cheeks
        // curtains flanking the window
        m.add(grid("curtain", v(-2.94F, 0.90F, -1.00F), v(-2.94F, 0.90F, -0.35F), v(-2.94F, 2.85F, -1.00F), 0, 1, 1, 0, 6, 14));
        m.add(grid("curtain", v(-2.94F, 0.90F, 1.15F), v(-2.94F, 0.90F, 1.80F), v(-2.94F, 2.85F, 1.15F), 0, 1, 1, 0, 6, 14));
        // desk
        box(m, "wood_dark", -1.10F, 0.56F, -1.25F, 1.10F, 0.62F, 0.05F, 3, 1, 10);   // top
        box(m, "wood_dark", -1.10F, 0.00F, -1.25F, -1.04F, 0.56F, 0.05F, 1, 1, 6);   // legs
        box(m, "wood_dark", 1.04F, 0.00F, -1.25F, 1.10F, 0.56F, 0.05F, 1, 1, 6);
        box(m, "wood_dark", -1.04F, 0.00F, -1.25F, 1.04F, 0.06F, 0.05F, 3, 1, 8);    // front rail
        m.add(grid("wood_dark", v(-1.04F, 0.06F, -1.20F), v(1.04F, 0.06F, -1.20F), v(-1.04F, 0.56F, -1.20F), 0, 1, 3, 0, 14, 6)); // kneehole back
        box(m, "wood_dark", -1.04F, 0.30F, -1.20F, 1.04F, 0.33F, 0.00F, 3, 1, 8); // stretcher
        // Four tapes stacked 0.052 apart, each 0.05 tall. dx alternates between -0.02 and 0.03,
        // which staggers the stack.
        for (int i = 0; i < 4; i++) { // stacked tapes, alternately offset
            float y0 = 0.06F + i * 0.052F;
            float dx = (i % 2) * 0.05F - 0.02F;
            box(m, "plastic_black", -0.62F + dx, y0, -0.45F, -0.06F + dx, y0 + 0.05F, -0.04F, 1, 1, 2);
            // The label sits 0.001 in front of the box's front face at z = -0.04, so the two
            // surfaces do not fight in the depth test.
            m.add(grid("cassette_spine", v(-0.62F + dx, y0, -0.039F), v(-0.06F + dx, y0, -0.039F), v(-0.62F + dx, y0 + 0.05F, -0.039F), 0, 1, 1, 0, 4, 1));
        }
        box(m, "plastic_black", 0.20F, 0.33F, -0.50F, 0.76F, 0.383F, -0.09F, 1, 1, 2); // lone lay-flat
        m.add(grid("cassette_spine", v(0.20F, 0.33F, -0.089F), v(0.76F, 0.33F, -0.089F), v(0.20F, 0.383F, -0.089F), 0, 1, 1, 0, 4, 1));
        // VCR on the desk
        box(m, "plastic_silver", -0.70F, 0.62F, -0.95F, 0.70F, 0.80F, -0.06F, 1, 1, 8);
        m.add(grid("vcr_front", v(-0.70F, 0.62F, -0.05F), v(0.70F, 0.62F, -0.05F), v(-0.70F, 0.80F, -0.05F), 0, 1, 1, 0, 14, 3));
        // TV housing
        m.add(grid("plastic_dark", v(-0.82F, 2.10F, -0.10F), v(0.82F, 2.10F, -0.10F), v(-0.82F, 2.10F, -0.28F), 0, 0, 1, 1, 10, 2)); // top
        m.add(grid("plastic_dark", v(0.82F, 0.80F, -0.10F), v(-0.82F, 0.80F, -0.10F), v(0.82F, 0.80F, -0.28F), 0, 0, 1, 1, 10, 2)); // bottom
        m.add(grid("plastic_dark", v(0.82F, 0.80F, -0.10F), v(0.82F, 0.80F, -0.28F), v(0.82F, 2.10F, -0.10F), 0, 0, 1, 1, 2, 8));  // right side
        m.add(grid("plastic_dark", v(-0.82F, 0.80F, -0.28F), v(-0.82F, 0.80F, -0.10F), v(-0.82F, 2.10F, -0.28F), 0, 0, 1, 1, 2, 8)); // left
        // This must remain the only tv_front mesh, because draw3d finds it by name and draws it
        // after the tube.
        m.add(grid("tv_front", v(-0.82F, 0.80F, -0.10F), v(0.82F, 0.80F, -0.10F), v(-0.82F, 2.10F, -0.10F), 0, 1, 1, 0, 16, 12));
        // CRT back: truncated pyramid running toward -Z
        frustum(m, "plastic_dark", -0.78F, 0.84F, 0.78F, 2.06F, -0.28F, -0.48F, 1.00F, 0.48F, 1.88F, -1.15F);
        // antenna base and rabbit ears
        box(m, "plastic_dark", -0.10F, 2.10F, -0.78F, 0.10F, 2.16F, -0.62F, 1, 1, 2);
        // Each rabbit ear is a thin square rod rising from the antenna base.
        rod(m, "plastic_silver", v(-0.03F, 2.15F, -0.70F), v(-0.60F, 2.98F, -0.55F), 0.008F);
        rod(m, "plastic_silver", v(0.03F, 2.15F, -0.70F), v(0.52F, 3.00F, -0.86F), 0.008F);
        // cable running down behind the desk
        rod(m, "plastic_black", v(0.20F, 1.00F, -1.15F), v(0.30F, 0.70F, -1.30F), 0.012F);
        rod(m, "plastic_black", v(0.30F, 0.70F, -1.30F), v(0.42F, 0.02F, -1.38F), 0.012F);
        rod(m, "plastic_black", v(0.42F, 0.02F, -1.38F), v(1.40F, 0.012F, -1.50F), 0.012F);
        return m;
    }

    /**
     * Returns the Lambert factor times how much of the ray toward the moon passes through the
     * window opening, with soft edges and mullion shadows; it returns zero if an occluder blocks
     * the ray.
     */
    private static float moonlight(Vector3f p, Vector3f n) {
        float ndl = n.dot(MOON);
        if (ndl <= 0) return 0;
        // MOON.x is negative, so tt is positive only for points east of the wall, and it is the
        // ray length to the wall plane. From x = 0, for example, the ray travels about 3.57 before
        // reaching x = -3.
        float tt = (WALL_X - p.x) / MOON.x;              // ray to west wall
        if (tt <= 0) return 0;
        float hy = p.y + MOON.y * tt, hz = p.z + MOON.z * tt;
        // edge ramps over 0.06 at each border, so rays that hit within 0.06 of the opening's edge
        // get partial light.
        float in = edge(hy, WY0, WY1) * edge(hz, WZ0, WZ1);
        // soft shadows of the mullions
        float zm = 0.39999998F, ym = 1.775F;
        in *= Mth.clamp((Math.abs(hz - zm) - 0.030F) / 0.030F, 0, 1)
                * Mth.clamp((Math.abs(hy - ym) - 0.030F) / 0.030F, 0, 1);
        // Returning here avoids the occluder test for points the window cannot light.
        if (in <= 0) return 0;
        // The ray starts 0.01 off the surface along its normal, so a vertex lying on an occluder's
        // face does not shadow itself.
        Vector3f o = new Vector3f(n).mul(0.01F).add(p);
        // Occluders are tested only up to the wall, at distance tt along the unit ray.
        if (blocked(o, MOON, tt)) return 0;
        return ndl * in;
    }

    /**
     * Returns the Lambert factor toward TV_LIGHT, times a forward lobe and a distance falloff, or
     * zero when an occluder blocks the ray.
     */
    private static float tvLight(Vector3f p, Vector3f n) {
        Vector3f d = new Vector3f(TV_LIGHT).sub(p);
        float dist = d.length();
        d.div(dist);
        float ndl = n.dot(d);
        // surfaces behind the screen plane only get light through the desk's knee space
        if (ndl <= 0 || p.z < -0.155F && !(p.y < 0.85F && p.z > -1.30F)) return 0;
        // tube shines mostly at the viewer; enough toward -Z to tint surfaces behind
        float lobe = Math.max(0.15F, -d.z);
        // d is unit length by now, so the shadow ray's limit, 0.02 short of the light, is in the
        // same units as dist.
        Vector3f o = new Vector3f(n).mul(0.01F).add(p);
        if (blocked(o, d, dist - 0.02F)) return 0;
        // For example, a surface 1.0 from the light, facing it head on, with a lobe of 1 gets 1 /
        // 1.85, about 0.54.
        return ndl * lobe / (1 + dist * dist * 0.85F);
    }

    /**
     * The product of two ramps, each 0.06 wide: it is 1 well inside [a, b] and 0 outside. For
     * example, x = a + 0.03 gives 0.5.
     */
    private static float edge(float x, float a, float b) {
        return Mth.clamp((x - a) / 0.06F, 0, 1) * Mth.clamp((b - x) / 0.06F, 0, 1);
    }

    /**
     * A slab test of the segment o + d * t, for t from 0 to max, against every occluder box. It
     * returns true on the first box the segment passes through.
     */
    private static boolean blocked(Vector3f o, Vector3f d, float max) {
        for (float[] b : OCCLUDERS) {
            float t0 = 0, t1 = max;
            boolean miss = false;
            for (int a = 0; a < 3 && !miss; a++) {
                float oa = a == 0 ? o.x : a == 1 ? o.y : o.z;
                float da = a == 0 ? d.x : a == 1 ? d.y : d.z;
                float lo = b[a], hi = b[a + 3];
                // A ray parallel to this axis's slab misses the box whenever its origin lies
                // outside the slab.
                if (Math.abs(da) < 1.0e-6F) {
                    if (oa < lo || oa > hi) miss = true;
                } else {
                    // u and w are where the ray crosses the two slab planes; the interval [t0, t1]
                    // narrows to the overlap across all three axes.
                    float u = (lo - oa) / da, w = (hi - oa) / da;
                    t0 = Math.max(t0, Math.min(u, w));
                    t1 = Math.min(t1, Math.max(u, w));
                    if (t0 > t1) miss = true;
                }
            }
            // Requiring t1 above 0.001 ignores boxes that end right at the ray's origin.
            if (!miss && t1 > 1.0e-3F) return true;
        }
        return false;
    }

    // =====================================================================
    //  mesh builders
    // =====================================================================

    private static Vector3f v(float x, float y, float z) {
        return new Vector3f(x, y, z);
    }

    private static Mesh grid(String tex, Vector3f a, Vector3f b, Vector3f d, float u0, float v0, float u1, float v1, int nx, int ny) {
        return new Mesh(tex, cells(a, b, d, u0, v0, u1, v1, nx, ny), null);
    }

    /**
     * A single emissive quad from a to the edges b and d, with v running from 1 to 0 so the image
     * is not upside down.
     */
    private static Mesh flat(String tex, Vector3f a, Vector3f b, Vector3f d, float[] emit) {
        return new Mesh(tex, cells(a, b, d, 0, 1, 1, 0, 1, 1), emit);
    }

    /**
     * Splits the parallelogram with corner a and edges b - a and d - a into nx by ny cells of four
     * vertices each. The normal is eu cross ev, so the corner order decides which way the face
     * points and how it bakes.
     */
    private static List<float[]> cells(Vector3f a, Vector3f b, Vector3f d, float u0, float v0, float u1, float v1, int nx, int ny) {
        Vector3f eu = new Vector3f(b).sub(a), ev = new Vector3f(d).sub(a);
        Vector3f n = new Vector3f(eu).cross(ev).normalize();
        List<float[]> out = new ArrayList<>();
        for (int j = 0; j < ny; j++) for (int i = 0; i < nx; i++)
            for (int[] c : new int[][]{{0, 0}, {1, 0}, {1, 1}, {0, 1}}) {
                // Neighbouring cells compute their shared corners from the same fractions, so the
                // positions match exactly.
                float fu = (i + c[0]) / (float) nx, fv = (j + c[1]) / (float) ny;
                Vector3f p = new Vector3f(a).add(new Vector3f(eu).mul(fu)).add(new Vector3f(ev).mul(fv));
                out.add(new float[]{p.x, p.y, p.z, Mth.lerp(fu, u0, u1), Mth.lerp(fv, v0, v1), n.x, n.y, n.z});
            }
        return out;
    }

    /**
     * The number of cells on each face scales with its length. For example, the desk top is 2.2
     * wide at s = 10, giving 22 cells in x.
     */
    private static void box(List<Mesh> m, String tex, float x0, float y0, float z0, float x1, float y1, float z1, float su, float sv, int s) {
        // Math.max keeps at least one cell on thin faces; for example, 0.06 * 6 = 0.36 rounds to 0
        // and is raised to 1.
        int nx = Math.max(1, Math.round((x1 - x0) * s)), ny = Math.max(1, Math.round((y1 - y0) * s)), nz = Math.max(1, Math.round((z1 - z0) * s));
        // Five faces are added, each with an outward normal, and the bottom is left out.
        m.add(grid(tex, v(x0, y1, z1), v(x1, y1, z1), v(x0, y1, z0), 0, 0, su, sv, nx, nz)); // top
        m.add(grid(tex, v(x0, y0, z1), v(x1, y0, z1), v(x0, y1, z1), 0, sv, su, 0, nx, ny)); // front
        m.add(grid(tex, v(x1, y0, z1), v(x1, y0, z0), v(x1, y1, z1), 0, sv, su, 0, nz, ny)); // +X
        m.add(grid(tex, v(x0, y0, z0), v(x0, y0, z1), v(x0, y1, z0), 0, sv, su, 0, nz, ny)); // -X
        m.add(grid(tex, v(x1, y0, z0), v(x0, y0, z0), v(x1, y1, z0), 0, sv, su, 0, nx, ny)); // back
    }

    /**
     * Joins rectangle a at z = az to rectangle b at z = bz with four sides and a cap on b; the a
     * end is left open.
     */
    private static void frustum(List<Mesh> m, String tex, float ax0, float ay0, float ax1, float ay1, float az, float bx0, float by0, float bx1, float by1, float bz) {
        m.add(grid(tex, v(ax0, ay1, az), v(ax1, ay1, az), v(bx0, by1, bz), 0, 0, 1, 1, 6, 6));
        m.add(grid(tex, v(ax1, ay0, az), v(ax0, ay0, az), v(bx1, by0, bz), 0, 0, 1, 1, 6, 6));
        m.add(grid(tex, v(ax1, ay0, az), v(bx1, by0, bz), v(ax1, ay1, az), 0, 0, 1, 1, 6, 6));
        m.add(grid(tex, v(bx0, by0, bz), v(ax0, ay0, az), v(bx0, by1, bz), 0, 0, 1, 1, 6, 6));
        m.add(grid(tex, v(bx1, by0, bz), v(bx0, by0, bz), v(bx1, by1, bz), 0, 0, 1, 1, 4, 4));
    }

    /**
     * A square tube with half-width r running from a to b, built from four side grids around the
     * axis; its ends are open.
     */
    private static void rod(List<Mesh> m, String tex, Vector3f a, Vector3f b, float r) {
        Vector3f dir = new Vector3f(b).sub(a).normalize();
        // Crossing with X instead of Y when dir is nearly vertical keeps the cross product from
        // collapsing to zero.
        Vector3f s1 = new Vector3f(dir).cross(Math.abs(dir.y) > 0.9F ? v(1, 0, 0) : v(0, 1, 0)).normalize().mul(r);
        Vector3f s2 = new Vector3f(dir).cross(s1).normalize().mul(r);
        // The four corners of the square cross-section, listed in order around the axis, so each
        // side joins off[i] to off[i + 1].
        Vector3f[] off = {new Vector3f(s1).add(s2), new Vector3f(s1).sub(s2), new Vector3f(s1).negate().sub(s2), new Vector3f(s2).sub(s1)};
        for (int i = 0; i < 4; i++) {
            Vector3f o0 = off[i], o1 = off[(i + 1) % 4];
            m.add(grid(tex, new Vector3f(a).add(o0), new Vector3f(a).add(o1), new Vector3f(b).add(o0), 0, 0, 1, 1, 1, 6));
        }
    }

    // =====================================================================
    //  3D pass: baked-light meshes, tube, props and light effects
    // =====================================================================

    private static void draw3d(float t, int w, int h) {
        // camera() sets the projection and model-view, and every draw below uses identity model
        // matrices on top of them.
        camera(t, w, h);
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(515); // GL_LEQUAL
        RenderSystem.depthMask(true);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so single-sided quads show from either side; it is turned back on at the
        // end.
        RenderSystem.disableCull();

        for (Mesh m : room) {
            if (m.tex.equals("tv_front")) continue; // drawn after the CRT at the bezel
            drawMesh(m);
        }
        drawTube(t);
        // orElseThrow makes the frame fail if the room no longer holds a tv_front mesh.
        drawMesh(room.stream().filter(m -> m.tex.equals("tv_front")).findFirst().orElseThrow());

        // The additive effects after this point turn off depth writes, so they do not hide one
        // another but are still hidden by the room.
        drawCassette(t);
        drawLights(t);
        drawShaft(t);
        drawDust(t);

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
    }

    /**
     * Uploads one mesh as textured quads whose texture is multiplied by a per-vertex color. The
     * identity matrix leaves positions as given, so the view comes only from the model-view set by
     * camera().
     */
    private static void drawMesh(Mesh m) {
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, texture(m.tex));
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        Matrix4f id = new Matrix4f();
        for (int i = 0; i < m.n; i++) {
            float r, g, b;
            if (m.emit != null) {
                r = m.emit[0];
                g = m.emit[1];
                b = m.emit[2];
            } else {
                // The baked TV term is scaled by this frame's glow, so one bake brightens and
                // changes tint with the screen phase. For example, tv = 0.3 with glow = 1.15 gives
                // 0.59 before TV_COLOR is applied.
                float tv = m.tv[i] * glow * 1.7F;
                float f = m.fill[i];
                r = AMBIENT[0] + f * FILL_C[0] + m.moon[i] * MOON_C[0] + tv * TV_COLOR[0];
                g = AMBIENT[1] + f * FILL_C[1] + m.moon[i] * MOON_C[1] + tv * TV_COLOR[1];
                b = AMBIENT[2] + f * FILL_C[2] + m.moon[i] * MOON_C[2] + tv * TV_COLOR[2];
            }
            // Each channel is capped at 1 before upload, and alpha is always 1.
            bb.addVertex(id, m.p[i * 3], m.p[i * 3 + 1], m.p[i * 3 + 2])
                    .setUv(m.uv[i * 2], m.uv[i * 2 + 1])
                    .setColor(Math.min(r, 1), Math.min(g, 1), Math.min(b, 1), 1);
        }
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }

    /** The tube: power states as geometry -- line aperture, then full frame. */
    private static void drawTube(float t) {
        boolean on = t >= POWER_ON;
        // These equal the screen rectangle's centre and half extents, and bulge uses the same
        // values.
        float cx = -0.15399998F, cy = 1.541F, hw = 0.538F, hh = 0.42900002F;
        // open is the fraction of the half-height shown: 1 while off, 0.012 during the line phase,
        // then eased up to 1 between LINE_TO and OPEN_TO. For example, t = 5.475 is halfway
        // through and gives 0.5.
        float open = !on ? 1.0F
                : t < LINE_TO ? 0.012F
                        : t < OPEN_TO ? Math.max(0.012F, ease((t - LINE_TO) / (OPEN_TO - LINE_TO)))
                                : 1.0F;
        // lineW widens the line from the centre out to full width during the line phase.
        float lineW = on && t < LINE_TO ? ease((t - POWER_ON) / (LINE_TO - POWER_ON)) : 1.0F;

        // The dark untextured base pane covers the whole screen rectangle in every phase, and the
        // lit layers are offset slightly in front of it.
        bulge(-1, SX0, SY0, SX1, SY1, 0, 0, 0, 0, 0.020F, 0.022F, 0.026F, 1.0F, false);

        if (on) {
            // Brightens the picture while it is still opening. For example, open = 0.5 gives 0.9 +
            // 0.6 = 1.5, which is capped at 1.25.
            float b = Math.min(1.25F, 0.9F + (t < OPEN_TO ? (1.0F - open) * 1.2F : 0.0F));
            if (t < LINE_TO) {
                // white line growing across the tube while it warms up
                bulge(-1, cx - hw * lineW, cy - hh * open, cx + hw * lineW, cy + hh * open, 0, 0, 0, 0, 1.0F, 1.0F, 1.0F, 1.0F, true);
            } else {
                // v runs from 0 at the tube's bottom to 1 at its top, which matches the bottom-up
                // storage of the screen target.
                bulge(screen.getColorTextureId(), cx - hw, cy - hh * open, cx + hw, cy + hh * open, 0, 0, 1, 1, b, b, b, 1.0F, true);
            }
        }

        // additive glass reflection over the screen
        RenderSystem.depthMask(false);
        // ONE, ONE adds the reflection onto the tube without darkening it.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        // The reflection is stronger while the tube is off and the dark glass is all there is to
        // see.
        float gl = on ? 0.35F : 0.8F;
        bulge(texture("glass_add"), SX0, SY0, SX1, SY1, 0, 0, 1, 1, 0.5F * gl, 0.55F * gl, 0.7F * gl, 1.0F, false);
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
    }

    /**
     * A domed pane over the screen rectangle, so the TV reads as a curved tube.
     * A negative texture id draws untextured color.
     */
    private static void bulge(int tex, float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1, float r, float g, float b, float a, boolean front) {
        // The dome is 0.035 high at the centre and falls to 0.035 * 0.15 * 0.15 at a corner, where
        // qx and qy are both ±1.
        final float cx = -0.15399998F, cy = 1.541F, hw = 0.538F, hh = 0.42900002F, dome = 0.035F, glassZ = -0.135F;
        final int nx = 20, ny = 16;
        // A negative id switches to the position-color shader and vertex format, and no UVs are
        // written.
        if (tex >= 0) {
            RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
            RenderSystem.setShaderTexture(0, tex);
        } else {
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
        }
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                tex >= 0 ? DefaultVertexFormat.POSITION_TEX_COLOR : DefaultVertexFormat.POSITION_COLOR);
        Matrix4f id = new Matrix4f();
        for (int j = 0; j < ny; j++) for (int i = 0; i < nx; i++)
            for (int[] c : new int[][]{{0, 0}, {1, 0}, {1, 1}, {0, 1}}) {
                float fu = (i + c[0]) / (float) nx, fv = (j + c[1]) / (float) ny;
                float x = Mth.lerp(fu, x0, x1), y = Mth.lerp(fv, y0, y1);
                float qx = (x - cx) / hw, qy = (y - cy) / hh;
                float z = glassZ + dome * (1 - qx * qx * 0.85F) * (1 - qy * qy * 0.85F)
                        + (front ? 0.002F : 0.0F)
                        + (tex >= 0 && !front ? 0.004F : 0.0F); // the glass layer sits above the picture
                // darken toward the corners
                float fall = 1 - 0.35F * (qx * qx * qy * qy);
                // fall is 1 along the centre lines and 0.65 at the corners.
                VertexConsumer vc = bb.addVertex(id, x, y, z);
                if (tex >= 0) vc.setUv(Mth.lerp(fu, u0, u1), Mth.lerp(fv, v0, v1));
                vc.setColor(r * fall, g * fall, b * fall, a);
            }
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }

    /** The tape: flies in, plugs, and is gone once the deck takes it. */
    private static void drawCassette(float t) {
        // Nothing is drawn outside the span from INSERT_FROM to INSERT_TO, and k is the insert
        // progress from 0 to 1.
        if (t >= INSERT_TO) return;
        float k = Mth.clamp((t - INSERT_FROM) / (INSERT_TO - INSERT_FROM), 0, 1);
        if (k <= 0) return;
        // the tape approaches over the VCR, then pushes in toward -Z
        float cw = 0.56F, ch = 0.055F, cd = 0.32F;
        // approach uses the first 62% of k and push the last 34%, with a short pause between them.
        // For example, k = 0.31 gives approach = ease(0.5) = 0.5.
        float approach = ease(Mth.clamp(k / 0.62F, 0, 1));
        float push = ease(Mth.clamp((k - 0.66F) / 0.34F, 0, 1));
        float x = Mth.lerp(approach, 0.75F, 0.0F);
        float y = Mth.lerp(approach, 0.95F, 0.692F);
        // The front face moves from z = 1.0 to 0.33 on approach, then on to -0.07 as the tape is
        // pushed in.
        float front = Mth.lerp(approach, 1.0F, 0.33F) - push * 0.40F;
        float x0 = x - cw / 2, x1 = x + cw / 2, z0 = front - cd, z1 = front, y1 = y + ch;
        // The meshes are rebuilt every frame at the current pose, so the baked light follows the
        // tape.
        List<Mesh> parts = new ArrayList<>();
        box(parts, "plastic_black", x0, y, z0, x1, y1, z1, 1, 1, 3);
        parts.add(grid("cassette_top", v(x0, y1 + 0.001F, z1), v(x1, y1 + 0.001F, z1), v(x0, y1 + 0.001F, z0), 0, 0, 1, 1, 4, 3));
        parts.add(grid("cassette_spine", v(x0, y, z1 + 0.001F), v(x1, y, z1 + 0.001F), v(x0, y1, z1 + 0.001F), 0, 1, 1, 0, 4, 1));
        for (Mesh m : parts) drawMesh(m);
    }

    /**
     * Additive blending with no depth writes. Each light is a wide dim halo plus a small bright
     * core placed 0.001 in front of it.
     */
    private static void drawLights(float t) {
        RenderSystem.depthMask(false);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        // glow is zero before POWER_ON, so the power light appears with the tube.
        if (glow > 0) {
            // red power light on the TV front
            billboard("halo", 0.271F, 0.888F, -0.095F, 0.050F, 0.050F, 1.0F, 0.15F, 0.1F, 1.0F);
            billboard("halo", 0.271F, 0.888F, -0.094F, 0.012F, 0.012F, 1.0F, 0.5F, 0.4F, 1.0F);
        }
        // green play light on the VCR once the tape is in
        boolean playing = t >= INSERT_TO;
        if (playing) {
            billboard("halo", -0.621F, 0.733F, -0.045F, 0.045F, 0.045F, 0.3F, 1.0F, 0.4F, 1.0F);
            billboard("halo", -0.621F, 0.733F, -0.044F, 0.012F, 0.012F, 0.7F, 1.0F, 0.7F, 1.0F);
        }
        // VCR clock: blinks until playing, with a soft additive glow
        if (playing || (t % 1.0F) < 0.6F) {
            // The clock face uses normal alpha blending, then additive blending is restored for
            // its halo.
            RenderSystem.defaultBlendFunc();
            flatQuad("vcr_clock", 0.405F, 0.695F, 0.66F, 0.752F, -0.045F, 1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
            billboard("halo", 0.53F, 0.723F, -0.04F, 0.3F, 0.1F, 0.3F, 1.0F, 0.5F, 0.25F);
        }
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
    }

    /** Moon shaft: additive sprites along the light direction. */
    private static void drawShaft(float t) {
        // The sprites run from 0.15 to 3.15 units into the room along -MOON, growing and fading
        // with distance, and all 28 are sent in one draw.
        RenderSystem.depthMask(false);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, texture("halo_add"));
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        Matrix4f id = new Matrix4f();
        Vector3f c = v(WALL_X + 0.05F, 1.775F, 0.39999998F); // window center, on the wall
        Vector3f dir = new Vector3f(MOON).negate();      // shaft points AWAY from moon
        int n = 28;
        float breathe = 1 + 0.08F * (float) Math.sin(t * 0.7);
        for (int k = 0; k < n; k++) {
            float f = k / (float) (n - 1);
            Vector3f p = new Vector3f(dir).mul(0.15F + f * 3.0F).add(c);
            float size = 0.75F + f * 0.35F;
            // Alpha is 0.05 at the window and falls to 0 at the far end. For example, f = 0.5
            // gives 0.0125 times breathe.
            float a = 0.050F * (1 - f) * (1 - f) * breathe;
            // camera-facing sprite
            Vector3f rx = new Vector3f(CAM_RIGHT).mul(size), uy = new Vector3f(CAM_UP).mul(size * 1.1F);
            // The corners use this frame's camera right and up vectors, so each quad faces the
            // viewer. The color is premultiplied by a for additive blending.
            bb.addVertex(id, p.x - rx.x - uy.x, p.y - rx.y - uy.y, p.z - rx.z - uy.z).setUv(0, 1).setColor(0.55F * a, 0.65F * a, 1.0F * a, 1);
            bb.addVertex(id, p.x + rx.x - uy.x, p.y + rx.y - uy.y, p.z + rx.z - uy.z).setUv(1, 1).setColor(0.55F * a, 0.65F * a, 1.0F * a, 1);
            bb.addVertex(id, p.x + rx.x + uy.x, p.y + rx.y + uy.y, p.z + rx.z + uy.z).setUv(1, 0).setColor(0.55F * a, 0.65F * a, 1.0F * a, 1);
            bb.addVertex(id, p.x - rx.x + uy.x, p.y - rx.y + uy.y, p.z - rx.z + uy.z).setUv(0, 0).setColor(0.55F * a, 0.65F * a, 1.0F * a, 1);
        }
        BufferUploader.drawWithShader(bb.buildOrThrow());
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
    }

    /**
     * Seed 42 recreates the same 160 motes every frame, so each keeps its base position, speed and
     * phase while only t moves it.
     */
    private static void drawDust(float t) {
        RenderSystem.depthMask(false);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, texture("halo_add"));
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        Matrix4f id = new Matrix4f();
        Random r = new Random(42);
        for (int i = 0; i < 160; i++) {
            float x = -2.9F + r.nextFloat() * 4.2F;
            float y = 0.2F + r.nextFloat() * 2.7F;
            float z = -1.3F + r.nextFloat() * 3.4F;
            // slow sway and a downward drift that wraps around
            float sp = 0.02F + r.nextFloat() * 0.04F;
            float ph = r.nextFloat() * 6.28F;
            x += 0.12F * (float) Math.sin(t * sp * 7.0F + ph);
            z += 0.08F * (float) Math.cos(t * sp * 5.0F + ph);
            // y falls at speed sp and wraps between 0.2 and 2.9. Adding 30 keeps the operand
            // positive for at least 500 s at the fastest speed, so Java's remainder does not turn
            // negative.
            y = (y - t * sp + 30.0F) % 2.7F + 0.2F;
            Vector3f p = v(x, y, z);
            // Using MOON as the normal makes the Lambert factor 1, so a mote catches moonlight
            // wherever its ray clears the window. The TV adds a term that falls with squared
            // distance.
            float lit = 0.05F + moonlight(p, new Vector3f(MOON)) * 0.9F
                    + glow * 0.5F / (1 + p.distanceSquared(TV_LIGHT) * 2.0F);
            // The size is drawn from the same seeded sequence after position, speed and phase, so
            // reordering these calls changes every mote.
            float s = 0.006F + r.nextFloat() * 0.010F, a = Math.min(1.0F, lit);
            // The quads lie in the XY plane and do not turn to face the camera.
            bb.addVertex(id, x - s, y - s, z).setUv(0, 1).setColor(0.8F * a, 0.85F * a, a, 1);
            bb.addVertex(id, x + s, y - s, z).setUv(1, 1).setColor(0.8F * a, 0.85F * a, a, 1);
            bb.addVertex(id, x + s, y + s, z).setUv(1, 0).setColor(0.8F * a, 0.85F * a, a, 1);
            bb.addVertex(id, x - s, y + s, z).setUv(0, 0).setColor(0.8F * a, 0.85F * a, a, 1);
        }
        BufferUploader.drawWithShader(bb.buildOrThrow());
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
    }

    /**
     * Draws a quad aligned to the axes in the XY plane at depth z. The name halo maps to the
     * halo_add texture, and alpha is premultiplied into the color for additive blending.
     */
    private static void billboard(String tex, float x, float y, float z, float hw, float hh, float r, float g, float b, float a) {
        flatQuad(tex.equals("halo") ? "halo_add" : tex, x - hw, y - hh, x + hw, y + hh, z, r * a, g * a, b * a, 1);
    }

    /**
     * The top edge gets v = 0 and the bottom v = 1, so images appear upright in the y-up world.
     */
    private static void flatQuad(String tex, float x0, float y0, float x1, float y1, float z, float r, float g, float b, float a) {
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, texture(tex));
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        Matrix4f id = new Matrix4f();
        bb.addVertex(id, x0, y0, z).setUv(0, 1).setColor(r, g, b, a);
        bb.addVertex(id, x1, y0, z).setUv(1, 1).setColor(r, g, b, a);
        bb.addVertex(id, x1, y1, z).setUv(1, 0).setColor(r, g, b, a);
        bb.addVertex(id, x0, y1, z).setUv(0, 0).setColor(r, g, b, a);
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }

    // =====================================================================
    //  screen content: VHS blue screen -> studio ident -> CatMod title
    // =====================================================================

    private static void drawScreenContent(float t, float progress) {
        // Paints the tube picture with a y-down ortho and leaves screen bound; render then binds
        // scene before draw3d.
        screen.setClearColor(0, 0, 0, 1);
        screen.clear(Minecraft.ON_OSX);
        screen.bindWrite(true);
        ortho(512, 384);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // In about one frame in twelve, text and images shift horizontally by -5 to 5 pixels, all
        // by the same amount.
        float shk = RND.nextInt(12) == 0 ? RND.nextInt(11) - 5 : 0.0F; // mechanical tracking jitter

        if (t < PLAY_TO) {
            rect2d(0, 0, 512, 384, 0.070F, 0.130F, 0.800F, 1);                          // the blue
            // PLAY shows for 0.28 s of every 0.4 s period.
            if ((t * 2.5F) % 1.0F < 0.7F) img("osd_play", 60 + shk, 52, 160, 44, 1, 1, 1, 1); // PLAY blinks
            // Snow is clamped to 1 until OPEN_TO, then falls linearly to its floor of 0.22 about
            // 0.47 s later.
            snow(Mth.clamp(1.0F - (t - OPEN_TO) / 0.60F, 0.22F, 1.0F)); // snow settles after the tube opens
        } else if (t < LOGO_TO) {
            studio(t - PLAY_TO, LOGO_TO - PLAY_TO, shk);
        } else {
            // The title elements fade in together over 0.7 s.
            float in = Mth.clamp((t - LOGO_TO) / 0.7F, 0, 1);
            rect2d(0, 0, 512, 384, 0.090F, 0.020F, 0.030F, 1);
            imgAdd("halo_add", 270, 30, 220, 300, 1.0F, 0.75F, 0.6F, 0.20F * in); // warm glow behind the cat
            // The cat bobs 3 px at the same rate as the title brightness in tvState.
            float bob = 3.0F * (float) Math.sin(t * 2.2);
            // red/cyan fringes around the cat, like a misconverged tube
            img("cat", 300 + shk - 3, 78 + bob, 150, 262, 1, 0.2F, 0.2F, 0.30F * in);
            img("cat", 300 + shk + 3, 78 + bob, 150, 262, 0.2F, 1, 1, 0.30F * in);
            img("cat", 300 + shk, 78 + bob, 150, 262, 1, 1, 1, in);
            img("title", 50 + shk, 74, 250, 83, 1, 1, 1, in);
            img("osd_loading", 56 + shk, 220, 130, 33, 1, 1, 1, in);
            // progress OSD: outlined box, real load percentage
            rect2d(58, 262, 292, 282, 0.92F, 0.92F, 0.92F, in);
            rect2d(61, 265, 289, 279, 0.04F, 0.03F, 0.04F, in);
            rect2d(63, 267, 63F + 224F * progress, 277, 0.95F, 0.15F, 0.2F, in);
            percent(Math.round(progress * 100), 200 + shk, 222, in);
            snow(0.10F); // light static behind the title
        }

        // slow analog roll: one faint scrolling bar
        float y = (t * 90.0F) % 520.0F - 60.0F;
        rect2d(0, y, 512, y + 18, 1, 1, 1, 0.07F);
        rect2d(0, y + 6, 512, y + 9, 1, 1, 1, 0.12F);
    }

    /**
     * t is the time since PLAY_TO and len the segment length. in ramps up over 0.9 s, out ramps
     * down over the last 0.5 s, and their product a fades the logo.
     */
    private static void studio(float t, float len, float shk) {
        float in = Mth.clamp(t / 0.9F, 0, 1), out = Mth.clamp((len - t) / 0.5F, 0, 1), a = in * out;
        rect2d(0, 0, 512, 384, 0.07058824F, 0.09019608F, 0.09019608F, 1); // #121717
        float pulse = 0.85F + 0.15F * (float) Math.sin(t * 3.0F);
        imgAdd("halo_add", 106, 20, 300, 230, 0.77254903F, 0.5058824F, 0.38039216F, 0.50F * a * pulse); // warm glow
        imgAdd("halo_add", 166, 60, 180, 150, 0.41568628F, 0.6156863F, 0.48235294F, 0.35F * a);         // green glow
        // The logo grows from 0.92 to full scale over 1.2 s while staying centred.
        float sc = 0.92F + 0.08F * ease(Mth.clamp(t / 1.2F, 0, 1)),
                size = 150 * sc;
        img("rb_logo", 256 - size / 2 + shk, 128 - size / 2 - 18, size, size, 1, 1, 1, a);
        // The wordmark fades in from 0.6 s to 1.3 s, and the presents line from 1.8 s to 2.4 s;
        // both fade out with out.
        float name = Mth.clamp((t - 0.6F) / 0.7F, 0, 1) * out;
        img("rb_wordmark", 96 + shk, 212, 320, 81, 1, 1, 1, name);
        float pre = Mth.clamp((t - 1.8F) / 0.6F, 0, 1) * out;
        img("rb_presents", 196 + shk, 300, 120, 24, 1, 1, 1, pre);
        // Snow falls from 0.68 to 0.08 as the logo fades in.
        snow(0.6F * (1 - in) + 0.08F); // static clears as the logo fades in
    }

    /**
     * The digits texture is a strip of 11 cells, 0 to 9 and then %, each 48 of 528 px wide, and
     * each glyph is drawn 22 by 33 on screen.
     */
    private static void percent(int p, float x, float y, float a) {
        String s = p + "%";
        for (int i = 0; i < s.length(); i++) {
            int g = s.charAt(i) == '%' ? 10 : s.charAt(i) - '0';
            quad2d(texture("digits"), x + i * 22, y, x + i * 22 + 22, y + 33, g * 48 / 528.0F, 0, (g + 1) * 48 / 528.0F, 1, 1, 1, 1, a);
        }
    }

    /**
     * A random UV offset each frame moves the static tile, and the 2 by 1.5 UV span repeats it
     * using the wrap mode set in texture().
     */
    private static void snow(float a) {
        float u = RND.nextFloat(), v = RND.nextFloat();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        quad2d(texture("static"), 0, 0, 512, 384, u, v, u + 2, v + 1.5F, a, a, a, 1);
        RenderSystem.defaultBlendFunc();
    }

    // =====================================================================
    //  compose: downsample -> warped chromatic passes -> bloom -> noise -> scanlines -> vignette
    // =====================================================================

    private static void compose(float t, int w, int h) {
        // downsampled copies of the scene: small for bloom, soft for the picture
        small.setClearColor(0, 0, 0, 1);
        // small and soft are downscaled copies of scene drawn with blending off; small feeds the
        // bloom halos and soft feeds the warped picture.
        small.clear(Minecraft.ON_OSX);
        small.bindWrite(true);
        ortho(small.width, small.height);
        RenderSystem.disableBlend();
        // v runs from 1 to 0 to turn the bottom-up scene texture upright under the y-down ortho.
        quad2d(scene.getColorTextureId(), 0, 0, small.width, small.height, 0, 1, 1, 0, 1, 1, 1, 1);
        soft.setClearColor(0, 0, 0, 1);
        soft.clear(Minecraft.ON_OSX);
        soft.bindWrite(true);
        ortho(soft.width, soft.height);
        quad2d(scene.getColorTextureId(), 0, 0, soft.width, soft.height, 0, 1, 1, 0, 1, 1, 1, 1);

        // assemble the final frame in post
        post.setClearColor(0, 0, 0, 1);
        post.clear(Minecraft.ON_OSX);
        // post is built up additively from black, so each pass adds light until the scanlines and
        // the vignette darken it.
        post.bindWrite(true);
        ortho(w, h);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);

        // head-switch tear band + rare sync glitches
        float tear = RND.nextInt(16) == 0 ? RND.nextFloat() : -1, glitch = RND.nextInt(25) == 0 ? (RND.nextFloat() - 0.5F) * 0.012F : 0;
        // Each of the three offsets adds a red, a green and a blue pass, and the k weights sum to
        // 1 per channel. Red, for example, totals 1.12 * (0.26 + 0.48 + 0.26) = 1.12.
        for (float dx : new float[]{-0.003F, 0.0F, 0.003F}) {   // chromatic triad
            float k = dx == 0 ? 0.48F : 0.26F;
            warped(soft.getColorTextureId(), w, h, t, 1.014F, dx + 0.0035F + glitch, k * 1.12F, 0, 0, tear);
            warped(soft.getColorTextureId(), w, h, t, 1.000F, dx + glitch, 0, k * 1.04F, 0, tear);
            warped(soft.getColorTextureId(), w, h, t, 0.986F, dx - 0.003F + glitch, 0, 0, k * 1.10F, tear);
        }

        // bloom halos at three sizes, stronger when the tube glows
        float bl = 0.42F + 0.20F * Math.min(1, glow);
        quad2d(small.getColorTextureId(), -w * 0.010F, -h * 0.010F, w * 1.010F, h * 1.010F, 0, 1, 1, 0, bl, bl, bl, 1);
        quad2d(small.getColorTextureId(), -w * 0.040F, -h * 0.040F, w * 1.040F, h * 1.040F, 0, 1, 1, 0, bl * 0.60F, bl * 0.60F, bl * 0.60F, 1);
        quad2d(small.getColorTextureId(), -w * 0.100F, -h * 0.100F, w * 1.100F, h * 1.100F, 0, 1, 1, 0, bl * 0.35F, bl * 0.35F, bl * 0.35F, 1);
        RenderSystem.defaultBlendFunc();

        // signal grain, plus head-switch noise along the bottom edge
        float u = RND.nextFloat(), v = RND.nextFloat();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        // The UV span grows with the frame size, so one repeat of the static covers about 300 px
        // at any resolution.
        quad2d(texture("static"), 0, 0, w, h, u, v, u + w / 300.0F, v + h / 300.0F, 0.09F, 0.09F, 0.1F, 1);
        float hs = h * 0.025F;
        // A stronger, horizontally stretched noise strip fills the bottom 2.5% of the frame.
        quad2d(texture("static"), 0, h - hs, w, h, u, v, u + w / 120.0F, v + 0.1F, 0.25F, 0.25F, 0.25F, 1);
        RenderSystem.defaultBlendFunc();

        // scanlines, sync band, dropouts, fade-in from black: position colors
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // Darkens one row in every three by 26%.
        for (int y = 0; y < h; y += 3) rect(bb, 0, y, w, y + 1, 0, 0, 0, 0.26F);
        // The sync band repeats every 1.4 / 0.11, about 12.7 s, starting 20% of the height above
        // the top.
        float band = (t * 0.11F) % 1.4F - 0.20F;
        rect(bb, 0, band * h, w, band * h + h * 0.035F, 1, 1, 1, 0.08F);
        for (int i = 0; i < 3; i++) if (RND.nextInt(3) == 0) { // static bursts
            float y = RND.nextFloat() * h, x = RND.nextFloat() * w;
            rect(bb, x, y, x + w * (0.10F + RND.nextFloat() * 0.40F), y + 1.0F + RND.nextInt(2), 1, 1, 1, 0.18F);
        }
        if (RND.nextInt(8) == 0) { // rare dropout line
            float y = RND.nextFloat() * h;
            rect(bb, 0, y, w, y + 1.0F + RND.nextInt(3), 1, 1, 1, 0.09F);
        }
        // fade in from black over the first second
        float black = 1.0F - Mth.clamp(t / 1.0F, 0, 1);
        // black is 1 at t = 0 and reaches 0 at t = 1, so the frame fades in from black.
        if (black > 0) rect(bb, 0, 0, w, h, 0, 0, 0, black);
        BufferUploader.drawWithShader(bb.buildOrThrow());

        // vignette, multiplied onto the frame
        RenderSystem.blendFunc(GlStateManager.SourceFactor.DST_COLOR, GlStateManager.DestFactor.ZERO);
        // With DST_COLOR and ZERO, the result is the texture times the frame. The UVs are not
        // flipped here, unlike in the render-target blits.
        quad2d(texture("vignette"), 0, 0, w, h, 0, 0, 1, 1, 1, 1, 1, 1);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
    }

    /** One barrel-warped, tinted pass of a texture across the whole frame. */
    private static void warped(int tex, int w, int h, float t, float s, float shift, float r, float g, float b, float tear) {
        // Draws a 32x24 grid over the frame in which each vertex samples tex at a barrel-scaled,
        // shifted position. s scales the sampling for chromatic spread, shift moves it in x, and
        // r, g, b choose and weight the channel.
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, tex);
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        Matrix4f id = new Matrix4f();
        int nx = 32, ny = 24;
        // barrel distortion strength
        final float BX = 0.16F;
        float bandY = (t * 0.13F) % 1.3F - 0.15F;
        for (int j = 0; j < ny; j++) for (int i = 0; i < nx; i++)
            for (int[] c : new int[][]{{0, 0}, {1, 0}, {1, 1}, {0, 1}}) {
                float fx = (i + c[0]) / (float) nx, fy = (j + c[1]) / (float) ny;
                float qx = fx - 0.5F, qy = fy - 0.5F, r2 = qx * qx + qy * qy;
                // k grows with distance from the centre. For example, a corner with r2 = 0.5 and s
                // = 1 gives 1.08 * 0.93, about 1.004, against 0.93 at the centre, so the edges
                // sample further out.
                float k = (1 + BX * r2) * 0.93F * s;
                float ux = 0.5F + qx * k + shift, uy = 0.5F + qy * k;
                // wobble near the rolling band, slow line waver, and the tear
                float band = Math.max(0, 1 - Math.abs(fy - bandY) * 14.0F);
                ux += band * 0.012F * (float) Math.sin(fy * 90 + t * 25);
                ux += 0.0015F * (float) Math.sin(fy * 37 + t * 3.1F);
                // The tear shifts sampling by up to 0.035 on its centre line, tapering to nothing
                // 0.05 away.
                if (tear >= 0 && Math.abs(fy - tear) < 0.05F) ux += 0.035F * (1 - Math.abs(fy - tear) / 0.05F);
                // v is flipped because the source is a bottom-up render-target texture.
                bb.addVertex(id, fx * w, fy * h, 0).setUv(ux, 1 - uy).setColor(r, g, b, 1);
            }
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }

    // =====================================================================
    //  2D primitives + GL helpers
    // =====================================================================

    private static void ortho(int w, int h) {
        // Sets y-down pixel coordinates for a w by h target with an identity model-view, and turns
        // off the depth test for the 2D passes that follow.
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        mv.identity();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0, w, h, 0, -1, 1), VertexSorting.ORTHOGRAPHIC_Z);
        RenderSystem.disableDepthTest();
    }

    /**
     * The color is premultiplied by a and added, so a = 0 adds nothing.
     */
    private static void imgAdd(String name, float x, float y, float w, float h, float r, float g, float b, float a) {
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        quad2d(texture(name), x, y, x + w, y + h, 0, 0, 1, 1, r * a, g * a, b * a, 1);
        RenderSystem.defaultBlendFunc();
    }

    private static void img(String name, float x, float y, float w, float h, float r, float g, float b, float a) {
        quad2d(texture(name), x, y, x + w, y + h, 0, 0, 1, 1, r, g, b, a);
    }

    /**
     * (x0, y1) takes (u0, v1) and (x0, y0) takes (u0, v0), so passing v0 = 1 and v1 = 0 turns a
     * bottom-up render target upright under the y-down ortho.
     */
    private static void quad2d(int id, float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1, float r, float g, float b, float a) {
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, id);
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        Matrix4f m = new Matrix4f();
        bb.addVertex(m, x0, y1, 0).setUv(u0, v1).setColor(r, g, b, a);
        bb.addVertex(m, x1, y1, 0).setUv(u1, v1).setColor(r, g, b, a);
        bb.addVertex(m, x1, y0, 0).setUv(u1, v0).setColor(r, g, b, a);
        bb.addVertex(m, x0, y0, 0).setUv(u0, v0).setColor(r, g, b, a);
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }

    /**
     * Draws one untextured rectangle in a draw call of its own.
     */
    private static void rect2d(float x0, float y0, float x1, float y1, float r, float g, float b, float a) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        rect(bb, x0, y0, x1, y1, r, g, b, a);
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }

    /**
     * A shared identity used by rect and the gradient helpers, so positions pass through
     * unchanged.
     */
    private static final Matrix4f ID = new Matrix4f();

    /**
     * Only appends four vertices; the caller begins the buffer with POSITION_COLOR and draws it.
     */
    private static void rect(BufferBuilder bb, float x0, float y0, float x1, float y1, float r, float g, float b, float a) {
        bb.addVertex(ID, x0, y1, 0).setColor(r, g, b, a);
        bb.addVertex(ID, x1, y1, 0).setColor(r, g, b, a);
        bb.addVertex(ID, x1, y0, 0).setColor(r, g, b, a);
        bb.addVertex(ID, x0, y0, 0).setColor(r, g, b, a);
    }

    /** y-axis black alpha gradient. */
    private static void vgrad(BufferBuilder bb, float x0, float y0, float x1, float y1, float a0, float a1) {
        // Alpha is a0 at y0 and a1 at y1, and like rect it only appends to the caller's buffer.
        bb.addVertex(ID, x0, y1, 0).setColor(0, 0, 0, a1);
        bb.addVertex(ID, x1, y1, 0).setColor(0, 0, 0, a1);
        bb.addVertex(ID, x1, y0, 0).setColor(0, 0, 0, a0);
        bb.addVertex(ID, x0, y0, 0).setColor(0, 0, 0, a0);
    }

    /**
     * Alpha runs from a0 at x0 to a1 at x1, and it only appends to the caller's buffer.
     */
    private static void hgrad(BufferBuilder bb, float x0, float y0, float x1, float y1, float a0, float a1) {
        bb.addVertex(ID, x0, y1, 0).setColor(0, 0, 0, a0);
        bb.addVertex(ID, x1, y1, 0).setColor(0, 0, 0, a1);
        bb.addVertex(ID, x1, y0, 0).setColor(0, 0, 0, a1);
        bb.addVertex(ID, x0, y0, 0).setColor(0, 0, 0, a0);
    }

    /**
     * Smoothstep: 0 at 0 and 1 at 1, with zero slope at both ends. For example, 0.25 maps to
     * 0.15625.
     */
    private static float ease(float x) {
        x = Mth.clamp(x, 0, 1);
        return x * x * (3 - 2 * x);
    }

    /**
     * Loads a PNG from the mod's resources on first use and caches its id; cat comes from a
     * different folder than the rest.
     */
    private static int texture(String name) {
        return TEXTURES.computeIfAbsent(name, n -> {
            String path = n.equals("cat") ? "/assets/catmod/textures/gui/rps/cat.png"
                    : "/assets/catmod/textures/loading/" + n + ".png";
            try (InputStream in = VhsLoadingScene.class.getResourceAsStream(path)) {
                // A missing resource throws here and is caught below, so it is logged and mapped
                // to id 0.
                if (in == null) throw new IllegalStateException("missing " + path);
                var tex = new DynamicTexture(NativeImage.read(in));
                // Every texture except rb_logo gets linear filtering, and none gets mipmaps.
                tex.setFilter(!n.equals("rb_logo"), false);
                // The texture must be bound before its wrap is set. Repeat wrapping is what the
                // tiled floor, the static and every other UV range past 1 rely on.
                RenderSystem.bindTexture(tex.getId());
                // GL_TEXTURE_2D: wrap S and T with GL_REPEAT
                GlStateManager._texParameter(3553, 10242, 10497);
                GlStateManager._texParameter(3553, 10243, 10497);
                return tex.getId();
            } catch (Exception e) {
                CatMod.LOGGER.error("Loading screen texture {} failed", n, e);
                // The 0 is cached, so a failed texture is not loaded again and draws with texture
                // id 0.
                return 0;
            }
        });
    }
}
