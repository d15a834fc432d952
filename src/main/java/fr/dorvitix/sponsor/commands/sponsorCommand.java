/*
 * Runs a partner-code referral flow over four YAML files in the plugin's data folder, all reread
 * from disk on every call. "generate" gives a player one random code, stored in both directions in
 * codedata. "add <code>" records the caller as a partner of that code's owner and queues them for
 * the owner, then flags the caller so they can add only once. "claim" runs a configured console
 * command once per queued entry for the caller's own code, then clears the queue. Only the "code"
 * type is handled.
 */
package fr.dorvitix.sponsor.commands;

import fr.dorvitix.sponsor.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.RandomStringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class sponsorCommand implements CommandExecutor {

	Main main;

	public sponsorCommand(Main main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String msg, String[] args) {
		// Each file is loaded and then saved at once, so it exists on disk before any branch reads
		// or updates it. A missing file loads as an empty configuration.
		File codeFile = new File(main.getDataFolder() + "/data/codedata.yml");
		YamlConfiguration codeData = YamlConfiguration.loadConfiguration(codeFile);
		try {
			codeData.save(codeFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		File partnerFile = new File(main.getDataFolder() + "/data/partnerdata.yml");
		YamlConfiguration partner = YamlConfiguration.loadConfiguration(partnerFile);
		try {
			partner.save(partnerFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		File playerDataFile = new File(main.getDataFolder() + "/data/playerData.yml");
		YamlConfiguration playerData = YamlConfiguration.loadConfiguration(playerDataFile);
		try {
			playerData.save(playerDataFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		File alreadyFile = new File(main.getDataFolder() + "/data/already.yml");
		YamlConfiguration alreadyData = YamlConfiguration.loadConfiguration(alreadyFile);
		try {
			alreadyData.save(alreadyFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		// Non-players with permission get the onlyPlayer message, and senders without
		// "mypartner.partner" get noPermission. The method always returns true, so Bukkit never
		// prints the usage text.
		if (sender.hasPermission("mypartner.partner")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (args.length <= 0) {
					player.sendMessage(main.getConfig().getString("code.helpGenerate").replace("&", "§"));
					player.sendMessage(main.getConfig().getString("code.helpAdd").replace("&", "§"));
					player.sendMessage(main.getConfig().getString("code.helpClaim").replace("&", "§"));
				} else {
					// When "type" is anything other than "code", arguments get no reply at all.
					if (main.getConfig().getString("type").equalsIgnoreCase("code")) {
						if (args.length >= 1) {
							if (args[0].equalsIgnoreCase("generate")) {
								// A player keeps a single code: if "player.<name>" is already set,
								// the existing code is shown again instead of a new one being
								// made.
								if (codeData.getString("player." + player.getName()) == null) {
									String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
									// Builds the code from the 62 letters and digits above, with
									// its length read from the "code.lenght" setting.
									String generateCode = RandomStringUtils.random(main.getConfig().getInt("code.lenght"),
											characters);
									// Two mappings are kept in step: "code.<code>" names the owner
									// and "player.<name>" holds the code, so lookups work from
									// either side.
									codeData.set("code." + generateCode, player.getName());
									codeData.set("player." + player.getName(), generateCode);
									try {
										codeData.save(codeFile);
									} catch (IOException e) {
										e.printStackTrace();
									}

									player.sendMessage(main.getConfig().getString("code.generate").replace("&", "§")
											.replace("{CODE}", generateCode));
								} else {
									player.sendMessage(main.getConfig().getString("code.alreadyHasCode").replace("&", "§")
											.replace("{CODE}", codeData.getString("player." + player.getName())));
								}
							} else if (args[0].equalsIgnoreCase("help")) {
								player.sendMessage(main.getConfig().getString("code.helpGenerate").replace("&", "§"));
								player.sendMessage(main.getConfig().getString("code.helpAdd").replace("&", "§"));
								player.sendMessage(main.getConfig().getString("code.helpClaim").replace("&", "§"));
							} else if (args[0].equalsIgnoreCase("add")) {
								// "add" needs exactly one code argument after it; any other count
								// gets the invalidAddArguments message.
								if (args.length == 2) {
									// Once a player has added any code, this flag makes later adds
									// stop here and tell them whose partner they already are.
									if (alreadyData.getBoolean("player." + player.getName() + ".already")){
											player.sendMessage(main.getConfig().getString("code.alreadyHasPartner").replace("&", "§").replace("{player}", alreadyData.getString("player." + player.getName() + ".partner")));
											return true;
									}
									// A code is valid only if "code.<code>" maps to an owner, and
									// adding one's own code is refused next.
									if (codeData.getString("code." + args[1]) == null) {
										player.sendMessage(main.getConfig().getString("code.CodeNoExists").replace("&", "§"));
									} else {
										if (player.getName().equals(codeData.getString("code." + args[1]))) {
											player.sendMessage(main.getConfig().getString("code.ownPartner").replace("&", "§"));
											return true;
										}
										// partnerdata keys each code to every player who has ever
										// added it, while playerData keys it only to those not yet
										// claimed; a successful add updates both.
										if (partner.contains(args[1])) {
											List<String> playerList = partner.getStringList(args[1]);
											if (playerList.contains(player.getName())) {
												player.sendMessage(main.getConfig().getString("code.alreadyHasPartner").replace("&", "§").replace("{player}", codeData.getString("code." + args[1])));
												return true;
											} else {
												// The list is first replaced by an empty list and
												// saved, then set to the extended list and saved
												// again. The file ends up holding the earlier names
												// plus the caller, and the success message goes out
												// only if the second save succeeds.
												playerList.add(player.getName());
												List<String> list = new ArrayList<>();
												partner.set(args[1], list);
												try {
													partner.save(partnerFile);
												} catch (IOException e) {
													e.printStackTrace();
												}
												partner.set(args[1], playerList);
												try {
													partner.save(partnerFile);
													player.sendMessage(main.getConfig().getString("code.partner").replace("&", "§").replace("{player}", codeData.getString("code." + args[1])));
												} catch (IOException e) {
													e.printStackTrace();
												}
												// Appends the caller to the code's pending-claim
												// list, or creates the list when none exists, for
												// example after a claim has removed it.
												if (playerData.contains(args[1])) {
													List<String> data = playerData.getStringList(args[1]);
													data.add(player.getName());
													List<String> save = new ArrayList<>();
													playerData.set(args[1], save);
													try {
														playerData.save(playerDataFile);
													} catch (IOException e) {
														e.printStackTrace();
													}
													playerData.set(args[1], data);
													try {
														playerData.save(playerDataFile);
													} catch (IOException e) {
														e.printStackTrace();
													}
												} else {
													List<String> data = new ArrayList<>();
													data.add(player.getName());
													playerData.set(args[1], data);
													try {
														playerData.save(playerDataFile);
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
											}
										} else {
											// Same pending-list update for a code nobody had added
											// before; the new partner list then starts with the
											// caller alone.
											if (playerData.contains(args[1])) {
												List<String> data = playerData.getStringList(args[1]);
												data.add(player.getName());
												List<String> save = new ArrayList<>();
												playerData.set(args[1], save);
												try {
													playerData.save(playerDataFile);
												} catch (IOException e) {
													e.printStackTrace();
												}
												playerData.set(args[1], data);
												try {
													playerData.save(playerDataFile);
												} catch (IOException e) {
													e.printStackTrace();
												}
											} else {
												List<String> data = new ArrayList<>();
												data.add(player.getName());
												playerData.set(args[1], data);
												try {
													playerData.save(playerDataFile);
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
											List<String> playerList = new ArrayList<>();
											playerList.add(player.getName());
											partner.set(args[1], playerList);
											try {
												partner.save(partnerFile);
												player.sendMessage(main.getConfig().getString("code.partner").replace("&", "§").replace("{player}", codeData.getString("code." + args[1])));
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										// Reached after any add that passed the checks, whichever
										// branch ran. It stores the owner's name and sets the flag
										// tested at the start of "add".
										alreadyData.set("player." + player.getName() + ".partner", codeData.getString("code." + args[1]));
										alreadyData.set("player." + player.getName() + ".already", true);
										try {
											alreadyData.save(alreadyFile);
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								} else {
									player.sendMessage(
									main.getConfig().getString("code.invalidAddArguments").replace("&", "§"));
								}
							}
							if (args[0].equalsIgnoreCase("claim")) {
								if (codeData.getString("player." + player.getName()) != null) {
									// The pending list is looked up by the caller's own code, so
									// it holds the players who added that code since the last
									// claim.
									if (playerData.contains(codeData.getString("player." + player.getName()))) {
										List<String> data = playerData.getStringList(codeData.getString("player." + player.getName()));
										int size = data.size();
										String redemCommand = main.getConfig().getString("code.redemCommand").replace("{player}", player.getName());
										// The reward command, with {player} replaced by the
										// caller's name, runs from the console once per pending
										// entry. For example, three queued names give three runs
										// and {number} shown as 3.
										for (int i = 0; i <= size -1; i++) {
											Bukkit.dispatchCommand(Bukkit.getConsoleSender(), redemCommand);
										}
										player.sendMessage(main.getConfig().getString("code.redemMessage").replace("&", "§").replace("{number}", size + ""));
										// Setting the key to null removes the pending list, so the
										// same partners cannot be claimed twice; partnerdata keeps
										// its full record.
										playerData.set(codeData.getString("player." + player.getName()), null);
										try {
											playerData.save(playerDataFile);
										} catch (IOException e) {
											e.printStackTrace();
										}
									} else {
										player.sendMessage(main.getConfig().getString("code.dontHaveClaim").replace("&", "§"));
									}
									
								} else {
									player.sendMessage(main.getConfig().getString("code.dontHaveCode").replace("&", "§"));
								}
							}
							
						} else {
							player.sendMessage(main.getConfig().getString("code.helpGenerate").replace("&", "§"));
							player.sendMessage(main.getConfig().getString("code.helpAdd").replace("&", "§"));
							player.sendMessage(main.getConfig().getString("code.helpClaim").replace("&", "§"));
						}
					}
				}
			} else {
				sender.sendMessage(main.getConfig().getString("code.onlyPlayer").replace("&", "§"));
			}
		} else {
			sender.sendMessage(main.getConfig().getString("noPermission").replace("&", "§"));
		}
		return true;
	}
}
