package com.sytevia.catmod.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.sytevia.catmod.quest.HousePlan;
import com.sytevia.catmod.quest.HouseQuest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * The shopping list: every house material with how many the player holds and
 * how many are still needed, toggled by J.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public class MaterialsScreen extends Screen {
    /** Opens the screen while the house quest is at its building stage, and closes it again. */
    public static final KeyMapping KEY = new KeyMapping("key.catmod.materials",
            InputConstants.Type.KEYSYM, InputConstants.KEY_J, "key.categories.catmod");

    private static final int COLS = 2; // two columns: more entries at once
    private static final int COL_W = 152; // each: 16px icon + count + name, inset
    private static final int ROW_H = 20, ROWS = 8, PAD = 8, PANEL_W = 320;
    /**
     * 8 + 12 + 8 * 20 + 18 = 198 pixels tall.
     */
    private static final int PANEL_H = PAD + 12 + ROWS * ROW_H + 18; // title, rows, footer

    private static final int TEXT = 0xFF404040, DIM = 0xFF8B8B8B,
            GREEN = 0xFF2E8B2E, RED = 0xFFB02E26;

    private record Row(Item item, int have, int need) {
    }

    private List<Row> rows = List.of();
    private int scroll;

    public MaterialsScreen() {
        super(Component.translatable("screen.catmod.materials"));
    }

    @SubscribeEvent
    static void registerKey(RegisterKeyMappingsEvent event) {
        event.register(KEY);
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        while (KEY.consumeClick()) {
            // Stage 2 is the only stage that opens the list; presses at other times are consumed
            // and dropped.
            if (mc.screen == null && HouseQuest.Client.stage == HouseQuest.ACTIVE) {
                mc.setScreen(new MaterialsScreen());
            }
        }
    }

    @Override
    protected void init() {
        refresh();
    }

    @Override
    public void tick() {
        refresh(); // live counts while filling the inventory
    }

    private void refresh() {
        if (minecraft == null || minecraft.player == null) return;
        Map<Item, Integer> total = HousePlan.materials();
        // What the blueprint still asks for; before it is placed it is the whole list.
        Map<Item, Integer> left = HouseQuest.Client.placed ? HousePlan.materials(BlueprintRenderer.missing) : total;
        List<Row> out = new ArrayList<>();
        total.keySet().forEach(item -> out.add(new Row(item, HousePlan.count(minecraft.player, item), left.getOrDefault(item, 0))));
        // Still-needed above done, and within those, missing above satisfied: the list reads top-down.
        out.sort(Comparator.comparing((Row r) -> r.need == 0).thenComparing(r -> r.have >= r.need));
        rows = out;
        // Re-clamped because the row count can shrink between ticks and leave the scroll past the
        // end.
        scroll = Mth.clamp(scroll, 0, maxScroll());
    }

    private int maxScroll() {
        // Rows per column, rounded up, minus the visible rows: 19 entries give 10 lines, so scroll
        // runs 0 to 2.
        return Math.max(0, (rows.size() + COLS - 1) / COLS - ROWS);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;
        panel(g, x, y, PANEL_W, PANEL_H);
        g.drawString(font, title, x + PAD, y + 7, TEXT, false);

        ItemStack hovered = null;
        int top = y + PAD + 12;
        // Scroll counts lines, so the first shown entry is scroll * COLS and at most ROWS * COLS
        // entries are drawn.
        for (int i = scroll * COLS; i < Math.min(rows.size(), (scroll + ROWS) * COLS); i++) {
            Row row = rows.get(i);
            int rx = x + PAD + (i % COLS) * COL_W;
            int ry = top + (i / COLS - scroll) * ROW_H;
            slot(g, rx, ry);
            ItemStack stack = new ItemStack(row.item);
            g.renderItem(stack, rx + 1, ry + 1);
            boolean done = row.need == 0; // nothing left of this in the blueprint
            String count = done ? "\u2714" : row.have + "/" + row.need; // ✔ once no part of it is needed
            // Green also when enough is held even though some is still unplaced.
            int countColor = done || row.have >= row.need ? GREEN : RED;
            // Name gets what is left after the 18px slot, its gap, the count text and a margin, so
            // the two never overlap.
            int nameWidth = COL_W - 24 - font.width(count) - 8;
            g.drawString(font, font.plainSubstrByWidth(row.item.getDescription().getString(), nameWidth), rx + 22, ry + 5, done ? DIM : TEXT, false);
            g.drawString(font, count, rx + COL_W - 6 - font.width(count), ry + 5, countColor, false);
            // The hit box stops short of the column and row edges, so neighbouring cells never
            // both hover.
            if (mouseX >= rx && mouseX < rx + COL_W - 4 && mouseY >= ry && mouseY < ry + ROW_H - 2) {
                hovered = stack;
            }
        }

        // Footer: blocks built so far, out of every block of the plan.
        int built = HouseQuest.Client.placed ? BlueprintRenderer.built : 0;
        Component footer = Component.translatable("screen.catmod.materials.progress", built, HousePlan.SIZE);
        g.drawString(font, footer, x + PAD, y + PANEL_H - 14, DIM, false);
        if (maxScroll() > 0) {
            String more = (scroll + 1) + "/" + (maxScroll() + 1) + " \u21c5";
            g.drawString(font, more, x + PANEL_W - PAD - font.width(more), y + PANEL_H - 14, DIM, false);
        }

        if (hovered != null) {
            List<Component> tip = new ArrayList<>(getTooltipFromItem(minecraft, hovered));
            // Wood materials get an extra line saying any wood type counts.
            if (HousePlan.woodTag(hovered.getItem()).isPresent()) {
                tip.add(Component.translatable("screen.catmod.materials.any_wood").withStyle(ChatFormatting.GRAY));
            }
            g.renderComponentTooltip(font, tip, mouseX, mouseY);
        }
    }

    /** Vanilla-style bevelled panel frame. */
    private static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x + 1, y, x + w - 1, y + h, 0xFF000000);
        g.fill(x, y + 1, x + w, y + h - 1, 0xFF000000);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFC6C6C6);
        g.fill(x + 1, y + 1, x + w - 3, y + 3, 0xFFFFFFFF);
        g.fill(x + 1, y + 1, x + 3, y + h - 3, 0xFFFFFFFF);
        g.fill(x + 3, y + h - 3, x + w - 1, y + h - 1, 0xFF555555);
        g.fill(x + w - 3, y + 3, x + w - 1, y + h - 1, 0xFF555555);
    }

    private static void slot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, DIM);
        g.fill(x, y, x + 17, y + 1, 0xFF373737);
        g.fill(x, y, x + 1, y + 17, 0xFF373737);
        g.fill(x + 1, y + 17, x + 18, y + 18, 0xFFFFFFFF);
        g.fill(x + 17, y + 1, x + 18, y + 18, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the sign is used, so each wheel notch moves one line whatever its magnitude.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        return true;
    }

    /** While the screen is open, its own key press arrives here rather than in the tick handler. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (KEY.matches(keyCode, scanCode)) {
            onClose(); // toggle: the same key closes it again
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the list is open, so counts update as items arrive.
        return false;
    }
}
