/*
 * On enable, writes the bundled default config if none exists. Only when the config's "enable"
 * flag is true does it bind the "partner" and "mpa" commands to executors sharing this plugin
 * instance, then print a green banner to the console.
 */
package fr.dorvitix.sponsor;

import fr.dorvitix.sponsor.commands.mpaCommand;
import fr.dorvitix.sponsor.commands.sponsorCommand;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public void onEnable() {
		saveDefaultConfig();
		// A false or absent "enable" value leaves both commands without an executor and skips the
		// banner.
		if (getConfig().getBoolean("enable")) {
			getCommand("partner").setExecutor(new sponsorCommand(this));
			getCommand("mpa").setExecutor(new mpaCommand(this));
			load("            __  __       _____           _                             ");
			load("           |  \\/  |     |  __ \\         | |                            ");
			load("  ______   | \\  / |_   _| |__) |_ _ _ __| |_ _ __   ___ _ __    ______ ");
			load(" |______|  | |\\/| | | | |  ___/ _` | '__| __| '_ \\ / _ \\ '__|  |______|");
			load("           | |  | | |_| | |  | (_| | |  | |_| | | |  __/ |             ");
			load("           |_|  |_|\\__, |_|   \\__,_|_|   \\__|_| |_|\\___|_|             ");
			load("                    __/ |                                              ");
			load("                   |___/                                               ");
		}
	}

	
	/**
	 * Sends one banner line to the console, coloured green.
	 */
	private void load(String string) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + string);
	}

}
