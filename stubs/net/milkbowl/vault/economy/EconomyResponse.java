// Stand-in for Vault's EconomyResponse: what a deposit returns; the plugin does not read it.
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
