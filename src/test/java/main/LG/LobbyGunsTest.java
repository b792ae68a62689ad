/*
 * Tests the plugin by loading its built jar into a real SimplePluginManager over a deep-stubbed
 * mock Server, then firing player-interact and projectile-hit events and verifying the calls made
 * on mocks. The plugin is loaded once per class, and each test re-enables it and reloads its
 * config. Log records from the global logger are gathered in one shared buffer.
 */
package main.LG;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.*;

public class LobbyGunsTest
{
	/**
	 * Gathers level plus message for every record across all tests, with no separator between
	 * records.
	 */
	static StringBuilder log = new StringBuilder();
	static PluginManager pm;
	static Plugin plugin;

	@BeforeClass
	public static void load() throws Exception
	{
		Server server = mock(Server.class, RETURNS_DEEP_STUBS);
		when(server.getLogger()).thenReturn(Logger.getGlobal());
		server.getLogger().addHandler(new StreamHandler()
		{
			public void publish(LogRecord r)
			{
				log.append(r.getLevel() + r.getMessage());
			}
		});
		when(server.getPluginManager()).thenReturn(pm = new SimplePluginManager(server, null));
		Bukkit.setServer(server);
		pm.registerInterface(JavaPluginLoader.class);
		// Removing any leftover config means the key check in enablingLogsAndWritesConfig sees
		// only what the plugin itself wrote.
		new File("target/LobbyGuns/config.yml").delete();
		plugin = pm.loadPlugin(new File("target/LobbyGuns-1.0.jar"));
	}

	@Before
	public void enable()
	{
		pm.enablePlugin(plugin);
		plugin.reloadConfig();
	}

	static void click(Action action, Material item, int shots)
	{
		Player player = mock(Player.class, RETURNS_DEEP_STUBS);
		// Deep stubs return the same Location mock on each call, so this matches the one the
		// plugin passes to playSound.
		Location at = player.getLocation();
		when(player.getItemInHand().getType()).thenReturn(item);
		// Block, item and face are null, so only the action and the held item type can decide
		// whether the gun fires.
		pm.callEvent(new PlayerInteractEvent(player, action, null, null, null));
		verify(player, times(shots)).launchProjectile(EnderPearl.class);
		verify(player, times(shots)).sendMessage("\u00a76Bang!");
		verify(player, times(shots)).playSound(at, Sound.EXPLODE, 1, 1);
	}

	@Test
	public void enablingLogsAndWritesConfig()
	{
		assertTrue(log.toString().contains("[LobbyGuns] has been Enabled"));
		// as reloaded in enable()
		assertEquals("[Ender Gun, Ender-Gun-Message]", plugin.getConfig().getKeys(false) + "");
	}

	@Test
	public void onlyABoneClickedIntoTheAirFires()
	{
		click(Action.RIGHT_CLICK_AIR, Material.BONE, 1);
		click(Action.LEFT_CLICK_AIR, Material.BONE, 1);
		click(Action.RIGHT_CLICK_BLOCK, Material.BONE, 0);
		click(Action.RIGHT_CLICK_AIR, Material.STICK, 0);
		plugin.getConfig().set("Ender Gun", false);
		// The change is in memory only; enable() reloads the config before the next test.
		click(Action.RIGHT_CLICK_AIR, Material.BONE, 0);
	}

	@Test
	public void landingPearlPlaysEffects()
	{
		EnderPearl pearl = mock(EnderPearl.class, RETURNS_DEEP_STUBS);
		pm.callEvent(new ProjectileHitEvent(pearl));
		Location at = pearl.getLocation();
		verify(pearl.getWorld()).playEffect(at, Effect.ENDER_SIGNAL, 10);
		verify(pearl.getWorld()).playEffect(at, Effect.MOBSPAWNER_FLAMES, 11);
		verify(pearl.getWorld()).playSound(at, Sound.CHICKEN_EGG_POP, 10, 10);
		Arrow arrow = mock(Arrow.class);
		pm.callEvent(new ProjectileHitEvent(arrow));
		// A non-pearl projectile must be left untouched.
		verifyNoInteractions(arrow);
	}

	@Test
	public void disablingLogsNoError()
	{
		// Clearing the buffer keeps earlier enable messages out of the exact match below.
		log.setLength(0);
		pm.disablePlugin(plugin);
		assertEquals("INFO[LobbyGuns] Disabling LobbyGuns v1.0INFO[LobbyGuns] has been Disabled", log + "");
	}
}
