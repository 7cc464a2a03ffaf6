/*
 * Translates a newspaper's display title into the Android resources that describe it. Three
 * lookups return its channel entries, channel titles and channel types as string lists, and a
 * fourth returns its logo drawable. Every lookup lowercases the title and tests it against the
 * same eighteen names in the same order, so supporting a new newspaper means adding a branch to
 * all four methods plus the matching resources. The list lookups throw when no name matches, while
 * the logo lookup falls back to a generic icon. The three lists come from separate arrays, so
 * pairing them by position relies on those arrays sharing order and length.
 */
package com.lorvevan.mijnkrantjes.utils;

import android.content.res.Resources;

import com.lorvevan.mijnkrantjes.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class holds the info for every newspaper
 *
 */
public class NewsPaperUtils {
	
	/**
	 * Gets the channels.
	 *
	 * @param res the resources
	 * @param newspaperTitle the newspaper title
	 * @return the channels
	 * @throws Exception the exception
	 */
	public static ArrayList<String> getChannels(Resources res, String newspaperTitle) throws Exception{
		// Starts as null so that, after the chain, null means no branch matched. The check below
		// relies on this instead of a separate flag.
		ArrayList<String> channels = null;
		// Each branch lowercases the title and compares it exactly, so 'De Telegraaf' or 'DE
		// TELEGRAAF' selects telegraaf_channels, while ' de telegraaf' with a leading space or
		// just 'telegraaf' matches nothing. A null title fails with a NullPointerException at the
		// first toLowerCase call. The array from getStringArray is wrapped in a new ArrayList, so
		// the caller gets its own resizable list and can add or remove items without touching the
		// resource.
		if(newspaperTitle.toLowerCase().equals("nu")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nu_channels)));
		else if(newspaperTitle.toLowerCase().equals("buienradar")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.buienradar_channels)));
		else if(newspaperTitle.toLowerCase().equals("de telegraaf")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.telegraaf_channels)));
		else if(newspaperTitle.toLowerCase().equals("de volkskrant")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.volkskrant_channels)));
		else if(newspaperTitle.toLowerCase().equals("trouw")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.trouw_channels)));
		else if(newspaperTitle.toLowerCase().equals("reformatorisch dagblad")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.rd_channels)));
		else if(newspaperTitle.toLowerCase().equals("de pers")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.depers_channels)));
		else if(newspaperTitle.toLowerCase().equals("het parool")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.parool_channels)));
		else if(newspaperTitle.toLowerCase().equals("nederlands dagblad")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nd_channels)));
		else if(newspaperTitle.toLowerCase().equals("nrc.next")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nrcnext_channels)));
		else if(newspaperTitle.toLowerCase().equals("nrc handelsblad")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nrc_channels)));
		else if(newspaperTitle.toLowerCase().equals("algemeen dagblad")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.ad_channels)));
		else if(newspaperTitle.toLowerCase().equals("financieel dagblad")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.fd_channels)));
		else if(newspaperTitle.toLowerCase().equals("fokke & sukke")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.fokkesukke_channels)));
		else if(newspaperTitle.toLowerCase().equals("metro")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.metro_channels)));
		else if(newspaperTitle.toLowerCase().equals("sp!ts")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.spits_channels)));
		else if(newspaperTitle.toLowerCase().equals("nos")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nos_channels)));
		else if(newspaperTitle.toLowerCase().equals("rtl nieuws")) channels = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.rtl_channels)));
		
		// An unknown title surfaces as a plain checked Exception carrying this message, so callers
		// must catch or declare Exception. Unlike getNewsPaperLogo, there is no default here.
		if(channels == null) throw new Exception("Newspaper doesn't exist yet!");
		// A non-null list is returned even when the resource array is empty, so an empty result
		// means a known newspaper with zero channels.
		return channels;
	}
	
	/**
	 * Gets the channel titles.
	 *
	 * @param res the res
	 * @param newspaperTitle the newspaper title
	 * @return the channel titles
	 * @throws Exception the exception
	 */
	public static ArrayList<String> getChannelTitles(Resources res, String newspaperTitle) throws Exception{
		// Uses the same null sentinel as getChannels. The branch names and order must stay
		// identical to that method so that any title accepted there is also accepted here.
		ArrayList<String> channelTitles = null;
		// For example, 'NRC.Next' lowercases to nrc.next and picks nrcnext_channel_titles.
		// nrc.next and nrc handelsblad are separate branches with separate arrays, and each of the
		// four dagblad titles must be given in full to match.
		if(newspaperTitle.toLowerCase().equals("nu")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nu_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("buienradar")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.buienradar_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("de telegraaf")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.telegraaf_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("de volkskrant")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.volkskrant_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("trouw")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.trouw_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("reformatorisch dagblad")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.rd_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("de pers")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.depers_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("het parool")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.parool_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("nederlands dagblad")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nd_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("nrc.next")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nrcnext_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("nrc handelsblad")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nrc_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("algemeen dagblad")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.ad_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("financieel dagblad")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.fd_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("fokke & sukke")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.fokkesukke_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("metro")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.metro_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("sp!ts")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.spits_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("nos")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nos_channel_titles)));
		else if(newspaperTitle.toLowerCase().equals("rtl nieuws")) channelTitles = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.rtl_channel_titles)));
		
		// Reached only when none of the eighteen names matched. The message is the same as in the
		// other two list lookups, so the exception alone does not tell which lookup failed.
		if(channelTitles == null) throw new Exception("Newspaper doesn't exist yet!");
		return channelTitles;
	}
	
	/**
	 * Gets the channel types.
	 *
	 * @param res the res
	 * @param newspaperTitle the newspaper title
	 * @return the channel types
	 * @throws Exception the exception
	 */
	public static ArrayList<String> getChannelTypes(Resources res, String newspaperTitle) throws Exception{
		// The third list lookup follows the same pattern. The strings it returns come straight
		// from the channel_types arrays and are not checked or converted here.
		ArrayList<String> channelTypes = null;
		// For example, 'Sp!ts' lowercases to sp!ts and selects spits_channel_types, and 'RTL
		// Nieuws' selects rtl_channel_types. The punctuation in sp!ts and nrc.next is part of the
		// exact match, so 'spits' or 'nrc next' fail.
		if(newspaperTitle.toLowerCase().equals("nu")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nu_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("buienradar")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.buienradar_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("de telegraaf")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.telegraaf_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("de volkskrant")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.volkskrant_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("trouw")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.trouw_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("reformatorisch dagblad")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.rd_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("de pers")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.depers_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("het parool")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.parool_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("nederlands dagblad")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nd_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("nrc.next")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nrcnext_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("nrc handelsblad")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nrc_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("algemeen dagblad")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.ad_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("financieel dagblad")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.fd_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("fokke & sukke")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.fokkesukke_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("metro")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.metro_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("sp!ts")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.spits_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("nos")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.nos_channel_types)));
		else if(newspaperTitle.toLowerCase().equals("rtl nieuws")) channelTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.rtl_channel_types)));
		
		// Thrown under the same conditions as in getChannels and getChannelTitles, since all three
		// methods test an identical list of names.
		if(channelTypes == null) throw new Exception("Newspaper doesn't exist yet!");
		return channelTypes;
	}
	
	/**
	 * Gets the news paper logo.
	 *
	 * @param newspaperTitle the newspaper title
	 * @return the news paper logo
	 */
	public static int getNewsPaperLogo(String newspaperTitle){
		int idres;
		// Preset to the generic news_icon, which is what any unmatched title returns. This method
		// therefore never throws for an unknown name, only for a null one.
		idres = R.drawable.news_icon;
		// Only the first matching branch assigns a value. fokke & sukke maps explicitly to
		// news_icon, so it gets the same image as an unknown title, while every other name has its
		// own logo_ drawable; for example, 'Metro' gives logo_metro.
		if(newspaperTitle.toLowerCase().equals("nu")) idres = R.drawable.logo_nu;
		else if(newspaperTitle.toLowerCase().equals("buienradar")) idres = R.drawable.logo_buienradar;
		else if(newspaperTitle.toLowerCase().equals("de telegraaf")) idres = R.drawable.logo_telegraaf;
		else if(newspaperTitle.toLowerCase().equals("de volkskrant")) idres = R.drawable.logo_volkskrant;
		else if(newspaperTitle.toLowerCase().equals("trouw")) idres = R.drawable.logo_trouw;
		else if(newspaperTitle.toLowerCase().equals("reformatorisch dagblad")) idres = R.drawable.logo_refdag;
		else if(newspaperTitle.toLowerCase().equals("de pers")) idres = R.drawable.logo_depers;
		else if(newspaperTitle.toLowerCase().equals("het parool")) idres = R.drawable.logo_parool;
		else if(newspaperTitle.toLowerCase().equals("nederlands dagblad")) idres = R.drawable.logo_nd;
		else if(newspaperTitle.toLowerCase().equals("nrc.next")) idres = R.drawable.logo_nrcnext;
		else if(newspaperTitle.toLowerCase().equals("nrc handelsblad")) idres = R.drawable.logo_nrc;
		else if(newspaperTitle.toLowerCase().equals("algemeen dagblad")) idres = R.drawable.logo_ad;
		else if(newspaperTitle.toLowerCase().equals("financieel dagblad")) idres = R.drawable.logo_fd;
		else if(newspaperTitle.toLowerCase().equals("fokke & sukke")) idres = R.drawable.news_icon;
		else if(newspaperTitle.toLowerCase().equals("metro")) idres = R.drawable.logo_metro;
		else if(newspaperTitle.toLowerCase().equals("sp!ts")) idres = R.drawable.logo_spits;
		else if(newspaperTitle.toLowerCase().equals("nos")) idres = R.drawable.logo_nos;
		else if(newspaperTitle.toLowerCase().equals("rtl nieuws")) idres = R.drawable.logo_rtl;
		// The result is a drawable resource id from R.drawable, not an image, so the caller still
		// has to resolve it against the app's resources.
		return idres;
	}
}
