/*
 * Hooks title-screen initialization to add a button that flips the VHS config flag and then
 * relabels itself from the value it just stored.
 */
package com.sytevia.catmod.client;

import com.sytevia.catmod.CatConfig;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * A small VHS on/off toggle in the top-left corner of the title screen.
 * The setting goes through {@link CatConfig}.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public final class VhsToggleButton {

    @SubscribeEvent
    static void onInit(final ScreenEvent.Init.Post event) {
        // Init.Post fires for every screen, so every other screen returns here without a toggle.
        if (!(event.getScreen() instanceof TitleScreen)) return;

        event.addListener(Button.builder(label(), b -> {
            CatConfig.setVhs(!CatConfig.vhs());
            // This runs after setVhs, so label() reads the flipped value; relabelling first would
            // leave the button showing the old state.
            b.setMessage(label());
        }).bounds(6, 6, 84, 20).build());
    }

    private static Component label() {
        return Component.translatable(CatConfig.vhs() ? "menu.catmod.vhs_on" : "menu.catmod.vhs_off");
    }

    private VhsToggleButton() {}
}
