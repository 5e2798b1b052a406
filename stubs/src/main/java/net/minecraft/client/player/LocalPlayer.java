// Stand-in for Minecraft's local player (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** The client's own player: a copy of the server player the host keeps in step, plus its input. */
public class LocalPlayer extends Player {
    private static final PlayerSkin DEFAULT_SKIN =
            new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"));

    public Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    /** No skin server here: every player wears the default wide skin. */
    public PlayerSkin getSkin() {
        // Minecraft picks a default skin from the profile's UUID when none is known.
        return DEFAULT_SKIN;
    }
}
