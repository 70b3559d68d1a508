package com.fenvenor.sdk.util;

/**
 * What the game posts to the player's Facebook feed through GameSDKProxy.facebookPost.
 */
public class FacebookPostContent {
	public String postMsg = "";
	public String postName = "";
	public String postCaption = "";
	public String postDescription = "";
	public String postPictureUrl = "";
	public String postLinkUrl = "";
}
