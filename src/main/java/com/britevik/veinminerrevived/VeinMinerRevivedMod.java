package com.britevik.veinminerrevived;

import com.britevik.veinminerrevived.client.KeyBindings;
import com.britevik.veinminerrevived.config.ClientConfig;
import com.britevik.veinminerrevived.config.ServerConfig;
import com.britevik.veinminerrevived.events.VeinMinerClientEvents;
import com.britevik.veinminerrevived.events.VeinMinerServerEvents;
import com.britevik.veinminerrevived.network.PacketHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point, constructed by Forge: registers the configs and the server handlers now,
 * the network channel and the client parts once the loader reaches each setup stage.
 */
@Mod(VeinMinerRevivedMod.MOD_ID)
public final class VeinMinerRevivedMod {

    public static final String MOD_ID = "veinminerrevived";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public VeinMinerRevivedMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        FMLJavaModLoadingContext.get().getModEventBus().register(this);
        MinecraftForge.EVENT_BUS.register(new VeinMinerServerEvents());
    }

    // ── Setup stages (mod bus) ────────────────────────────────────────────────

    @SubscribeEvent
    public void onCommonSetup(FMLCommonSetupEvent event) {
        PacketHandler.init();
    }

    /** Posted on clients only, so a dedicated server never touches the key or the client handlers. */
    @SubscribeEvent
    public void onClientSetup(FMLClientSetupEvent event) {
        // Registered before the client handlers, which poll OPEN_CONFIG on every tick.
        KeyBindings.init();
        MinecraftForge.EVENT_BUS.register(new VeinMinerClientEvents());
    }
}
