/*
 * When the facebook button is clicked, opens the parsed web address in whichever app handles
 * ACTION_VIEW for it; clicks from other views are ignored.
 */
package com.valbelio.nineteen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LikeUsFacebookListener implements View.OnClickListener {
	
	private LikeUsScreen screen;
	
	LikeUsFacebookListener(LikeUsScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.facebookButton) {
			Uri facebookUri = Uri.parse("http://touch.facebook.com/pages/Example-Studio/100000000000000");
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW, facebookUri);
			screen.startActivity(facebookIntent);
		}		
	}
	
}
