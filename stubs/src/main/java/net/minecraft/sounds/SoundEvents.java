// Stand-in for net.minecraft.sounds.SoundEvents (plain stand-in for the real host; only what catmod calls).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> AMBIENT_CAVE = holder("ambient.cave");
    public static final SoundEvent CHEST_CLOSE = event("block.chest.close");
    public static final SoundEvent CHEST_OPEN = event("block.chest.open");
    public static final SoundEvent IRON_DOOR_OPEN = event("block.iron_door.open");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = event("block.iron_trapdoor.close");
    public static final SoundEvent PLAYER_ATTACK_STRONG = event("entity.player.attack.strong");
    public static final SoundEvent STONE_PLACE = event("block.stone.place");
    public static final SoundEvent UI_TOAST_IN = event("ui.toast.in");
    public static final SoundEvent WOODEN_DOOR_CLOSE = event("block.wooden_door.close");
    public static final SoundEvent WOODEN_DOOR_OPEN = event("block.wooden_door.open");
    public static final SoundEvent WOOL_BREAK = event("block.wool.break");
    public static final SoundEvent WOOL_HIT = event("block.wool.hit");
    public static final SoundEvent WOOL_PLACE = event("block.wool.place");
    public static final SoundEvent WOOL_STEP = event("block.wool.step");

    private SoundEvents() {}

    /**
     * Builds each event without registering it, unlike the game's SoundEvents, which adds every
     * entry to the sound event registry when the class loads.
     */
    private static SoundEvent event(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }

    private static Holder.Reference<SoundEvent> holder(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, id), SoundEvent.createVariableRangeEvent(id));
    }
}
