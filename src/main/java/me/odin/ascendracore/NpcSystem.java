/*
 * Adds operator commands and event hooks for custom NPCs. /spawnnpc parses a skin UUID, name,
 * dimension, position and rotation, takes the NPC function from the name and adds a
 * CustomNpcEntity to the level; /despawnnpc removes the nearest NPC from a 12.0 search area, or
 * every NPC with a matching name from a 128.0 area. For entities whose isCustomNpc is true, the
 * event handlers cancel attacks, knockback and death, and turn a main-hand interaction into an
 * OpenNpcUiS2CPacket sent to that player when the NPC's function is not NONE.
 */
package me.odin.ascendracore;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "ascendracore")
public class NpcSystem {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(buildSpawnNpcCommand());
        event.getDispatcher().register(buildDespawnNpcCommand());
    }

    /**
     * Every argument is required and in this order. string() needs quotes around spaces, so
     * /spawnnpc <uuid> "Item The Shop" minecraft:overworld 0 64 0 90 0 creates a shop NPC.
     * Brigadier rejects yaw outside -360 to 360 and pitch outside -90 to 90 before the body runs.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildSpawnNpcCommand() {
        return Commands.m_82127_("spawnnpc")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("skin_uuid", StringArgumentType.string())
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .then(Commands.m_82129_("dimension", DimensionArgument.m_88805_())
                                        .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                                                .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                                                        .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                                                                .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg(-360f, 360f))
                                                                        .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg(-90f, 90f))
                                                                                .executes(ctx -> {
                                                                                    String skinRaw = StringArgumentType.getString(ctx, "skin_uuid");
                                                                                    String name = StringArgumentType.getString(ctx, "name");

                                                                                    UUID skinUuid;
                                                                                    try {
                                                                                        // fromString throws on malformed input; the command
                                                                                        // then reports an error, returns 0 and spawns
                                                                                        // nothing.
                                                                                        skinUuid = UUID.fromString(skinRaw);
                                                                                    } catch (Exception ex) {
                                                                                        ctx.getSource().m_81352_(Component.m_237113_("Invalid UUID."));
                                                                                        return 0;
                                                                                    }

                                                                                    ServerLevel level = DimensionArgument.m_88808_(ctx, "dimension");
                                                                                    double x = DoubleArgumentType.getDouble(ctx, "x");
                                                                                    double y = DoubleArgumentType.getDouble(ctx, "y");
                                                                                    double z = DoubleArgumentType.getDouble(ctx, "z");
                                                                                    float yaw = FloatArgumentType.getFloat(ctx, "yaw");
                                                                                    float pitch = FloatArgumentType.getFloat(ctx, "pitch");
                                                                                    // The function comes only from the name, so any
                                                                                    // other name gives an NPC with no interaction.
                                                                                    NpcFunction function = NpcFunction.fromNpcName(name);

                                                                                    spawnNpc(level, name, skinUuid, function, x, y, z, yaw, pitch);

                                                                                    ctx.getSource().m_288197_(() ->
                                                                                            Component.m_237113_("§6[NPC] §aSpawned NPC §f" + name + "§a with function §f" + function.name() + "§a in §f" + level.m_46472_().m_135782_() + " §aat §f" + x + " " + y + " " + z), true
                                                                                    );
                                                                                    // The command returns 1 once spawnNpc has been
                                                                                    // called, even if spawnNpc returned early.
                                                                                    return 1;
                                                                                })
                                                                        )
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                );
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildDespawnNpcCommand() {
        return Commands.m_82127_("despawnnpc")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ServerLevel level = player.m_284548_();

                    // Only entities passing isCustomNpc are candidates, so other CustomNpcEntity
                    // instances are never removed here.
                    List<CustomNpcEntity> list = level.m_6443_(
                            CustomNpcEntity.class,
                            player.m_20191_().m_82400_(12.0D),
                            CustomNpcEntity::isCustomNpc
                    );
                    if (list.isEmpty()) {
                        ctx.getSource().m_81352_(Component.m_237113_("No NPC nearby."));
                        return 0;
                    }

                    // Linear scan for the smallest m_20280_ value; because the comparison is
                    // strict, ties keep the earlier list entry.
                    CustomNpcEntity nearest = list.get(0);
                    double best = nearest.m_20280_(player);
                    for (CustomNpcEntity npc : list) {
                        double d = npc.m_20280_(player);
                        if (d < best) {
                            best = d;
                            nearest = npc;
                        }
                    }

                    // The name is read before removal so the feedback can still show it.
                    String name = nearest.m_7755_().getString();
                    nearest.m_146870_();

                    ctx.getSource().m_288197_(() -> Component.m_237113_("§6[NPC] §cDespawned §f" + name), true);
                    return 1;
                })
                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            String name = StringArgumentType.getString(ctx, "name").trim();
                            ServerLevel level = player.m_284548_();

                            int removed = 0;
                            // Removes every match in the larger 128.0 area, not just the nearest
                            // one.
                            for (CustomNpcEntity npc : level.m_6443_(CustomNpcEntity.class, player.m_20191_().m_82400_(128.0D), CustomNpcEntity::isCustomNpc)) {
                                if (npc.m_7755_().getString().equalsIgnoreCase(name)) {
                                    npc.m_146870_();
                                    removed++;
                                }
                            }

                            // Zero matches count as failure and return 0; any positive count
                            // returns 1, whatever the number.
                            if (removed <= 0) {
                                ctx.getSource().m_81352_(Component.m_237113_("No matching NPC found."));
                                return 0;
                            }

                            final int finalRemoved = removed;
                            ctx.getSource().m_288197_(() ->
                                    Component.m_237113_("§6[NPC] §cDespawned §f" + finalRemoved + " §cNPC(s) named §f" + name), true
                            );
                            return 1;
                        })
                );
    }

    /**
     * Position and rotation are set before setupNpc, which gets the coordinates again, and the
     * entity is added to the level only after both. A null result from m_20615_ adds nothing.
     */
    private static void spawnNpc(ServerLevel level,
                                 String displayName,
                                 UUID skinUuid,
                                 NpcFunction function,
                                 double x,
                                 double y,
                                 double z,
                                 float yaw,
                                 float pitch) {
        CustomNpcEntity npc = Ascendracore.CUSTOM_NPC.get().m_20615_(level);
        if (npc == null) return;
        npc.m_7678_(x, y, z, yaw, pitch);
        npc.setupNpc(displayName, skinUuid, function, x, y, z);
        level.m_7967_(npc);
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // Cancelling every attack event leaves custom NPCs immune to damage from any source that
        // raises it.
        if (event.getEntity() instanceof CustomNpcEntity npc && npc.isCustomNpc()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (event.getEntity() instanceof CustomNpcEntity npc && npc.isCustomNpc()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof CustomNpcEntity npc && npc.isCustomNpc()) {
            // Cancelling the death keeps the NPC in the world, and health is then set from
            // m_21233_.
            event.setCanceled(true);
            npc.m_21153_(npc.m_21233_());
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getTarget() instanceof CustomNpcEntity npc && npc.isCustomNpc()) {
            event.setCanceled(true);
            // Cancelled with SUCCESS for both hands, so no other handling of the interaction runs
            // for either hand.
            event.setCancellationResult(InteractionResult.SUCCESS);

            // Only the main-hand event goes on, so a click that also fires for the off hand sends
            // one packet, not two.
            if(event.getHand() != InteractionHand.MAIN_HAND) return;

            // Only a ServerPlayer passes, so the packet is sent only from the server side.
            if (event.getEntity() instanceof ServerPlayer sp) {
                NpcFunction fn = npc.getNpcFunction();
                if (fn == NpcFunction.NONE) return;
                // Sends only to the interacting player, with fn.id() such as "item_shop" and the
                // NPC's display name.
                Ascendracore.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenNpcUiS2CPacket(fn.id(), npc.m_7755_().getString()));
            }
        }
    }
}
