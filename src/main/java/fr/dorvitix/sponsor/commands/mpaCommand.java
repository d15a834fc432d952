/*
 * Handles the admin command. Senders with "mypartner.admin" get the help line, or, when the first
 * argument is "reload", the config is reread from disk and a confirmation is sent. Everyone else
 * gets the no-permission message.
 */
package fr.dorvitix.sponsor.commands;

import fr.dorvitix.sponsor.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class mpaCommand implements CommandExecutor{
	
	Main main;
	
	public mpaCommand(Main main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String msg, String[] args) {
		if (sender.hasPermission("mypartner.admin")) {
			if (args.length <= 0) {
				// Config messages use "&" colour codes, which are turned into section signs before
				// sending.
				sender.sendMessage(main.getConfig().getString("admin.helpReload").replace("&", "§"));
			} else {
				// "reload" matches in any letter case, and any other first argument falls back to
				// the help line.
				if (args[0].equalsIgnoreCase("reload")) {
					main.reloadConfig();
					sender.sendMessage(main.getConfig().getString("admin.reloadMessage").replace("&", "§"));
				} else {
					sender.sendMessage(main.getConfig().getString("admin.helpReload").replace("&", "§"));
				}
			}
			return true;
		} else if (!sender.hasPermission("mypartner.admin")) {
			sender.sendMessage(main.getConfig().getString("noPermission").replace("&", "§"));
			return true;
		}
		return false;
	}

}
