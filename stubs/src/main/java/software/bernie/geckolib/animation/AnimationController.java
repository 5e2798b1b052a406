// Stand-in for GeckoLib's AnimationController (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.state.BoneSnapshot;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * A named controller. Each frame the renderer runs its handler, which picks a RawAnimation; the
 * controller keeps it, restarts its clock when the pick changes, advances the clock by the elapsed
 * ticks times the speed handler's value, and poses the bones from the clip's keyframes. A change of
 * animation blends from the last pose over the transition length (in ticks).
 */
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final int transitionLength;
    private final AnimationStateHandler<T> stateHandler;
    private Function<T, Double> speedHandler = a -> 1.0;

    private RawAnimation currentAnimation;
    private boolean changedThisFrame;
    private int stageIndex;
    private double stageTicks;
    private double transitionLeft;
    private double lastTick = Double.NaN;
    private double speed = 1;
    private boolean finished;
    private boolean stopped;
    private Map<String, float[]> transitionFrom = new HashMap<>();
    private final Map<String, float[]> lastPose = new HashMap<>();

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public AnimationController<T> setAnimationSpeedHandler(Function<T, Double> speedModFunction) {
        this.speedHandler = speedModFunction;
        return this;
    }

    public String getName() {
        return name;
    }

    public T getAnimatable() {
        return animatable;
    }

    /** Chooses an animation; the same one again keeps playing where it is. */
    public void setAnimation(RawAnimation animation) {
        stopped = false;
        if (Objects.equals(animation, currentAnimation)) return;
        currentAnimation = animation;
        changedThisFrame = true;
        stageIndex = 0;
        stageTicks = 0;
        finished = false;
        transitionLeft = transitionLength;
        transitionFrom = new HashMap<>(lastPose);
    }

    /**
     * Stub-internal, run by GeoModel each frame: runs the handler, advances the clock and poses the
     * bones of the active model from the clips of the animation file.
     */
    public void standinProcess(AnimationState<T> state, Map<String, Animation> clips, AnimationProcessor<?> bones) {
        double tick = state.getAnimationTick();
        double delta = Double.isNaN(lastTick) ? 0 : Math.max(0, tick - lastTick);
        lastTick = tick;
        Double s = speedHandler.apply(animatable);
        speed = s == null ? 1 : s;

        changedThisFrame = false;
        state.withController(this);
        PlayState play = stateHandler.handle(state);
        if (play == PlayState.STOP) {
            stopped = true;
            lastPose.clear();
            return;
        }
        if (currentAnimation == null || currentAnimation.getAnimationStages().isEmpty()) return;

        if (!changedThisFrame) {
            if (transitionLeft > 0) transitionLeft = Math.max(0, transitionLeft - delta);
            else stageTicks += delta * speed;
        }
        Animation clip = advanceStages(clips);

        Map<String, float[]> target = new HashMap<>();
        if (clip != null && !finished) {
            double t = stageTicks / 20.0;
            for (Map.Entry<String, Animation.BoneTrack> e : clip.bones().entrySet()) {
                GeoBone bone = bones.getBone(e.getKey());
                if (bone != null) target.put(e.getKey(), samplePose(bone, e.getValue(), t));
            }
        }
        float blend = transitionLength > 0 ? (float) (1 - transitionLeft / transitionLength) : 1;
        if (blend < 1) {
            // Blend from the pose this controller left last frame; channels it did not move blend
            // from (or to) whatever the bone holds now.
            java.util.Set<String> names = new java.util.LinkedHashSet<>(transitionFrom.keySet());
            names.addAll(target.keySet());
            for (String boneName : names) {
                GeoBone bone = bones.getBone(boneName);
                if (bone == null) continue;
                float[] now = current(bone);
                float[] from = transitionFrom.get(boneName);
                float[] to = target.get(boneName);
                float[] mixed = new float[9];
                for (int i = 0; i < 9; i++) {
                    float f = from == null || Float.isNaN(from[i]) ? now[i] : from[i];
                    float t = to == null || Float.isNaN(to[i]) ? now[i] : to[i];
                    mixed[i] = f + (t - f) * blend;
                }
                target.put(boneName, mixed);
            }
        }
        lastPose.clear();
        for (Map.Entry<String, float[]> e : target.entrySet()) {
            GeoBone bone = bones.getBone(e.getKey());
            float[] p = e.getValue();
            if (!Float.isNaN(p[0])) { bone.setRotX(p[0]); bone.setRotY(p[1]); bone.setRotZ(p[2]); }
            if (!Float.isNaN(p[3])) { bone.setPosX(p[3]); bone.setPosY(p[4]); bone.setPosZ(p[5]); }
            if (!Float.isNaN(p[6])) { bone.setScaleX(p[6]); bone.setScaleY(p[7]); bone.setScaleZ(p[8]); }
            lastPose.put(e.getKey(), p);
        }
    }

    /** Moves through finished play-once stages; returns the clip of the current stage (null if missing). */
    private Animation advanceStages(Map<String, Animation> clips) {
        List<RawAnimation.Stage> stages = currentAnimation.getAnimationStages();
        while (true) {
            RawAnimation.Stage stage = stages.get(stageIndex);
            Animation clip = clips.get(stage.animationName());
            if (clip == null) return null;
            RawAnimation.LoopType loop = stage.loopType() == RawAnimation.LoopType.PLAY ? clip.loop() : stage.loopType();
            double lengthTicks = clip.length() * 20;
            if (stageTicks < lengthTicks || lengthTicks <= 0) return clip;
            switch (loop) {
                case LOOP -> {
                    stageTicks %= lengthTicks;
                    return clip;
                }
                case HOLD_ON_LAST_FRAME -> {
                    stageTicks = lengthTicks;
                    return clip;
                }
                default -> {
                    if (stageIndex + 1 < stages.size()) {
                        stageTicks -= lengthTicks;
                        stageIndex++;
                    } else {
                        finished = true;
                        return clip;
                    }
                }
            }
        }
    }

    private static float[] current(GeoBone bone) {
        return new float[]{bone.getRotX(), bone.getRotY(), bone.getRotZ(), bone.getPosX(), bone.getPosY(), bone.getPosZ(),
                bone.getScaleX(), bone.getScaleY(), bone.getScaleZ()};
    }

    /**
     * Rest pose plus the clip: rotations in degrees (X and Y flipped, X positions mirrored, as the
     * geo file), position in pixels. Channels the clip does not animate are NaN (left alone).
     */
    private static float[] samplePose(GeoBone bone, Animation.BoneTrack track, double t) {
        BoneSnapshot r = bone.getInitialSnapshot();
        float[] p = new float[9];
        java.util.Arrays.fill(p, Float.NaN);
        float[] rot = Animation.sample(track.rotation(), t);
        if (rot != null) {
            p[0] = r.getRotX() + (float) Math.toRadians(-rot[0]);
            p[1] = r.getRotY() + (float) Math.toRadians(-rot[1]);
            p[2] = r.getRotZ() + (float) Math.toRadians(rot[2]);
        }
        float[] pos = Animation.sample(track.position(), t);
        if (pos != null) {
            p[3] = r.getOffsetX() - pos[0];
            p[4] = r.getOffsetY() + pos[1];
            p[5] = r.getOffsetZ() + pos[2];
        }
        float[] scl = Animation.sample(track.scale(), t);
        if (scl != null) {
            p[6] = r.getScaleX() * scl[0];
            p[7] = r.getScaleY() * scl[1];
            p[8] = r.getScaleZ() * scl[2];
        }
        return p;
    }
}
