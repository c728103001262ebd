// Stand-in server console (no Minecraft server here): loads the plugin that plugin.yml names, with
// its data folder in plugins/<name>/, registers a stand-in economy (not with --no-economy), and
// lets one player, always the same, type commands, clicks and pickups on standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console implements Server, PluginManager, ServicesManager {
    private static final String USAGE = "usage: /<command> [args] | give <MATERIAL> <amount> | click <slot> <left|right|drop>"
            + " | shift <slot> | pickup <MATERIAL> <amount> | menu | inv | balance | stop";

    private final PrintStream out;
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<?, ?> commands;
    public final JavaPlugin plugin;
    public final Player player = new OnlinePlayer();

    public Console(File pluginsFolder, boolean withEconomy, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Map<?, ?> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<?, ?>) description.get("commands");
        if (withEconomy) {
            services.put(Economy.class, new Bank());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("plugins"), !List.of(args).contains("--no-economy"),
                new PrintStream(System.out, true, StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            console.run(line.trim());
        }
        console.plugin.onDisable();
    }

    /** Runs one console line (not "stop") as the player. */
    public void run(String line) {
        String[] words = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                player.performCommand(line.substring(1));
            } else if (words.length == 3 && words[0].equals("give")) {
                ((StandInInventory) player.getInventory()).addItem(new ItemStack(Material.valueOf(words[1]), Integer.parseInt(words[2])));
            } else if (words.length == 3 && words[0].equals("click")) {
                click(Integer.parseInt(words[1]), ClickType.valueOf(words[2].toUpperCase(Locale.ROOT)));
            } else if (words.length == 2 && words[0].equals("shift")) {
                shiftClick(Integer.parseInt(words[1]));
            } else if (words.length == 3 && words[0].equals("pickup")) {
                pickup(new ItemStack(Material.valueOf(words[1]), Integer.parseInt(words[2])));
            } else if (line.equals("menu")) {
                StandInInventory menu = (StandInInventory) player.getOpenInventory().getTopInventory();
                out.println(ChatColor.stripColor(menu.getTitle()));
                print(menu);
            } else if (line.equals("inv")) {
                print(player.getInventory());
            } else if (line.equals("balance")) {
                Economy economy = (Economy) services.get(Economy.class);
                out.println(economy == null ? "no economy" : String.format("%.2f", economy.getBalance(player)));
            } else {
                out.println(USAGE);
            }
        } catch (IllegalArgumentException e) {
            out.println(USAGE);
        }
    }

    private void click(int slot, ClickType click) {
        // Clicks reach only the top inventory, and nothing moves: the event is fired and its
        // cancel state is printed, where a server would also pick up or drop the slot's stack once
        // the click is not cancelled.
        Inventory top = player.getOpenInventory().getTopInventory();
        if (slot < 0 || slot >= top.getSize()) {
            throw new IllegalArgumentException("slot " + slot);
        }
        InventoryAction action = switch (click) {
            case LEFT -> InventoryAction.PICKUP_ALL;
            case RIGHT -> InventoryAction.PICKUP_HALF;
            case DROP -> InventoryAction.DROP_ONE_SLOT;
            case SHIFT_LEFT -> InventoryAction.MOVE_TO_OTHER_INVENTORY;
        };
        InventoryClickEvent event = new InventoryClickEvent(player, top, slot, click, action);
        callEvent(event);
        out.println("cancelled: " + event.isCancelled());
    }

    /** Shift-click on a slot of the player's own inventory: unless cancelled, the stack moves into the open top inventory. */
    private void shiftClick(int slot) {
        StandInInventory own = (StandInInventory) player.getInventory();
        if (slot < 0 || slot >= own.getSize()) {
            throw new IllegalArgumentException("slot " + slot);
        }
        InventoryClickEvent event = new InventoryClickEvent(player, own, slot, ClickType.SHIFT_LEFT, InventoryAction.MOVE_TO_OTHER_INVENTORY);
        callEvent(event);
        ItemStack stack = own.getItem(slot);
        if (!event.isCancelled() && stack != null) {
            int left = ((StandInInventory) player.getOpenInventory().getTopInventory()).addItem(stack);
            own.setItem(slot, left > 0 ? new ItemStack(stack.getType(), left) : null);
        }
        out.println("cancelled: " + event.isCancelled());
    }

    private void pickup(ItemStack stack) {
        GroundItem item = new GroundItem(stack);
        PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item);
        callEvent(event);
        // The ground item is removed only if a listener calls remove, whereas a server removes it
        // itself once the pickup goes ahead.
        if (!event.isCancelled()) {
            ((StandInInventory) player.getInventory()).addItem(stack);
        }
        out.println("cancelled: " + event.isCancelled() + (item.removed ? ", ground item removed" : ""));
    }

    private void print(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) {
                continue;
            }
            ItemMeta meta = item.getItemMeta();
            String name = meta.getDisplayName() == null ? "" : " " + ChatColor.stripColor(meta.getDisplayName());
            out.println(slot + ": " + item.getType() + " x" + item.getAmount() + name);
            for (String line : meta.getLore() == null ? List.<String>of() : meta.getLore()) {
                out.println("    " + ChatColor.stripColor(line));
            }
        }
    }

    /** Hands the event to every @EventHandler method of the registered listeners that takes its type. */
    private void callEvent(Event event) {
        // Listeners run in the order they were registered, with no priorities or ignoreCancelled.
        // Only public methods are found, so a private @EventHandler that Bukkit would call is
        // skipped here.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
                    }
                }
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        listeners.add(listener);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }

    private class OnlinePlayer implements Player {
        private final UUID id = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
        /**
         * Only the 36 main slots exist here, with none of the armour or off-hand slots of a
         * server's player inventory.
         */
        private final StandInInventory inventory = new StandInInventory(null, 36, "Inventory");
        // With no menu open, the top of the player's view is the 2x2 crafting grid and its result.
        private Inventory top = new StandInInventory(null, 5, "Crafting");

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[chat] " + ChatColor.stripColor(message));
        }

        @Override
        public PlayerInventory getInventory() {
            return inventory;
        }

        @Override
        public InventoryView openInventory(Inventory menu) {
            // Only swaps the top inventory; no open or close event is fired, as a server would do.
            top = menu;
            return getOpenInventory();
        }

        @Override
        public InventoryView getOpenInventory() {
            Inventory open = top;
            return () -> open;
        }

        /** A command of plugin.yml reaches the plugin's onCommand; any other is unknown. */
        @Override
        public boolean performCommand(String command) {
            String[] words = command.trim().split("\\s+");
            // The label is matched as typed against plugin.yml's command names only, so aliases
            // and other casing are unknown here, unlike on a server, which lowercases the label
            // and knows aliases.
            if (!commands.containsKey(words[0])) {
                sendMessage("Unknown command. Type \"/help\" for help.");
                return false;
            }
            return plugin.onCommand(this, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private static class Bank implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            balances.merge(player.getUniqueId(), amount, Double::sum);
            return new EconomyResponse();
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }
    }

    private static class GroundItem implements Item {
        private final ItemStack stack;
        private boolean removed;

        GroundItem(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }

        @Override
        public void remove() {
            removed = true;
        }
    }
}
