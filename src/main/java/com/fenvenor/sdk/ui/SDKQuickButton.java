package com.fenvenor.sdk.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.util.ResourceHelper;

/**
 * A small button floating over the game's screen; tapping it opens or closes the quick panel,
 * whose buttons open the SDK's pages for the current server and avatar.
 */
public class SDKQuickButton {
	private Activity _activity;
	private View _view;
	private View _panel;

	public SDKQuickButton(Activity activity) {
		_activity = activity;
		_view = activity.getLayoutInflater().inflate(ResourceHelper.getResourceIdentifier(activity, "layout", "com_gamesdk_quick"), null);
		_panel = find("quickPanel");

		find("btnQuick").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_panel.getVisibility() == View.VISIBLE)
					hideQuickPanel();
				else
					showQuickPanel();
			}
		});
		// each panel button opens its page through the proxy, for the current server
		View.OnClickListener openPage = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameSDKProxy proxy = GameSDKProxy.getInstance();
				String serverID = proxy.getServerID();
				switch (_activity.getResources().getResourceEntryName(v.getId())) {
				case "btnQuickMember":
					proxy.showMemberInfoPage(_activity, serverID);
					break;
				case "btnQuickNews":
					proxy.showGameNewsPage(_activity, serverID);
					break;
				case "btnQuickBonus":
					proxy.showGameBonusPage(_activity, serverID);
					break;
				case "btnQuickEvent":
					proxy.showEventPage(_activity, serverID);
					break;
				default:
					proxy.customerReport(_activity, serverID, proxy.getAvatarName());
				}
			}
		};
		for (String id : new String[] { "btnQuickMember", "btnQuickNews", "btnQuickBonus", "btnQuickEvent", "btnQuickReport" })
			find(id).setOnClickListener(openPage);
	}

	private View find(String id) {
		return _view.findViewById(ResourceHelper.getResourceIdentifier(_activity, "id", id));
	}

	/** Puts the button at the left edge of the activity's screen, a third of the way down. */
	public void show(Activity activity, int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = height / 3;
		activity.addContentView(_view, params);
	}

	public void showQuickPanel() {
		_panel.setVisibility(View.VISIBLE);
	}

	public void hideQuickPanel() {
		_panel.setVisibility(View.GONE);
	}

	/** Takes the button and its panel off the screen; nothing happens when they are off already. */
	public void hide() {
		ViewGroup parent = (ViewGroup) _view.getParent();
		if (parent != null)
			parent.removeView(_view);
	}
}
