// Stand-in for the Bukkit server API: a command that plugin.yml declares.
package org.bukkit.command;

public class Command {

	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// Bukkit falls back to the plugin's own onCommand here; this stub prints a notice and
		// returns false.
		if (executor == null) {
			sender.sendMessage("/" + label + " has no executor; nothing runs");
			return false;
		}
		return executor.onCommand(sender, this, label, args);
	}

}
