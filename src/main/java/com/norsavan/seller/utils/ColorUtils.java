package com.norsavan.seller.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

/**
 * Turns the colour codes of the configs into the ones the client shows: `&#rrggbb` becomes that
 * hex colour, then `&` codes become colour and format codes.
 */
public class ColorUtils {
    /**
     * Exactly six hex digits: a code such as &#12345 is left as typed.
     */
    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");

    /**
     * Text must not be null. Digits keep their case: &#Ab00fF gives §x§A§b§0§0§f§F.
     */
    public static String translateColors(String text) {
        Matcher matcher = HEX.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(ChatColor.of("#" + matcher.group(1)).toString()));
        }
        matcher.appendTail(result);
        return ChatColor.translateAlternateColorCodes('&', result.toString());
    }
}
