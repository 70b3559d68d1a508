/*
 * Tests the Facebook post and invite screens the SDK opens. Each screen finishes during its own
 * setup, and with a Facebook user set it reports code 0 to the game's callback.
 * SimpleFacebook.setUser chooses the user the screens see.
 */
package com.fenvenor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvenor.sdk.SdkTestBase;
import com.fenvenor.sdk.util.FacebookPostContent;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import org.junit.Test;

public class FacebookTest extends SdkTestBase {

    @Test
    public void postReachesTheGameWithItsId() {
        SimpleFacebook.setUser(new Profile("fb1", "Ann"));
        FacebookPostContent content = new FacebookPostContent();
        content.postMsg = "m";
        content.postName = "n";
        content.postCaption = "c";
        content.postDescription = "d";
        content.postPictureUrl = "p";
        content.postLinkUrl = "l";
        sdk.facebookPost(game, callback(), content);
        assertTrue(next(FacebookPostActivity.class).isFinishing());
        // The post's data begins with the user's id followed by an underscore.
        assertTrue(results.get(0), results.get(0).startsWith("0 fb1_"));
        // Each FacebookPostContent field lands in the feed under its own key, in this order.
        assertEquals("{message=m, name=n, caption=c, description=d, picture=p, link=l}",
                SimpleFacebook.getLastFeed().getFields().toString());
    }

    @Test
    public void inviteReachesTheGameWithItsId() {
        SimpleFacebook.setUser(new Profile("fb1", "Ann"));
        sdk.facebookInvite(game, callback(), "Join me");
        assertTrue(next(FacebookInviteActivity.class).isFinishing());
        assertTrue(results.get(0), results.get(0).matches("0 .+"));
    }

    @Test
    public void withoutAFacebookUserTheScreensCloseSilently() {
        // Without a user both screens still finish, and no callback comes.
        SimpleFacebook.setUser(null);
        sdk.facebookPost(game, callback(), new FacebookPostContent());
        assertTrue(next(FacebookPostActivity.class).isFinishing());
        sdk.facebookInvite(game, callback(), "Join me");
        assertTrue(next(FacebookInviteActivity.class).isFinishing());
        assertTrue(results.isEmpty());
    }
}
