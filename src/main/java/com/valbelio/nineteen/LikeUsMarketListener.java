/*
 * Opens the store listing for this app's own package through a market: URI when the market button
 * is clicked; other view ids do nothing.
 */
package com.valbelio.nineteen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LikeUsMarketListener implements View.OnClickListener {

	private LikeUsScreen screen;
	
	LikeUsMarketListener(LikeUsScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.marketButton) {			
			Uri marketUri = Uri.parse("market://details?id=com.valbelio.nineteen");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			screen.startActivity(marketIntent);
		
		}
	}

}
