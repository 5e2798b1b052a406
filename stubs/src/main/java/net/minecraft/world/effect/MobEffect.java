// Stand-in for net.minecraft.world.effect.MobEffect (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.effect;

/** A kind of status effect, known by name. */
public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }

    public String standinName() { return name; }

    @Override
    public String toString() { return name; }
}
