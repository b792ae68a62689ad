/*
 * Turns a held bone into an ender-pearl gun and decorates pearl landings. On enable the plugin
 * writes its default config and registers itself as the listener for both handlers. A click in the
 * air with a bone fires a pearl, sends a configured chat message and plays a sound, but only while
 * the "Ender Gun" setting is true. Any landing ender pearl then gets particle effects and a sound.
 */
package main.LG;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class LobbyGuns extends JavaPlugin implements Listener
{
	
	public void onEnable()
	{
		// Missing keys are filled from the defaults and then written to disk, so both settings
		// read below exist for editing.
		getConfig().options().copyDefaults(true);
		saveConfig();
		// Registering this same object is what lets onClick and onHit receive events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		getLogger().info("has been Enabled");
	}

	public void onDisable()
	{
		getLogger().info("has been Disabled");
	}
	
	@EventHandler
	public void onClick(PlayerInteractEvent pie)
		{
			Player player = pie.getPlayer();
		
			// A missing key reads as false, leaving the gun off.
			if(getConfig().getBoolean("Ender Gun"))
			{
				// Clicks on a block never fire the gun.
				if(pie.getAction() == Action.RIGHT_CLICK_AIR || pie.getAction() == Action.LEFT_CLICK_AIR)
				{
					if(player.getItemInHand().getType().equals(Material.BONE))
					{
						player.launchProjectile(EnderPearl.class);
						// '&' colour codes in the configured message become chat colours.
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("Ender-Gun-Message")));
						player.playSound(player.getLocation(), Sound.EXPLODE, 1.0F, 1.0F);
					}
				}
			}
			
		}
	
	@EventHandler
	
	public void onHit(ProjectileHitEvent phe)
	{
		// The shooter is not checked, so thrown pearls get these effects too.
		if(phe.getEntity() instanceof EnderPearl)
		{
			Location location = phe.getEntity().getLocation();
			World world = phe.getEntity().getWorld();
			world.playEffect(location, Effect.ENDER_SIGNAL, 10);
			world.playEffect(location, Effect.MOBSPAWNER_FLAMES, 11);
			world.playSound(location, Sound.CHICKEN_EGG_POP, 10, 10);
		}
	}

}
