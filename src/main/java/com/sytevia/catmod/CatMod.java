/*
 * Registers the mod's entity types and items through deferred registers. The constructor, which
 * NeoForge calls with the mod event bus, attaches those registers to the bus along with the sound,
 * particle and attachment registers and the client config. The static holders are created when the
 * class loads but resolve only after the bus fires registration, so other code may keep references
 * to them early but must not call get() before registration has run. Each entity type uses
 * MobCategory.MISC and a fixed hitbox, and HIDE_SEAT and STALKER_CAT are marked noSave so they are
 * not written to disk with their chunk.
 */
package com.sytevia.catmod;

import com.mojang.logging.LogUtils;
import com.sytevia.catmod.entity.GiftCat;
import com.sytevia.catmod.entity.HideSeat;
import com.sytevia.catmod.entity.PinataBody;
import com.sytevia.catmod.entity.SeekerCat;
import com.sytevia.catmod.entity.TheCat;
import com.sytevia.catmod.entity.VisitingCat;
import com.sytevia.catmod.house.StalkerCat;
import com.sytevia.catmod.quest.BlueprintItem;
import com.sytevia.catmod.quest.HouseQuest;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(CatMod.MODID)
public class CatMod {
    /**
     * Namespace for every register and resource location in the mod, including the ones built in
     * CatSounds, CatParticles and Decals.
     */
    public static final String MODID = "catmod";
    public static final Logger LOGGER = LogUtils.getLogger();

    // Entity types
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    /**
     * sized(width, height) sets the collision box in blocks: this type is 1.0 wide and 2.5 tall,
     * while the other cat types are 0.6 wide.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TheCat>> THE_CAT = ENTITIES.register("the_cat",
            () -> EntityType.Builder.<TheCat>of(TheCat::new, MobCategory.MISC)
                    .sized(1.0f, 2.5f)
                    .build("the_cat"));

    public static final DeferredHolder<EntityType<?>, EntityType<VisitingCat>> VISITING_CAT = ENTITIES.register("visiting_cat",
            () -> EntityType.Builder.<VisitingCat>of(VisitingCat::new, MobCategory.MISC)
                    .sized(0.6f, 2.9f)
                    .build("visiting_cat"));

    public static final DeferredHolder<EntityType<?>, EntityType<SeekerCat>> SEEKER_CAT = ENTITIES.register("seeker_cat",
            () -> EntityType.Builder.<SeekerCat>of(SeekerCat::new, MobCategory.MISC)
                    .sized(0.6f, 2.9f)
                    .build("seeker_cat"));

    // Tiny, unsaved seat entity.
    public static final DeferredHolder<EntityType<?>, EntityType<HideSeat>> HIDE_SEAT = ENTITIES.register("hide_seat",
            () -> EntityType.Builder.<HideSeat>of(HideSeat::new, MobCategory.MISC)
                    .sized(0.05f, 0.05f)
                    .noSave()
                    .build("hide_seat"));

    public static final DeferredHolder<EntityType<?>, EntityType<PinataBody>> PINATA_BODY = ENTITIES.register("pinata_body",
            () -> EntityType.Builder.<PinataBody>of(PinataBody::new, MobCategory.MISC)
                    .sized(0.8f, 2.2f)
                    .build("pinata_body"));

    public static final DeferredHolder<EntityType<?>, EntityType<GiftCat>> GIFT_CAT = ENTITIES.register("gift_cat",
            () -> EntityType.Builder.<GiftCat>of(GiftCat::new, MobCategory.MISC)
                    .sized(0.6f, 2.9f)
                    .build("gift_cat"));

    /**
     * noSave means any instance is dropped rather than persisted when its chunk is saved and later
     * reloaded.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<StalkerCat>> STALKER_CAT = ENTITIES.register("stalker_cat",
            () -> EntityType.Builder.<StalkerCat>of(StalkerCat::new, MobCategory.MISC)
                    .sized(0.6f, 2.4f)
                    .noSave()
                    .build("stalker_cat"));

    // Items
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);

    /**
     * The blueprint is built by a supplier as its own BlueprintItem class, while the key and bat
     * below are plain Items made by registerSimpleItem; all three use stacksTo(1) so they never
     * stack.
     */
    public static final DeferredItem<Item> HOUSE_BLUEPRINT =
            ITEMS.register("house_blueprint", () -> new BlueprintItem(new Item.Properties()
                    .stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> HOUSE_KEY =
            ITEMS.registerSimpleItem("house_key", new Item.Properties()
                    .stacksTo(1).rarity(Rarity.RARE));
    public static final DeferredItem<Item> BAT =
            ITEMS.registerSimpleItem("bat", new Item.Properties().stacksTo(1));

    /**
     * Each DeferredRegister must be attached to the mod bus here, before registration events fire,
     * or its holders never resolve and get() on them throws.
     */
    public CatMod(IEventBus modEventBus, ModContainer modContainer) {
        // A CLIENT config is handled only on the client side, which is why CatConfig.vhs() has to
        // cope with the spec not being loaded.
        modContainer.registerConfig(ModConfig.Type.CLIENT, CatConfig.SPEC);
        ENTITIES.register(modEventBus);
        ITEMS.register(modEventBus);
        // SOUNDS and PARTICLES are package-private static fields, so reading them here also
        // triggers class initialisation, which creates every holder field those classes declare.
        CatSounds.SOUNDS.register(modEventBus);
        CatParticles.PARTICLES.register(modEventBus);
        HouseQuest.ATTACHMENTS.register(modEventBus);
    }
}
